/*
 * Reads genres and their members from the external MediaStore through the content resolver.
 * queryGenres and getTrackIds walk their own cursors and close them, while queryGenreSongs hands
 * its members cursor to PlaylistQuery.readSongs, which reads the song columns and closes it. A
 * null cursor from the resolver gives an empty list in each method.
 */
package fenvaro.musiclibrary.music.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Genres;

import java.util.ArrayList;
import java.util.List;

import fenvaro.musiclibrary.music.model.Genre;
import fenvaro.musiclibrary.music.model.Song;

/**
 * Genres of the media store and their songs.
 */
public class GenreQuery {

    /** All genres, by name. */
    public static List<Genre> queryGenres(Context context) {
        List<Genre> genres = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Genres.EXTERNAL_CONTENT_URI,
                new String[]{Genres._ID, Genres.NAME}, null, null, Genres.NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns are read by position, matching the projection order: id first, then
                // name.
                genres.add(new Genre(cursor.getInt(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return genres;
    }

    /** The genre's songs under the filter, by title. */
    public static List<Song> queryGenreSongs(Context context, long genreId, String filter) {
        return PlaylistQuery.readSongs(context.getContentResolver().query(
                Genres.Members.getContentUri("external", genreId), PlaylistQuery.MEMBER_COLUMNS,
                filter, null, AudioColumns.TITLE_KEY));
    }

    /** The ids of the genre's songs. */
    public static List<Integer> getTrackIds(Context context, int genreId) {
        List<Integer> ids = new ArrayList<>();
        // A null selection and sort order return every member, in the provider's order.
        Cursor cursor = context.getContentResolver().query(Genres.Members.getContentUri("external", genreId),
                new String[]{Genres.Members.AUDIO_ID}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return ids;
    }
}
