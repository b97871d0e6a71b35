package fenvaro.music.player.db;

import android.content.Context;

import java.util.List;

import fenvaro.musiclibrary.music.cursor.PlaylistQuery;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.provider.RecentTracksStore;

/**
 * The songs played lately, read from RecentTracksStore.
 */
public class SongDatabase {
    private static SongDatabase instance;
    private final Context context;

    private SongDatabase(Context context) {
        this.context = context;
    }

    public static synchronized SongDatabase getInstance(Context context) {
        // Compared with the application context, so the held context never outlives an activity. A
        // different application context replaces the instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SongDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /** The recent songs under the filter, most recent first; songs no longer in the library drop out. */
    public List<Song> getRecentSongs(String filter) {
        // No sort order is passed, so the store's order, most recent first, is kept.
        return PlaylistQuery.getSongsInOrder(context, RecentTracksStore.getInstance(context).queryRecentIds(null),
                filter, null);
    }
}
