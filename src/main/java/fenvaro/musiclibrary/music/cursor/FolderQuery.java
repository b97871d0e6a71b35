package fenvaro.musiclibrary.music.cursor;

import android.content.Context;
import android.provider.MediaStore.Audio.Playlists;

import java.util.List;

import fenvaro.musiclibrary.music.model.Song;

/**
 * The songs of a playlist, in play order.
 */
public class FolderQuery {

    public static List<Song> getPlaylistSongs(Context context, long playlistId) {
        return getPlaylistSongs(context, playlistId, null);
    }

    /** The playlist's songs under the filter, in play order. */
    public static List<Song> getPlaylistSongs(Context context, long playlistId, String filter) {
        // Members of the "external" volume, in play order. The filter is a raw selection with no
        // arguments, so any values must already be in the string. Member columns are used because
        // these rows name the song id audio_id.
        return PlaylistQuery.readSongs(context.getContentResolver().query(
                Playlists.Members.getContentUri("external", playlistId), PlaylistQuery.MEMBER_COLUMNS,
                filter, null, Playlists.Members.PLAY_ORDER));
    }
}
