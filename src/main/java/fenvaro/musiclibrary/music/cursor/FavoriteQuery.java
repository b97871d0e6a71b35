package fenvaro.musiclibrary.music.cursor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import fenvaro.musiclibrary.R;
import fenvaro.musiclibrary.music.model.Playlist;
import fenvaro.musiclibrary.music.model.Song;

/**
 * The songs of the favorites playlist, the playlist named R.string.favorites.
 */
public class FavoriteQuery {

    /** The favorites in play order; none when there is no favorites playlist. */
    public static List<Song> getFavorites(Context context) {
        for (Playlist playlist : SongRepository.getPlaylists(context, false)) {
            // Compared with the string of the current locale, exactly; the first playlist with
            // that name is used.
            if (playlist.name.equals(context.getString(R.string.favorites))) {
                return FolderQuery.getPlaylistSongs(context, playlist.id);
            }
        }
        // A new empty list when no playlist has that name.
        return new ArrayList<Song>();
    }
}
