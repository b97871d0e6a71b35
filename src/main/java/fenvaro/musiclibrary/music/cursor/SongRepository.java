package fenvaro.musiclibrary.music.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Playlists;

import java.util.ArrayList;
import java.util.List;

import fenvaro.musiclibrary.R;
import fenvaro.musiclibrary.music.model.Playlist;

/**
 * The playlists of the media store with their track counts, and the Top tracks list (id 1000).
 */
public class SongRepository {

    /** The id of the Top tracks list, which the playlist page loads from the play counts. */
    public static final long TOP_TRACKS_ID = 1000;

    /**
     * The playlists by name after the Top tracks list. With smart set, the list starts with the
     * three lists PlaylistAdapter shows at rows 0 to 2 instead: Favorites, Recently played and Top
     * tracks.
     */
    public static List<Playlist> getPlaylists(Context context, boolean smart) {
        List<Playlist> playlists = new ArrayList<>();
        String favoritesName = context.getString(R.string.favorites);
        Playlist favorites = new Playlist(-1, favoritesName, 0);
        // Sorted by name, so the media-store playlists stay in alphabetical order behind the lists
        // later inserted at index 0.
        Cursor cursor = context.getContentResolver().query(Playlists.EXTERNAL_CONTENT_URI,
                new String[]{Playlists._ID, Playlists.NAME}, null, null, Playlists.NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Playlist playlist = new Playlist(id, cursor.getString(1),
                        count(context.getContentResolver().query(Playlists.Members.getContentUri("external", id),
                                new String[]{Playlists.Members.AUDIO_ID}, null, null, null)));
                // With smart, a playlist named like the Favorites string becomes row 0 with its
                // real id and count. Without such a playlist, row 0 is the placeholder with id -1
                // and count 0. Without smart, it stays among the others.
                if (smart && favoritesName.equals(playlist.name)) {
                    favorites = playlist;
                } else {
                    playlists.add(playlist);
                }
            }
            cursor.close();
        }
        // Each insert goes to index 0, so the final order is Favorites, Recently played, Top
        // tracks, then the named playlists.
        playlists.add(0, new Playlist(TOP_TRACKS_ID, context.getString(R.string.top_tracks),
                count(TrackCursors.topTracksCursor(context))));
        if (smart) {
            playlists.add(0, new Playlist(-1, context.getString(R.string.recently_played),
                    count(TrackCursors.recentSongsCursor(context))));
            playlists.add(0, favorites);
        }
        return playlists;
    }

    /**
     * Closes the cursor it is given; a null cursor counts as 0.
     */
    private static int count(Cursor cursor) {
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
