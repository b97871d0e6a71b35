package fenvaro.musiclibrary.music.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import fenvaro.music.player.Host;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.musiclibrary.R;
import fenvaro.musiclibrary.music.cursor.PlaylistQuery;
import fenvaro.musiclibrary.music.listener.SongActionListener;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.model.Song;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SongDialogsTest {
    private FragmentActivity activity;

    /** What a song page does after a song action. */
    private final SongActionListener2 page = new SongActionListener2() {
        public void onSongUpdated(Song song) { PlayerManager.updateSong(activity, song); }
        public void onSongDeleted(long songId) { PlayerManager.removeSong(activity, songId); }
        public void onEntryRemoved(long id, int position) { }
        public void onEntryCreated(int type, long id, int position, String title) { }
        public void onEntryChanged(int type, long id, int position, String title) { }
    };

    @Before
    public void setUp() {
        Host.registerMediaStore();
        Host.addSong("Morning Song", "Ann", "Dawn", "Pop", 1);
        Host.addSong("Night Song", "Bob", "Dusk", "Jazz", 1);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        PlayerManager.setNewQueue(true);
        PlayerManager.playAt(0, songs());
    }

    private List<Song> songs() {
        return PlaylistQuery.getSongs(activity, BaseApplication.songFilter);
    }

    private Dialog tap(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void deleteAsksAndCancelKeepsTheSong() {
        Song night = songs().get(1);
        long[] ids = {night.id};
        MusicLibrary.showDeleteDialog(activity, night.title, ids, 0xff2e7dd7, 0xffffffff, 0xff000000, page);
        assertFalse(tap(R.id.cancel).isShowing());
        assertEquals(2, songs().size());
        assertEquals(2, PlayerManager.getPlayList().size());

        MusicLibrary.showDeleteDialog(activity, night.title, ids, 0xff2e7dd7, 0xffffffff, 0xff000000, page);
        tap(R.id.comfirm);
        assertEquals(1, songs().size());
        assertEquals("Morning Song", songs().get(0).title);
        assertFalse(new File(night.path).exists());
        assertEquals(1, PlayerManager.getPlayList().size());
        assertTrue(new File(songs().get(0).path).exists());
    }

    @Test
    public void editTagsWritesTheMediaStoreAndTheQueue() {
        final Song morning = songs().get(0);
        MusicLibrary.showEditTagsDialog(activity, morning.id, morning.title, morning.artist, morning.album,
                morning.genre, morning.path, 0xffffffff, false, new SongActionListener() {
                    public void onSongUpdated(Song song) {
                        page.onSongUpdated(song);
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ann", ((EditText) dialog.findViewById(R.id.tv_artist)).getText().toString());
        ((EditText) dialog.findViewById(R.id.tv_title)).setText("Early Song");
        ((EditText) dialog.findViewById(R.id.tv_artist)).setText("Cleo");
        ((EditText) dialog.findViewById(R.id.tv_album)).setText("Sunrise");
        tap(R.id.comfirm);
        Song stored = songs().get(0);
        assertEquals("Early Song / Cleo / Sunrise", stored.title + " / " + stored.artist + " / " + stored.album);
        Song queued = PlayerManager.getPlayList().get(0);
        assertEquals("Early Song / Cleo / Sunrise", queued.title + " / " + queued.artist + " / " + queued.album);
    }
}
