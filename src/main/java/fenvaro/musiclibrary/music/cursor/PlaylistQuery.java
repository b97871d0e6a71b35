package fenvaro.musiclibrary.music.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Playlists;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import fenvaro.musiclibrary.music.model.Song;

/**
 * Songs of the media store: the query, the reading of a song cursor and the whole library.
 */
public class PlaylistQuery {

    /** The columns a song is read from. */
    public static final String[] SONG_COLUMNS = {
            AudioColumns._ID, AudioColumns.ALBUM_ID, AudioColumns.ALBUM, AudioColumns.TITLE,
            AudioColumns.ARTIST, AudioColumns.ARTIST_ID, AudioColumns.DATA, AudioColumns.DURATION,
            AudioColumns.GENRE};

    /** The same columns in playlist and genre members, whose song id is audio_id. */
    public static final String[] MEMBER_COLUMNS = {
            Playlists.Members.AUDIO_ID, AudioColumns.ALBUM_ID, AudioColumns.ALBUM, AudioColumns.TITLE,
            AudioColumns.ARTIST, AudioColumns.ARTIST_ID, AudioColumns.DATA, AudioColumns.DURATION,
            AudioColumns.GENRE};

    /**
     * Sorted by title key.
     */
    public static Cursor query(Context context, String selection, String[] args) {
        return query(context, selection, args, AudioColumns.TITLE_KEY);
    }

    public static Cursor query(Context context, String selection, String[] args, String sortOrder) {
        // The cursor can be null; readSongs turns that into an empty list.
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_COLUMNS, selection, args, sortOrder);
    }

    /** All songs under the filter, by title. */
    public static ArrayList<Song> getSongs(Context context, String filter) {
        return readSongs(query(context, filter, null));
    }

    /**
     * The songs whose ids a store cursor (column "songid", closed here) lists, under the filter:
     * in the store's order, or by sortOrder when it is not null.
     */
    public static ArrayList<Song> getSongsInOrder(Context context, Cursor idCursor, String filter,
                                                  String sortOrder) {
        // Sized from getCount, with each id stored at its cursor position, so ids keeps the store
        // cursor's order.
        long[] ids = new long[idCursor.getCount()];
        try {
            int column = idCursor.getColumnIndex("songid");
            while (idCursor.moveToNext()) {
                ids[idCursor.getPosition()] = idCursor.getLong(column);
            }
        } finally {
            // Closed even when reading fails; callers must not use the id cursor afterwards.
            idCursor.close();
        }
        // One bound "?" per id; ids that match no song simply drop out.
        Cursor cursor = query(context, where(idsIn(ids.length), filter), toArgs(ids), sortOrder);
        if (cursor != null && sortOrder == null) {
            // Without a sort order the result is reordered to follow ids; with one, the SQL order
            // is kept.
            cursor = new IdOrderedCursor(cursor, ids, AudioColumns._ID, null);
        }
        return readSongs(cursor);
    }

    /** Reads and closes a song cursor; a null cursor gives no songs. */
    public static ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        if (cursor == null) {
            return songs;
        }
        try {
            // Member rows also have an _id of their own, the member row, so audio_id must be tried
            // first; song cursors have only _id.
            int id = cursor.getColumnIndex(Playlists.Members.AUDIO_ID);
            if (id < 0) {
                id = cursor.getColumnIndex(AudioColumns._ID);
            }
            int albumId = cursor.getColumnIndex(AudioColumns.ALBUM_ID);
            int album = cursor.getColumnIndex(AudioColumns.ALBUM);
            int title = cursor.getColumnIndex(AudioColumns.TITLE);
            int artist = cursor.getColumnIndex(AudioColumns.ARTIST);
            int artistId = cursor.getColumnIndex(AudioColumns.ARTIST_ID);
            int path = cursor.getColumnIndex(AudioColumns.DATA);
            int duration = cursor.getColumnIndex(AudioColumns.DURATION);
            int genre = cursor.getColumnIndex(AudioColumns.GENRE);
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(id), cursor.getLong(albumId), cursor.getString(album),
                        cursor.getString(title), cursor.getString(artist), cursor.getLong(artistId),
                        cursor.getString(path), cursor.getLong(duration), cursor.getString(genre)));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }

    /** The selection AND the filter, either of which may be null. */
    public static String where(String selection, String filter) {
        if (filter == null) {
            return selection;
        }
        if (selection == null) {
            return filter;
        }
        // Both sides get parentheses so an OR inside either cannot bind across the AND:
        // ("album_id=?", "a OR b") gives "(album_id=?) AND (a OR b)".
        return "(" + selection + ") AND (" + filter + ")";
    }

    /** "_id IN (?,?,...)" for count ids. */
    public static String idsIn(int count) {
        // For 3 ids this gives "_id IN (?,?,?)".
        String[] marks = new String[count];
        Arrays.fill(marks, "?");
        return AudioColumns._ID + " IN (" + TextUtils.join(",", marks) + ")";
    }

    public static String[] toArgs(long[] ids) {
        String[] args = new String[ids.length];
        // Same order as ids, so each argument lines up with its "?" from idsIn.
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return args;
    }
}
