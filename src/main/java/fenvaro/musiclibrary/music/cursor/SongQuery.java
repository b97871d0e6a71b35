package fenvaro.musiclibrary.music.cursor;

import android.content.Context;
import android.provider.MediaStore.Audio.AudioColumns;

import java.util.List;

import fenvaro.music.player.utils.Preferences;
import fenvaro.musiclibrary.music.model.Song;

/**
 * The songs of an album, in the sort the user chose (Preferences sort type and order).
 */
public class SongQuery {

    /** The album's songs under the filter; by track number until a sort type is chosen. */
    public static List<Song> getAlbumSongs(Context context, long albumId, String filter) {
        Preferences prefs = Preferences.getInstance(context);
        String sortOrder = getSortOrder(prefs.getSortType(), prefs.getSortOrder());
        return PlaylistQuery.readSongs(PlaylistQuery.query(context,
                PlaylistQuery.where(AudioColumns.ALBUM_ID + "=?", filter),
                new String[]{String.valueOf(albumId)},
                sortOrder != null ? sortOrder : AudioColumns.TRACK + ", " + AudioColumns.TITLE_KEY));
    }

    /**
     * The ORDER BY of a sort type (0 title, 1 artist, 2 album, 3 duration, 4 date added, 5 file
     * name, 6 year, 7 track) and order (0 ascending, 1 descending); null for no sort type.
     */
    public static String getSortOrder(int sortType, int sortOrder) {
        String column;
        switch (sortType) {
            case 0:
                column = AudioColumns.TITLE_KEY;
                break;
            case 1:
                column = AudioColumns.ARTIST;
                break;
            case 2:
                column = AudioColumns.ALBUM;
                break;
            case 3:
                column = AudioColumns.DURATION;
                break;
            case 4:
                column = AudioColumns.DATE_ADDED;
                break;
            case 5:
                // File name sorts by the full path.
                column = AudioColumns.DATA;
                break;
            case 6:
                column = AudioColumns.YEAR;
                break;
            case 7:
                column = AudioColumns.TRACK;
                break;
            default:
                // Types outside 0..7 give null, and the caller then falls back to its own order.
                return null;
        }
        // Any order value but 1 is ascending; type 3 with order 1 gives "duration DESC".
        return sortOrder == 1 ? column + " DESC" : column;
    }
}
