package fenvaro.music.player.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import fenvaro.music.player.Host;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.musiclibrary.music.cursor.FolderQuery;
import fenvaro.musiclibrary.music.cursor.PlaylistQuery;
import fenvaro.musiclibrary.music.cursor.SongRepository;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.model.Playlist;
import fenvaro.musiclibrary.music.model.Song;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogsTest {
    private FragmentActivity activity;
    private Song song;
    private long road;

    @Before
    public void setUp() {
        Host.registerMediaStore();
        Host.addSong("Morning Song", "Ann", "Dawn", "Pop", 1);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        song = PlaylistQuery.getSongs(activity, BaseApplication.songFilter).get(0);
        road = MusicLibrary.createPlaylist(activity, "Road");
    }

    private AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private List<String> playlistNames(Context context) {
        List<String> names = new ArrayList<>();
        for (Playlist playlist : SongRepository.getPlaylists(context, false)) names.add(playlist.name);
        return names;
    }

    private List<String> songTitles(long playlistId) {
        List<String> titles = new ArrayList<>();
        for (Song member : FolderQuery.getPlaylistSongs(activity, playlistId)) titles.add(member.title);
        return titles;
    }

    @Test
    public void addsTheSongToAChosenAndToANewPlaylist() {
        AddPlaylistDialog.newInstance(song).show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
        AlertDialog chooser = latestDialog();
        assertEquals("Road", chooser.getListView().getAdapter().getItem(1));
        shadowOf(chooser).clickOnItem(1);
        assertEquals(Arrays.asList("Morning Song"), songTitles(road));

        AddPlaylistDialog.newInstance(new long[]{song.id}).show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
        shadowOf(latestDialog()).clickOnItem(0);
        AlertDialog naming = latestDialog();
        ((EditText) shadowOf(naming).getView()).setText("Night");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Playlist night = SongRepository.getPlaylists(activity, false).get(1);
        assertEquals("Night", night.name);
        assertEquals(Arrays.asList("Morning Song"), songTitles(night.id));
    }

    @Test
    public void renamesAPlaylist() {
        PlaylistCreateDialog.newInstance(road).show(activity.getSupportFragmentManager(), "CREATE_PLAYLIST");
        AlertDialog naming = latestDialog();
        EditText name = (EditText) shadowOf(naming).getView();
        assertEquals("Road", name.getText().toString());
        name.setText("Highway");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Top tracks", "Highway"), playlistNames(activity));
    }
}
