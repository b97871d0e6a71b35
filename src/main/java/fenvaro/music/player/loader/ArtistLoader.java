/*
 * Queries the media store's artist table sorted by artist name and turns each row into an Artist;
 * a null cursor gives an empty list.
 */
package fenvaro.music.player.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Artists;

import java.util.ArrayList;
import java.util.List;

import fenvaro.music.player.mode.Artist;

/**
 * Artists of the media store.
 */
public class ArtistLoader {

    /** All artists, by name. */
    public static List<Artist> loadArtists(Context context) {
        List<Artist> artists = new ArrayList<>();
        // The projection order fixes the indexes read below: 0 is the id, 1 the name, 2 the album
        // count and 3 the track count.
        Cursor cursor = context.getContentResolver().query(Artists.EXTERNAL_CONTENT_URI,
                new String[]{Artists._ID, Artists.ARTIST, Artists.NUMBER_OF_ALBUMS, Artists.NUMBER_OF_TRACKS},
                null, null, Artists.ARTIST);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                artists.add(new Artist(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
            // The cursor is closed after the last row has been read.
            cursor.close();
        }
        return artists;
    }
}
