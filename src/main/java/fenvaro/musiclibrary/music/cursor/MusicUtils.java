package fenvaro.musiclibrary.music.cursor;

import android.content.Context;
import android.provider.MediaStore.Audio.AudioColumns;

import java.util.List;

import fenvaro.musiclibrary.music.model.Song;

/**
 * The songs of an artist.
 */
public class MusicUtils {

    /** The artist's songs by album, track and title. */
    public static List<Song> getSongsByArtist(Context context, long artistId) {
        // The artist id goes in as a bound argument; sorted by album name, then track number, then
        // title key.
        return PlaylistQuery.readSongs(PlaylistQuery.query(context, AudioColumns.ARTIST_ID + "=?",
                new String[]{String.valueOf(artistId)},
                AudioColumns.ALBUM + ", " + AudioColumns.TRACK + ", " + AudioColumns.TITLE_KEY));
    }
}
