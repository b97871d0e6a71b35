package fenvaro.music.player.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fenvaro.music.player.Host;
import fenvaro.music.player.listener.TrackActions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackMorePopupTest {
    /** A song page: records which of its eight actions the sheet ran. */
    static class Page implements TrackActions {
        final List<Integer> ran = new ArrayList<>();
        public void onOption0() { ran.add(0); }
        public void onOption1() { ran.add(1); }
        public void onOption2() { ran.add(2); }
        public void onOption3() { ran.add(3); }
        public void onOption4() { ran.add(4); }
        public void onOption5() { ran.add(5); }
        public void onOption6() { ran.add(6); }
        public void onOption7() { ran.add(7); }
        public String getTitle() { return "Morning Song"; }
    }

    @Test
    public void eachTileRunsItsActionAndCloses() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        View row = new View(activity);
        activity.setContentView(row);
        Page page = new Page();
        TrackMorePopup popup = new TrackMorePopup(activity);
        popup.setCallback(page);
        popup.loadItems();
        for (int i = 0; i < 8; i++) {
            popup.show(row);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("Morning Song", "Artwork", "Play next", "Add to queue", "Add to playlist",
                    "Edit tags", "Set as ringtone", "Share", "Delete"), Host.texts(popup.getContentView()));
            RecyclerView grid = popup.getContentView().findViewById(R.id.recyclerview);
            grid.getChildAt(i).performClick();
            assertEquals(false, popup.isShowing());
        }
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7), page.ran);
    }
}
