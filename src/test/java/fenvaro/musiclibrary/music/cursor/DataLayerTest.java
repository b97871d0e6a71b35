/*
 * Tests the music library's data layer over a Robolectric media store seeded before each test with
 * three songs in the album First. The tests cover playlist adds and removes, play counts feeding
 * the top and recent lists, and deletion dropping a song from those lists and from disk. They also
 * check that the song filter leaves out non-music and that album songs follow the sort saved in
 * preferences.
 */
package fenvaro.musiclibrary.music.cursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenvaro.music.player.Host;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.data.SongRepository;
import fenvaro.music.player.db.SongDatabase;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.Preferences;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.provider.RecentTracksStore;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Context context;
    private long alpha, bravo, charlie;

    @Before
    public void seed() {
        Host.registerMediaStore();
        context = RuntimeEnvironment.getApplication();
        // Songs go in out of title order, with last arguments 3, 1 and 2; the descending sort
        // below gives Bravo, Charlie, Alpha, following those numbers down.
        bravo = Host.addSong("Bravo", "Ann", "First", "Rock", 3);
        alpha = Host.addSong("Alpha", "Ann", "First", "Rock", 1);
        charlie = Host.addSong("Charlie", "Bob", "First", "Jazz", 2);
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.title);
        return titles;
    }

    @Test
    public void playlistKeepsPlayOrderAndSkipsSongsAlreadyInIt() {
        long playlist = MusicLibrary.createPlaylist(context, "Mix");
        MusicLibrary.addToPlaylist(context, new long[]{charlie, bravo}, playlist);
        // Bravo is already in the playlist and Alpha is passed twice, yet each song appears once,
        // in the order first added.
        MusicLibrary.addToPlaylist(context, new long[]{bravo, alpha, alpha}, playlist);
        assertEquals(List.of("Charlie", "Bravo", "Alpha"), titles(FolderQuery.getPlaylistSongs(context, playlist)));

        MusicLibrary.removeFromPlaylist(context, bravo, playlist);
        assertEquals(List.of("Charlie", "Alpha"), titles(FolderQuery.getPlaylistSongs(context, playlist)));
    }

    @Test
    public void recentAndTopListsFollowThePlaysAndDropDeletedSongs() {
        // Read in title order, so the indexes below are 0 Alpha, 1 Bravo and 2 Charlie.
        List<Song> all = PlaylistQuery.getSongs(context, BaseApplication.songFilter);
        PlayerManager.setNewQueue(true);
        for (int i : new int[]{0, 0, 1, 0, 1, 2}) { // Alpha 3 plays, Bravo 2, Charlie 1 and last
            PlayerManager.playAt(i, all);
        }
        // With these arguments the repository ranks by play count: Alpha 3, Bravo 2, Charlie 1.
        assertEquals(List.of("Alpha", "Bravo", "Charlie"),
                titles(SongRepository.getInstance(context).getSongs(-1, 0, BaseApplication.songFilter)));

        // Deletion returns the number of songs removed and also deletes Bravo's file.
        assertEquals(1, MusicLibrary.deleteSongs(context, new long[]{bravo}));
        assertFalse(new File(all.get(1).path).exists());
        // Each setSource picks the list that the next consumeCursor reads, so the calls must
        // alternate in this order.
        TrackCursors.setSource(context, TrackCursors.Source.RecentSongs);
        // Most recent first: Charlie was played last, then Alpha, and the deleted Bravo is gone
        // from every recent source.
        assertEquals(List.of("Charlie", "Alpha"), titles(PlaylistQuery.readSongs(TrackCursors.consumeCursor())));
        assertEquals(2, RecentTracksStore.getInstance(context).queryRecentIds(null).getCount());
        assertEquals(List.of("Charlie", "Alpha"), titles(SongDatabase.getInstance(context).getRecentSongs(null)));
        TrackCursors.setSource(context, TrackCursors.Source.TopTracks);
        // Top tracks keep play-count order without Bravo: Alpha with 3 plays, then Charlie with 1.
        assertEquals(List.of("Alpha", "Charlie"), titles(PlaylistQuery.readSongs(TrackCursors.consumeCursor())));
    }

    @Test
    public void theSongFilterLeavesNonMusicOut() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_MUSIC, 0);
        // Clearing IS_MUSIC on Charlie makes it a song the app's filter must exclude; a null
        // filter still returns all three.
        context.getContentResolver().update(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, charlie), values, null, null);
        assertEquals(List.of("Alpha", "Bravo"), titles(PlaylistQuery.getSongs(context, BaseApplication.songFilter)));
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), titles(PlaylistQuery.getSongs(context, null)));
    }

    @Test
    public void albumSongsFollowTheChosenSort() {
        // All three songs share the album First, so the first song's album id covers them all.
        long album = PlaylistQuery.getSongs(context, null).get(0).albumId;
        Preferences prefs = Preferences.getInstance(context);
        prefs.setSortType(0);
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), titles(SongQuery.getAlbumSongs(context, album, null)));
        prefs.setSortType(3);
        prefs.setSortOrder(1);
        assertEquals(List.of("Bravo", "Charlie", "Alpha"), titles(SongQuery.getAlbumSongs(context, album, null)));
    }
}
