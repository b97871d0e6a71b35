/*
 * Walks every entry of a song row's "more" sheet on the library's Tracks page against three songs
 * and one empty playlist, with Afternoon playing. Each step opens a fresh sheet with `more`, which
 * reaches the sheet as the newest window. The test then checks the effect wherever it lands: the
 * play queue, the playlist, the Tracks and Artists pages, the default ringtone, the share chooser,
 * and the song query. The steps share one queue and one library, so each assertion depends on the
 * entries tapped before it. Sheet children are indexed 0 Artwork through 7 Delete.
 */
package fenvaro.music.player.activity;

import static fenvaro.music.player.activity.LibraryActivityTest.detail;
import static fenvaro.music.player.activity.LibraryActivityTest.open;
import static fenvaro.music.player.activity.LibraryActivityTest.page;
import static fenvaro.music.player.activity.LibraryActivityTest.row;
import static fenvaro.music.player.activity.LibraryActivityTest.rows;
import static fenvaro.music.player.activity.LibraryActivityTest.settle;
import static fenvaro.music.player.activity.LibraryActivityTest.tab;
import static fenvaro.music.player.activity.LibraryActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import fenvaro.music.player.Host;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.musiclibrary.music.cursor.FolderQuery;
import fenvaro.musiclibrary.music.cursor.PlaylistQuery;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The entries of a song row's "more" sheet on the Tracks page of LibraryActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackActionsTest {

    /** The window shown last (a sheet or a dialog). */
    static View topWindow() {
        // Root names come back in the order the windows were added, so the last name is the sheet
        // or dialog opened most recently.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    /** Opens the sheet of the row titled title by its more button. */
    static View sheet(View page, String title) {
        // The row's own more button opens the sheet; tapping the row itself would play the song
        // instead.
        row(page, title).findViewById(R.id.popup_menu).performClick();
        settle(0);
        return topWindow();
    }

    /** Opens the sheet of the row titled title and taps the sheet's entry. */
    static void more(View page, String title, int entry) {
        ((RecyclerView) sheet(page, title).findViewById(R.id.recyclerview)).getChildAt(entry).performClick();
        settle(200);
    }

    /**
     * Reduces songs to their titles so queue and query contents can be compared as plain lists.
     */
    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.title);
        return titles;
    }

    @Test
    public void eachEntryOfASongRowDoesItsWorkOnThePage() {
        Host.registerMediaStore();
        // Only River Song's id is kept, because the ringtone and share checks rebuild its content
        // URI from it.
        long river = Host.addSong("River Song", "Tom Hale", "Open Roads", "Folk", 30);
        Host.addSong("Afternoon", "Anna Reed", "First Days", "Pop", 40);
        Host.addSong("Night Drive", "Anna Reed", "First Days", "Pop", 25);
        // The playlist starts empty, so after the add-to-playlist step it must hold exactly River
        // Song.
        long road = MusicLibrary.createPlaylist(RuntimeEnvironment.getApplication(), "Road Trip");
        LibraryActivity activity = open(Robolectric.buildActivity(LibraryActivity.class));
        tab(activity, 1);
        PlayerManager.setNewQueue(true);
        // Playing Afternoon from the Tracks page gives a queue in page order: Afternoon, Night
        // Drive, River Song.
        tapRow(page(1), "Afternoon");

        View sheet = sheet(page(1), "River Song");
        assertEquals(List.of("River Song", "Artwork", "Play next", "Add to queue", "Add to playlist", "Edit tags",
                "Set as ringtone", "Share", "Delete"), Host.texts(sheet));
        ((RecyclerView) sheet.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        settle(200);
        // Play next inserts a second River Song right after the current song at index 1, leaving
        // the original copy at the end.
        assertEquals(List.of("Afternoon", "River Song", "Night Drive", "River Song"), titles(PlayerManager.getPlayList()));
        assertEquals("Will play next", ShadowToast.getTextOfLatestToast());
        // Add to queue appends, so with four entries queued Night Drive lands at index 4; the
        // following River Song append is left unchecked.
        more(page(1), "Night Drive", 2);
        assertEquals("Night Drive", PlayerManager.getPlayList().get(4).title);
        more(page(1), "River Song", 2);

        more(page(1), "River Song", 3);
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the chooser is expected to be the Road Trip playlist.
        shadowOf(chooser).clickOnItem(1);
        assertEquals(List.of("River Song"), titles(FolderQuery.getPlaylistSongs(activity, road)));

        more(page(1), "River Song", 4);
        Dialog tags = ShadowDialog.getLatestDialog();
        ((EditText) tags.findViewById(fenvaro.musiclibrary.R.id.tv_title)).setText("River Tune");
        ((EditText) tags.findViewById(fenvaro.musiclibrary.R.id.tv_artist)).setText("Tide");
        // The tag edit must reach every view of the song: the resorted Tracks page, the Artists
        // page (where Tom Hale disappears), the queued copy at index 1, and the playlist detail.
        tags.findViewById(fenvaro.musiclibrary.R.id.comfirm).performClick();
        settle(800);
        assertEquals(List.of("Afternoon", "Night Drive", "River Tune"), rows(page(1)));
        assertEquals(List.of("Anna Reed", "Tide"), rows(page(2)));
        assertEquals("River Tune / Tide", PlayerManager.getPlayList().get(1).title + " / " + PlayerManager.getPlayList().get(1).artist);
        tab(activity, 6);
        tapRow(page(6), "Road Trip");
        assertEquals(List.of("River Tune"), rows(detail(activity)));
        LibraryActivityTest.back(activity);
        tab(activity, 1);

        more(page(1), "River Tune", 5);
        // The tag edit keeps the song's id, so the ringtone URI is still built from the original
        // id.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, river),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        more(page(1), "River Tune", 6);
        Intent chooserIntent = shadowOf(activity).getNextStartedActivity();
        // Other activities may have been started before the share; skip them until the chooser
        // wrapper turns up.
        while (chooserIntent != null && !Intent.ACTION_CHOOSER.equals(chooserIntent.getAction())) {
            chooserIntent = shadowOf(activity).getNextStartedActivity();
        }
        // The chooser carries the real ACTION_SEND intent as its EXTRA_INTENT, with the song's
        // content URI as the stream.
        Intent send = chooserIntent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, river),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        more(page(1), "River Tune", 7);
        // Cancelling the delete dialog must leave both the page and the song query at three songs.
        ShadowDialog.getLatestDialog().findViewById(fenvaro.musiclibrary.R.id.cancel).performClick();
        settle(300);
        assertEquals(List.of("Afternoon", "Night Drive", "River Tune"), rows(page(1)));
        assertEquals(3, PlaylistQuery.getSongs(activity, BaseApplication.songFilter).size());
        more(page(1), "River Tune", 7);
        ShadowDialog.getLatestDialog().findViewById(fenvaro.musiclibrary.R.id.comfirm).performClick();
        settle(300);
        assertEquals(List.of("Afternoon", "Night Drive"), rows(page(1)));
        assertEquals(List.of("Afternoon", "Night Drive"), titles(PlaylistQuery.getSongs(activity, BaseApplication.songFilter)));
        // After the confirmed delete, no River_Song.wav file may remain in the app's files
        // directory.
        assertFalse(new File(activity.getFilesDir(), "River_Song.wav").exists());
        // Every queued copy of the deleted song leaves the queue (three were queued), while both
        // Night Drive copies stay.
        assertEquals(List.of("Afternoon", "Night Drive", "Night Drive"), titles(PlayerManager.getPlayList()));
        // Deleting the two remaining songs the same way must leave the Tracks page empty.
        for (String title : List.of("Afternoon", "Night Drive")) {
            more(page(1), title, 7);
            ShadowDialog.getLatestDialog().findViewById(fenvaro.musiclibrary.R.id.comfirm).performClick();
            settle(300);
        }
        assertEquals(List.of(), rows(page(1)));
        // Entry 0, the artwork menu: ListActionsTest's artwork test.
    }
}
