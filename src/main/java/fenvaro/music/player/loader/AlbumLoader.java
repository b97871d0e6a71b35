package fenvaro.music.player.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AlbumColumns;

import java.util.ArrayList;

import fenvaro.music.player.mode.AlbumSong;

/**
 * Albums of the media store.
 */
public class AlbumLoader {

    /**
     * readAlbums reads these columns by index: 0 id, 1 title, 2 artist, 3 song count. Keep this
     * order.
     */
    public static final String[] COLUMNS = {
            AlbumColumns.ALBUM_ID, AlbumColumns.ALBUM, AlbumColumns.ARTIST, AlbumColumns.NUMBER_OF_SONGS};

    /** The albums the artist has songs on, by title. */
    public static ArrayList<AlbumSong> getArtistAlbums(Context context, long artistId) {
        // Sorted by album title. The cursor is closed inside readAlbums.
        return readAlbums(context.getContentResolver().query(
                MediaStore.Audio.Artists.Albums.getContentUri("external", artistId), COLUMNS, null, null,
                AlbumColumns.ALBUM));
    }

    /** Reads and closes a cursor of COLUMNS; a null cursor gives no albums. */
    public static ArrayList<AlbumSong> readAlbums(Cursor cursor) {
        ArrayList<AlbumSong> albums = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                albums.add(new AlbumSong(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3)));
            }
            cursor.close();
        }
        return albums;
    }
}
