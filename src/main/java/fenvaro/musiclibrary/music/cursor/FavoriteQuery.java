package fenvaro.musiclibrary.music.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Playlists;

import java.util.ArrayList;
import java.util.List;

import fenvaro.musiclibrary.R;
import fenvaro.musiclibrary.music.model.Song;

/**
 * The songs of the favorites playlist, the playlist named R.string.favorites.
 */
public class FavoriteQuery {

    /** The favorites in play order; none when there is no favorites playlist. */
    public static List<Song> getFavorites(Context context) {
        Cursor cursor = context.getContentResolver().query(Playlists.EXTERNAL_CONTENT_URI,
                new String[]{Playlists._ID}, Playlists.NAME + "=?",
                new String[]{context.getString(R.string.favorites)}, null);
        long playlistId = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                playlistId = cursor.getLong(0);
            }
            cursor.close();
        }
        return playlistId < 0 ? new ArrayList<Song>() : FolderQuery.getPlaylistSongs(context, playlistId);
    }
}
