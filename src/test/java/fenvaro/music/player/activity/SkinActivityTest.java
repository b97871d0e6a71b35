/*
 * Drives the library screen's popup menu under Robolectric. The more-apps entry must start
 * GiftActivity, and the skin entry's intent is then used to build SkinActivity. Tapping that
 * screen's single listed skin must broadcast the skin-change action and close the screen.
 */
package fenvaro.music.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import fenvaro.music.player.Host;
import fenvaro.music.player.utils.BroadcastActions;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import wetc.mylibrary.activity.GiftActivity;

@RunWith(RobolectricTestRunner.class)
public class SkinActivityTest {
    /** The library's menu opens the skin screen and the more-apps screen. */
    @Test
    public void libraryMenuOpensTheSkinsWhereChoosingOneSendsSkinChange() {
        Host.registerMediaStore();
        Application app = RuntimeEnvironment.getApplication();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        library.findViewById(R.id.library_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu items are looked up by string resource ids, so each entry's item id is expected to
        // equal the id of its title string.
        menu.getMenu().performIdentifierAction(R.string.more_apps, 0);
        // Started intents are taken in order, so the gift intent has to be read here, before the
        // skin entry starts its own.
        Intent gifts = shadowOf(library).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), gifts.getComponent().getClassName());
        menu.getMenu().performIdentifierAction(R.string.skin, 0);
        Intent intent = shadowOf(library).getNextStartedActivity();

        // Building SkinActivity from the captured intent gives it exactly what the library sent.
        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class, intent).setup().get();
        ListView skins = activity.findViewById(R.id.lv_skin);
        assertEquals(Collections.singletonList("Default skin"), Host.texts(skins));
        skins.performItemClick(skins.getChildAt(0), 0, 0);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked, so broadcasts sent earlier during setup do not
        // affect the result.
        assertEquals(BroadcastActions.skinChangeNotify, sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }
}
