package fenvaro.musiclibrary.music.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Playlists;
import android.view.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fenvaro.music.player.playback.PlayerManager;
import fenvaro.musiclibrary.R;
import fenvaro.musiclibrary.music.cursor.MusicUtils;
import fenvaro.musiclibrary.music.cursor.PlaylistQuery;
import fenvaro.musiclibrary.music.cursor.SongRepository;
import fenvaro.musiclibrary.music.dialog.ConfirmDeleteDialog;
import fenvaro.musiclibrary.music.dialog.EditSongDialog;
import fenvaro.musiclibrary.music.dialog.SongInfoDialog;
import fenvaro.musiclibrary.music.listener.SongActionListener;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.model.Playlist;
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
        return PlayerManager.toSongIds(MusicUtils.getSongsByArtist(context, artistId));
    }

    /** Appends the songs to the playlist in their order, leaving out those already in it. */
    public static void addToPlaylist(Context context, long[] songIds, long playlistId) {
        Uri uri = Playlists.Members.getContentUri("external", playlistId);
        Set<Long> members = new HashSet<>();
        // New songs follow the highest play order found. For example, existing orders 3 and 7 give
        // the new songs 8, 9 and so on. An empty playlist numbers from 1.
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
            // add is false for songs already in the playlist and for repeats within songIds, so
            // each song is inserted once.
            if (members.add(songId)) {
                ContentValues values = new ContentValues();
                values.put(Playlists.Members.AUDIO_ID, songId);
                values.put(Playlists.Members.PLAY_ORDER, ++playOrder);
                context.getContentResolver().insert(uri, values);
            }
        }
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {
        // Removes every row of that song in the playlist, not just one.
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
        // The paths are read before the rows go, since the same query finds nothing afterwards.
        String where = PlaylistQuery.idsIn(songIds.length);
        String[] args = PlaylistQuery.toArgs(songIds);
        List<String> paths = new ArrayList<>();
        for (Song song : PlaylistQuery.readSongs(PlaylistQuery.query(context, where, args))) {
            paths.add(song.path);
        }
        // The returned count is the media-store rows deleted. Files are removed for every path
        // read, whatever this count is.
        int count = context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, args);
        for (String path : paths) {
            // A song without a path keeps no file to delete.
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

    // ---- The dialogs of the song, album, artist and playlist actions ----

    /**
     * Tells the pages that songs were edited or deleted: the song lists reload on the first action,
     * the artist, album, genre and playlist pages on the second.
     */
    private static void notifyLibraryChanged(Context context) {
        context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.recent.fragment.action"));
        context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action"));
    }

    /**
     * Asks for a song's new title, artist and album; saving writes them to the media store and
     * hands the changed song to the listener (the genre and path are kept).
     */
    public static void showEditTagsDialog(final Context context, final long id, String title, String artist,
                                          String album, final String genre, final String path, int bgColor,
                                          boolean isTransparent, final SongActionListener listener) {
        final EditSongDialog dialog = new EditSongDialog(context, title, artist, album, bgColor, isTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setListener(new EditSongDialog.Listener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String newTitle, String newAlbum, String newArtist) {
                // The listener hands over album before artist, while updateSongTags takes artist
                // first.
                updateSongTags(context, id, newTitle, newArtist, newAlbum);
                notifyLibraryChanged(context);
                dialog.dismiss();
                // Only id, tags, path and genre carry over; album id, artist id and duration are 0
                // in this Song.
                listener.onSongUpdated(new Song(id, 0, newAlbum, newTitle, newArtist, 0, path, 0, genre));
            }
        });
        dialog.show();
    }

    /**
     * Shows a song's tags, length, file size and path; its edit button opens the edit-tags dialog.
     */
    public static void showSongInfoDialog(final Context context, final Song song, final int bgColor,
                                          final boolean isTransparent, final SongActionListener listener) {
        // The dialog takes the duration as an int.
        final SongInfoDialog dialog = new SongInfoDialog(context, song.title, song.artist, song.album,
                (int) song.duration, song.path, bgColor, isTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setListener(new SongInfoDialog.Listener() {
            @Override
            public void onEdit() {
                // Dismissed first, so only the edit dialog is showing.
                dialog.dismiss();
                showEditTagsDialog(context, song.id, song.title, song.artist, song.album, song.genre, song.path,
                        bgColor, isTransparent, listener);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks before deleting the songs (one song, or all of "this album" or "this artist"); on
     * confirm they leave the media store and the device, and the listener is told of each id so it
     * can take them out of the play queue.
     */
    public static void showDeleteDialog(final Context context, String title, final long[] ids, int accentColor,
                                        int bgColor, int textColor, final SongActionListener2 listener) {
        final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(context, accentColor, textColor, bgColor, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setListener(new ConfirmDeleteDialog.Listener() {
            @Override
            public void onConfirm() {
                // The count deleteSongs returns is not checked: every id in ids reaches the
                // listener.
                deleteSongs(context, ids);
                notifyLibraryChanged(context);
                dialog.dismiss();
                // The listener hears of each id after the rows and files are gone and the pages
                // were told.
                for (long id : ids) {
                    listener.onSongDeleted(id);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onDelete() {
            }
        });
        dialog.show();
    }

    /**
     * Asks before deleting the playlist of that name (its songs stay); may be called off the main
     * thread. The playlist pages reload on playlist_detail_remove_notify.
     */
    public static void deletePlaylist(final Context context, final String name, SongActionListener2 listener) {
        // Posted to the main looper, so the dialog is built and shown on the main thread whichever
        // thread calls.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(context,
                        context.getResources().getColor(R.color.colorAccent),
                        context.getResources().getColor(R.color.black),
                        context.getResources().getColor(R.color.white), false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setListener(new ConfirmDeleteDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        // Matched by name, so every playlist with that name is removed. With smart
                        // false, Favorites and Recently played are not in the list.
                        for (Playlist playlist : SongRepository.getPlaylists(context, false)) {
                            if (playlist.name.equals(name)) removePlaylist(context, playlist.id);
                        }
                        dialog.dismiss();
                        context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterplaylist_detail_remove_notify"));
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDelete() {
                    }
                });
                dialog.show();
            }
        });
    }

    /** Offers the song's file to the apps that can share it. */
    public static void shareSong(Context context, long id) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
        // Lets the receiving app read the content URI it gets.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
