/*
 * Checks the page dimming that popups report through onAlphaChanged. Closing a popup right after
 * opening it, or within the first dimming step, must leave the alpha at 1 once all queued and
 * timed main-thread work has run. A third test shows the song artwork menu, clicks each of its
 * three items and checks the labels and the arguments each passes to the song action listener.
 */
package fenvaro.music.player.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupMenu;

import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.menu.popup.SongPopupMenu;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.model.Song;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class TrackMorePopupTest {
    @Test
    public void closingAtOnceLeavesThePageUndimmed() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        View row = new View(activity);
        activity.setContentView(row);
        // A one-element array lets the anonymous callback record the last alpha it was given.
        final float[] alpha = {1};
        ArtistMorePopup popup = new ArtistMorePopup(activity);
        popup.setCallback(new ActivityCallback() {
            public void onAlphaChanged(float value) { alpha[0] = value; }
        });
        popup.loadItems();
        popup.show(row);
        popup.dismiss();
        // Twenty rounds of a 50 ms sleep and a main looper idle, about a second in all, give any
        // timed dimming steps the chance to run and report their values.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1f, alpha[0], 0.001f);
    }

    @Test
    public void closingWithinTheFirstDimmingStepLeavesThePageUndimmed() throws Exception {
        final float[] alpha = {1};
        // An empty anonymous subclass tests the base popup alone; it is shown with a null anchor.
        BasePopup popup = new BasePopup(Robolectric.setupActivity(FragmentActivity.class)) { };
        popup.setCallback(new ActivityCallback() {
            public void onAlphaChanged(float value) { alpha[0] = value; }
        });
        popup.show(null);
        // The 1 ms wait puts the dismissal inside the first dimming step. Calling the dismiss
        // listener directly runs only the popup's own dismiss handling.
        Thread.sleep(1);
        popup.dismissListener.onDismiss();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1f, alpha[0], 0.001f);
    }

    @Test
    public void albumArtworkMenuOfAnArtistRowPassesTheAlbum() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        View row = new View(activity);
        activity.setContentView(row);
        final List<String> ran = new ArrayList<>();
        SongPopupMenu menu = new SongPopupMenu(activity, 3);
        // The results traced below show 7 passed on as the id, 2 as the position and Dawn as the
        // title, with the 3 given at construction as the type.
        menu.setData(7, 2, "Dawn");
        menu.setCallback(new SongActionListener2() {
            public void onSongUpdated(Song song) { }
            public void onSongDeleted(long songId) { }
            public void onEntryRemoved(long id, int position) { ran.add("gallery " + id + " " + position); }
            public void onEntryCreated(int type, long id, int position, String title) { ran.add("online " + type + " " + id + " " + position + " " + title); }
            public void onEntryChanged(int type, long id, int position, String title) { ran.add("reset " + type + " " + id + " " + position + " " + title); }
        });
        menu.show(row);
        PopupMenu shown = ShadowPopupMenu.getLatestPopupMenu();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < shown.getMenu().size(); i++) {
            labels.add(shown.getMenu().getItem(i).getTitle().toString());
            shadowOf(shown).getOnMenuItemClickListener().onMenuItemClick(shown.getMenu().getItem(i));
        }
        assertEquals(Arrays.asList("Choose from gallery", "Search online", "Reset artwork"), labels);
        // Choose from gallery passes only id and position; Search online and Reset artwork pass
        // type, id, position and title.
        assertEquals(Arrays.asList("gallery 7 2", "online 3 7 2 Dawn", "reset 3 7 2 Dawn"), ran);
    }
}
