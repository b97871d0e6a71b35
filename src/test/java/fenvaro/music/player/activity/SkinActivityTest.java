package fenvaro.music.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenvaro.music.player.Host;
import fenvaro.music.player.utils.BroadcastActions;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

@RunWith(RobolectricTestRunner.class)
public class SkinActivityTest {
    @Test
    public void listsTheAppSkinAndChoosingItSendsSkinChange() {
        Application app = RuntimeEnvironment.getApplication();
        // as IntentFactory.createSkinIntent(context, pageType) makes it
        Intent intent = new Intent(app, SkinActivity.class).putExtra("pageType", 1);
        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class, intent).setup().get();
        ListView skins = (ListView) activity.findViewById(R.id.lv_skin);
        assertEquals(Collections.singletonList("Default skin"), Host.texts(skins));
        skins.performItemClick(skins.getChildAt(0), 0, 0);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(BroadcastActions.skinChangeNotify, sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }
}
