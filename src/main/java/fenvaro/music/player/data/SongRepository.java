package fenvaro.music.player.data;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import fenvaro.music.player.loader.AlbumLoader;
import fenvaro.music.player.mode.AlbumSong;
import fenvaro.musiclibrary.music.cursor.PlaylistQuery;
import fenvaro.musiclibrary.music.cursor.SongQuery;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.provider.TopTracksStore;

/**
 * The albums of the library and the Top tracks list (the playlist page's id 1000).
 */
public class SongRepository {
    private static SongRepository instance;
    private final Context context;

    private SongRepository(Context context) {
        this.context = context;
    }

    /**
     * The instance is rebuilt whenever the application context differs. The singleton therefore
     * never holds an activity, and callers may pass any context.
     */
    public static synchronized SongRepository getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SongRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The 99 most played songs under the filter: most played first, or in the sort type and
     * order (SongQuery.getSortOrder) when a sort type is chosen.
     */
    public List<Song> getSongs(int sortType, int sortOrder, String filter) {
        // The Top tracks list is capped at 99 songs. The ids come in play-count order, and that
        // order stands unless a sort type is chosen.
        return PlaylistQuery.getSongsInOrder(context, TopTracksStore.getInstance(context).queryTopTracks(99),
                filter, SongQuery.getSortOrder(sortType, sortOrder));
    }

    /** All albums, by title. */
    public static List<AlbumSong> loadAlbums(Context context) {
        // Sorted by the ALBUM column. readAlbums closes the cursor, and a null cursor gives an
        // empty list.
        return AlbumLoader.readAlbums(context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, AlbumLoader.COLUMNS, null, null,
                MediaStore.Audio.Albums.ALBUM));
    }
}
