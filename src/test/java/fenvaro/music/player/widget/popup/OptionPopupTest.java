/*
 * Plays the first of two songs added to the Robolectric media store, shows the option popup over a
 * bare view and taps its tiles in turn. Each tile must act on the song now playing: the
 * add-to-playlist and tag dialogs, the artwork callback, the default ringtone, a share intent and,
 * last, deletion from the store, the queue and the disk. Each dialog is dismissed before the next
 * tap, so the latest dialog is the one that tap opened.
 */
package fenvaro.music.player.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fenvaro.music.player.Host;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.musiclibrary.music.cursor.PlaylistQuery;
import fenvaro.musiclibrary.music.model.Song;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionPopupTest {
    /**
     * Set only by the callback's secondary action, which the Artwork tile must trigger.
     */
    private boolean artworkMenuAsked;

    @Test
    public void tilesActOnTheSongNowPlaying() {
        Host.registerMediaStore();
        Host.addSong("Morning Song", "Ann", "Dawn", "Pop", 1);
        Host.addSong("Night Song", "Bob", "Dusk", "Jazz", 1);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        List<Song> songs = PlaylistQuery.getSongs(activity, BaseApplication.songFilter);
        PlayerManager.setNewQueue(true);
        PlayerManager.playAt(0, songs);
        // The store lists Morning Song first, so index 0 is the song the tiles must act on.
        Song playing = songs.get(0);
        View page = new View(activity);
        activity.setContentView(page);
        OptionPopup popup = new OptionPopup(activity);
        popup.setCallback(new ActivityCallback() {
            public void onSecondaryAction() { artworkMenuAsked = true; }
        });
        popup.loadItems();

        popup.show(page);
        shadowOf(Looper.getMainLooper()).idle();
        // The song title comes first, then the six tile labels, in the order the grid's children 0
        // to 5 follow below.
        assertEquals(Arrays.asList("Morning Song", "Add to playlist", "Edit tags", "Artwork", "Set as ringtone",
                "Share", "Delete"), Host.texts(popup.getContentView()));
        RecyclerView grid = popup.getContentView().findViewById(R.id.recyclerview);
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Add to playlist", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        ShadowDialog.getLatestDialog().dismiss();
        grid.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Morning Song", "Ann", "Dawn", "Cancel", "Save"),
                Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().dismiss();
        grid.getChildAt(2).performClick();
        assertEquals(true, artworkMenuAsked);

        grid.getChildAt(3).performClick();
        // The ringtone tile stores the playing song's media store content URI as the default
        // ringtone.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, playing.id),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        grid.getChildAt(4).performClick();
        // The started activity carries the send intent as its EXTRA_INTENT extra, so the share
        // goes out inside a wrapping intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, playing.id),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        grid.getChildAt(5).performClick();
        // Delete asks first; only the confirm button in that dialog removes the song.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Night Song"), titles(PlaylistQuery.getSongs(activity, BaseApplication.songFilter)));
        // After deletion Night Song is all that is left in the store and in the player queue, and
        // the deleted song's file is gone from disk.
        assertEquals(Arrays.asList("Night Song"), titles(PlayerManager.getPlayList()));
        assertFalse(new File(playing.path).exists());
    }

    /**
     * Maps songs to their titles in list order, for comparing with the expected lists.
     */
    private static List<String> titles(List<Song> songs) {
        String[] titles = new String[songs.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = songs.get(i).title;
        return Arrays.asList(titles);
    }
}
