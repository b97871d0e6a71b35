package fenvaro.musiclibrary.music.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Playlists;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fenvaro.musiclibrary.music.cursor.MusicUtils;
import fenvaro.musiclibrary.music.cursor.PlaylistQuery;
import fenvaro.musiclibrary.music.model.Song;

/**
 * The media-store actions on songs and playlists, and the dialogs that ask for them.
 */
public class MusicLibrary {

    /** The album art of a song. */
    public static Uri getArtworkUri(long songId) {
        return Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
    }

    /** The album art of an album. */
    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    public static long[] getSongIdsForArtist(Context context, long artistId) {
        List<Song> songs = MusicUtils.getSongsByArtist(context, artistId);
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).id;
        }
        return ids;
    }

    /** Appends the songs to the playlist in their order, leaving out those already in it. */
    public static void addToPlaylist(Context context, long[] songIds, long playlistId) {
        Uri uri = Playlists.Members.getContentUri("external", playlistId);
        Set<Long> members = new HashSet<>();
        long playOrder = 0;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{Playlists.Members.AUDIO_ID, Playlists.Members.PLAY_ORDER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                members.add(cursor.getLong(0));
                playOrder = Math.max(playOrder, cursor.getLong(1));
            }
            cursor.close();
        }
        for (long songId : songIds) {
            if (members.add(songId)) {
                ContentValues values = new ContentValues();
                values.put(Playlists.Members.AUDIO_ID, songId);
                values.put(Playlists.Members.PLAY_ORDER, ++playOrder);
                context.getContentResolver().insert(uri, values);
            }
        }
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {
        context.getContentResolver().delete(Playlists.Members.getContentUri("external", playlistId),
                Playlists.Members.AUDIO_ID + "=?", new String[]{String.valueOf(songId)});
    }

    /** Adds an empty playlist; returns its id. */
    public static long createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put(Playlists.NAME, name);
        return ContentUris.parseId(context.getContentResolver().insert(Playlists.EXTERNAL_CONTENT_URI, values));
    }

    public static void renamePlaylist(Context context, long playlistId, String name) {
        ContentValues values = new ContentValues();
        values.put(Playlists.NAME, name);
        context.getContentResolver().update(
                ContentUris.withAppendedId(Playlists.EXTERNAL_CONTENT_URI, playlistId), values, null, null);
    }

    public static void removePlaylist(Context context, long playlistId) {
        context.getContentResolver().delete(
                ContentUris.withAppendedId(Playlists.EXTERNAL_CONTENT_URI, playlistId), null, null);
    }

    /** Removes the songs from the media store and deletes their files; returns how many went. */
    public static int deleteSongs(Context context, long[] songIds) {
        String where = PlaylistQuery.idsIn(songIds.length);
        String[] args = PlaylistQuery.toArgs(songIds);
        List<String> paths = new ArrayList<>();
        for (Song song : PlaylistQuery.readSongs(PlaylistQuery.query(context, where, args))) {
            paths.add(song.path);
        }
        int count = context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, args);
        for (String path : paths) {
            if (path != null) {
                new File(path).delete();
            }
        }
        return count;
    }

    /** Writes the title, artist and album of a song. */
    public static void updateSongTags(Context context, long songId, String title, String artist, String album) {
        ContentValues values = new ContentValues();
        values.put(AudioColumns.TITLE, title);
        values.put(AudioColumns.ARTIST, artist);
        values.put(AudioColumns.ALBUM, album);
        context.getContentResolver().update(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId), values, null, null);
    }
}
