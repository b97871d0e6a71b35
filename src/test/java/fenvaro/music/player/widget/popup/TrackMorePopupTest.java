package fenvaro.music.player.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import fenvaro.music.player.Host;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.listener.TrackActions;
import fenvaro.music.player.menu.popup.SongPopupMenu;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.model.Song;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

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

    @Test
    public void closingAtOnceLeavesThePageUndimmed() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        View row = new View(activity);
        activity.setContentView(row);
        final float[] alpha = {1};
        ArtistMorePopup popup = new ArtistMorePopup(activity);
        popup.setCallback(new ActivityCallback() {
            public void onAlphaChanged(float value) { alpha[0] = value; }
        });
        popup.loadItems();
        popup.show(row);
        popup.dismiss();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1f, alpha[0], 0.001f);
    }

    /** An album, genre or playlist page: records the actions the sheet ran. */
    static class RowPage implements ActivityCallback {
        final List<String> ran = new ArrayList<>();
        public String getPopupTitle() { return "Dawn"; }
        public void onPrimaryAction() { ran.add("primary"); }
        public void onSecondaryAction() { ran.add("secondary"); }
        public void onTertiaryAction() { ran.add("tertiary"); }
        public void onAlternateAction() { ran.add("alternate"); }
    }

    private static void tapEach(BasePopup popup, View row, List<String> labels) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < labels.size() - 1; i++) {
            popup.show(row);
            shadowOf(Looper.getMainLooper()).idle();
            shown = Host.texts(popup.getContentView());
            ((RecyclerView) popup.getContentView().findViewById(R.id.recyclerview)).getChildAt(i).performClick();
        }
        assertEquals(labels, shown);
    }

    @Test
    public void albumGenreAndPlaylistSheetsRunTheirActions() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        View row = new View(activity);
        activity.setContentView(row);

        RowPage album = new RowPage();
        ArtistMorePopup albumSheet = new ArtistMorePopup(activity);
        albumSheet.setCallback(album);
        albumSheet.loadItems();
        tapEach(albumSheet, row, Arrays.asList("Dawn", "Play", "Artwork", "Delete all songs"));
        assertEquals(Arrays.asList("primary", "secondary", "tertiary"), album.ran);

        RowPage genre = new RowPage();
        GenresMorePopup genreSheet = new GenresMorePopup(activity);
        genreSheet.setCallback(genre);
        genreSheet.loadItems();
        tapEach(genreSheet, row, Arrays.asList("Dawn", "Shuffle play", "Add to playlist"));
        assertEquals(Arrays.asList("primary", "alternate"), genre.ran);

        RowPage playlist = new RowPage();
        PlaylistPopupMenu playlistSheet = new PlaylistPopupMenu(activity);
        playlistSheet.setCallback(playlist);
        playlistSheet.loadItems();
        tapEach(playlistSheet, row, Arrays.asList("Dawn", "Play", "Rename", "Delete"));
        assertEquals(Arrays.asList("primary", "secondary", "tertiary"), playlist.ran);
    }

    @Test
    public void albumArtworkMenuOfAnArtistRowPassesTheAlbum() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        View row = new View(activity);
        activity.setContentView(row);
        final List<String> ran = new ArrayList<>();
        SongPopupMenu menu = new SongPopupMenu(activity, 3);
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
        assertEquals(Arrays.asList("gallery 7 2", "online 3 7 2 Dawn", "reset 3 7 2 Dawn"), ran);
    }
}
