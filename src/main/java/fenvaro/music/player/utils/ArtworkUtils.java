/*
 * Reads, resets and stores custom artwork per item and starts the two ways of choosing it. In the
 * lookups here an artwork type number picks the preference bucket: 2 is artist, 3 is album and
 * every other value is song, and the stored path is found by bucket and item id. pickArtwork and
 * startInternetArtwork start activities for result with request codes 1020 and 1021. setArtwork
 * stores a chosen value and broadcasts a per-type redraw action, while resetArtwork stores an
 * empty path, after which the OrDefault lookups fall back to an album art uri.
 */
package fenvaro.music.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.activity.TopRateActivity;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.music.player.playback.PlayerManager;

public class ArtworkUtils {

    //Get the path of album art or playlist artwork. If the path does not exist, get the original album art
    public static String getArtworkPathOrDefault(int artworkType,long mediaId,long defaultArtwork,Preferences preferences) {
        // Starts as song, so any type outside the listed cases also reads the song bucket; only 2
        // and 3 change it.
        String mediaType="song";
       switch (artworkType){
           case 0:
               mediaType="song";
               break;
           case 1:
               mediaType="song";
               break;
           case 2:
               mediaType="artist";
               break;
           case 3:
               mediaType="album";
               break;
           case 4:
               mediaType="song";
               break;
           case 5:
               mediaType="song";
               break;
           case 6:
               mediaType="song";
               break;
           case 7:
               mediaType="song";
               break;
           case 8:
               mediaType="song";
               break;
           case 9:
               mediaType="song";
               break;
       }
        String artworkPath= preferences.getArtwork(mediaType,mediaId);
        // An empty stored string means no custom artwork, which is exactly what resetArtwork
        // writes; then the uri MusicLibrary builds from defaultArtwork is returned as a string.
        if(artworkPath.isEmpty()){
            artworkPath= MusicLibrary.getAlbumArtUri(defaultArtwork).toString();
        }
        return  artworkPath;
    }

    //Get the path of album art or playlist artwork. If the path does not exist, get the original album art
    public static String getCurrentArtworkPathOrDefault(int artworkType,long mediaId,long defaultArtwork) {
        String mediaType="song";
        switch (artworkType){
            case 0:
                mediaType="song";
                break;
            case 1:
                mediaType="song";
                break;
            case 2:
                mediaType="artist";
                break;
            case 3:
                mediaType="album";
                break;
            case 4:
                mediaType="song";
                break;
            case 5:
                mediaType="song";
                break;
            case 6:
                mediaType="song";
                break;
            case 7:
                mediaType="song";

                break;
            case 8:
                mediaType="song";
                break;
            case 9:
                mediaType="song";
                break;
        }
        // Same as getArtworkPathOrDefault except that the Preferences singleton for the app
        // context is used instead of a passed instance.
        String artworkPath= Preferences.getInstance(ResourceUtils.getAppContext()).getArtwork(mediaType,mediaId);
        if(artworkPath.isEmpty()){
            artworkPath= MusicLibrary.getAlbumArtUri(defaultArtwork).toString();
        }
        return  artworkPath;
    }

    //Get the stored path of album art or playlist artwork
    public static String getArtworkPath(int artworkType,long mediaId, Preferences preferences) {
        String mediaType="song";
        switch (artworkType){
            case 0:
                mediaType="song";
                break;
            case 1:
                mediaType="song";
                break;
            case 2:
                mediaType="artist";
                break;
            case 3:
                mediaType="album";
                break;
            case 4:
                mediaType="song";
                break;
            case 5:
                mediaType="song";
                break;
            case 6:
                mediaType="song";
                break;
            case 7:
                mediaType="song";
                break;
            case 8:
                mediaType="song";
                break;
            case 9:
                mediaType="song";
                break;
            case 10:
                mediaType="song";
                break;
        }
        // Returns the stored value as is, empty when reset, with no album art fallback; case 10
        // changes nothing since the default is already song.
        return  preferences.getArtwork(mediaType,mediaId);
    }



    public static void pickArtwork(Activity activity, long checkedItemId, int checkedItemPosition, int artworkType){
        //pick a local image as artwork
        MobclickAgent.onEvent(activity,"gotoNativeArtWork");
        // Opens the system image picker over external images. LibraryActivity and TopRateActivity
        // first receive the type, id and position through setCheckedArtworkItem, since the
        // picker's result carries only the image; MainActivity starts the picker without that
        // call, and any other non-null activity starts nothing.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if(activity!=null) {
            if (activity instanceof LibraryActivity) {
                ((LibraryActivity) activity).setCheckedArtworkItem(artworkType,checkedItemId,checkedItemPosition);
                activity.startActivityForResult(intent, 1020);
            } else if(activity instanceof TopRateActivity) {
                ((TopRateActivity) activity).setCheckedArtworkItem(artworkType,checkedItemId,checkedItemPosition);
                activity.startActivityForResult(intent, 1020);
            }else if(activity instanceof MainActivity){
                activity.startActivityForResult(intent, 1020);
            }
        }
    }

    public static void startInternetArtwork(Activity activity, int artworkType, long checkedItemId, int checkedItemPosition, String artWork){
        MobclickAgent.onEvent(activity,"gotoNetWorkArtWork");
        // Request code 1021; the type, id, position and artWork text travel in the bundle
        // IntentFactory builds.
        activity.startActivityForResult(IntentFactory.createInternetArtworkIntent(activity,artworkType,checkedItemId,checkedItemPosition,artWork),1021);
    }

    public static void resetArtwork( BaseQuickAdapter adapter, int artworkType, long checkedItemId){
        MobclickAgent.onEvent(ResourceUtils.getAppContext(),"gotoResetArtWork");
        // The bucket name comes from BroadcastActions.getArtworkMediaType, which gives an empty
        // name for types outside 0 to 10.
        new Preferences(ResourceUtils.getAppContext()).setArtwork(BroadcastActions.getArtworkMediaType(artworkType),checkedItemId,"");
        // types 0 and 1 are the track and recent lists
        if(artworkType!=0&&artworkType!=1&&adapter!=null){
            adapter.notifyDataSetChanged();
        }
        // These two actions equal getArtworkAction(0) and getArtworkAction(1) and are sent
        // whatever the type, so the track and recent lists hear of the reset even though their
        // adapter is not notified above.
        if(ResourceUtils.getAppContext()!=null)
            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boostertrack_artwork_item_notify"));
        if(ResourceUtils.getAppContext()!=null)
            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterrecent_artwork_item_notify"));
        // When the reset id equals the playing song's id, the playing page and the widget are also
        // told to update.
        if(PlayerManager.getCurrentSong()!=null&&checkedItemId==PlayerManager.getCurrentSong().id){
            if(ResourceUtils.getAppContext()!=null){
                ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterartwork_update_page"));
            }
            if(ResourceUtils.getAppContext()!=null){
                ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
            }
        }
    }

    /**
     * Stores the chosen artwork of an item (the uri of a picked image, request 1020, or the address
     * of a found one, request 1021) and tells the list of that type to redraw the item's row.
     */
    public static void setArtwork(Context context, int artworkType, long checkedItemId, int checkedItemPosition, String path){
        // Uses the same bucket mapping as resetArtwork, so a later reset with the same type and id
        // clears this exact entry.
        new Preferences(context).setArtwork(BroadcastActions.getArtworkMediaType(artworkType),checkedItemId,path);
        // Types 4 and 10 share one action, and a type outside 0 to 10 gives an empty action.
        Intent intent=new Intent(BroadcastActions.getArtworkAction(artworkType));
        intent.putExtra("artwork_position",checkedItemPosition);
        context.sendBroadcast(intent);
    }

}
