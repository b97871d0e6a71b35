/*
 * Builds explicit intents for the internet artwork, skin, sound effect list and custom equaliser
 * screens, putting each screen's arguments in as string-keyed extras.
 * ArtworkUtils.startInternetArtwork starts the first one with request code 1021.
 */
package fenvaro.music.player.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fenvaro.music.player.activity.CustomEqActivity;
import fenvaro.music.player.activity.InternetArtworkActivity;
import fenvaro.music.player.activity.SkinActivity;
import fenvaro.music.player.activity.SoundEffectListActivity;

public class IntentFactory {

    public static Intent createInternetArtworkIntent(Context context, int artworkType, long checkedItemId, int checkedItemPosition, String songTitle){
        Intent intent=new Intent(context, InternetArtworkActivity.class);
        // Extras go into a Bundle stored under artwork_bundle, so the receiver reads them from
        // that bundle rather than the intent's top-level extras; songTitle is stored under the key
        // artwork.
        Bundle bundle=new Bundle();
        bundle.putInt("artwork_type",artworkType);
        bundle.putLong("artwork_for_id",checkedItemId);
        bundle.putInt("artwork_position",checkedItemPosition);
        bundle.putString("artwork",songTitle);
        intent.putExtra("artwork_bundle",bundle);
        return  intent;
    }

    public static Intent createSkinIntent(Context context,int originType){
        Intent intent = new Intent(context, SkinActivity.class);
        intent.putExtra("pageType",originType);
        return intent;
    }

    public static Intent createSoundEffectListIntent(Context context){
        return  new Intent(context, SoundEffectListActivity.class);
    }
    public static Intent createCustomEqIntent(Context context, int pageType, int editSoundEffectId, boolean isSystem){
        Intent intent = new Intent(context, CustomEqActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("editSoundEffectId", editSoundEffectId);
        intent.putExtra("isSystem",isSystem);
        return  intent;
    }
    public static Intent createCustomEqIntentWithSideBar(Context context, int pageType, int editSoundEffectId, boolean sideBar){
        Intent intent = new Intent(context, CustomEqActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("editSoundEffectId", editSoundEffectId);
        // ids 0 to 5 are the built-in sound effects
        if(editSoundEffectId==0||editSoundEffectId==1||editSoundEffectId==2
                ||editSoundEffectId==3||editSoundEffectId==4||editSoundEffectId==5){
            intent.putExtra("isSystem",true);
        }
        intent.putExtra("sideBar",sideBar);
        return  intent;
    }
}
