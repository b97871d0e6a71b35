/*
 * Builds a pick list whose first row starts a new playlist and whose other rows are the playlists
 * from SongRepository.getPlaylists, after its first entry is dropped. Picking an existing playlist
 * adds every song id from the arguments to it, broadcasts a fixed action and shows a toast.
 * Picking the first row hands the same ids to PlaylistCreateDialog. The ids are kept in the
 * fragment arguments under "song_ids", so they are still there when the fragment is recreated.
 */
package fenvaro.music.player.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import fenvaro.music.player.utils.ToastUtils;
import fenvaro.musiclibrary.music.cursor.SongRepository;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.model.Playlist;
import fenvaro.musiclibrary.music.model.Song;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * Lists the media store's playlists under "New playlist…"; the songs are added to the chosen
 * playlist, or to a new one that PlaylistCreateDialog names.
 */
public class AddPlaylistDialog extends DialogFragment {

    /**
     * A single song becomes a one-element id array, so both factories share one path.
     */
    public static AddPlaylistDialog newInstance(Song song) {
        return newInstance(new long[]{song.id});
    }

    public static AddPlaylistDialog newInstance(long[] songIds) {
        AddPlaylistDialog dialog = new AddPlaylistDialog();
        Bundle args = new Bundle();
        args.putLongArray("song_ids", songIds);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final long[] songIds = getArguments().getLongArray("song_ids");
        final List<Playlist> playlists = SongRepository.getPlaylists(context, false);
        // The Top tracks list comes from the play counts; only media-store playlists take songs.
        playlists.remove(0);
        // Row 0 is the new-playlist entry, so names is one longer than playlists and row i+1 shows
        // playlists.get(i); with two playlists left, names has three rows.
        String[] names = new String[playlists.size() + 1];
        names[0] = getString(R.string.new_playlist);
        for (int i = 0; i < playlists.size(); i++) {
            names[i + 1] = playlists.get(i).name;
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.add_to_playlist)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            PlaylistCreateDialog.newInstance(songIds).show(fragmentManager, "CREATE_PLAYLIST");
                        } else {
                            // Subtracting one undoes the offset of the new-playlist row, so
                            // tapping row 2 adds the songs to playlists.get(1).
                            Playlist playlist = playlists.get(which - 1);
                            MusicLibrary.addToPlaylist(context, songIds, playlist.id);
                            context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterplaylist_detail_remove_notify"));
                            ToastUtils.show(context, context.getString(R.string.added_to_playlist, playlist.name));
                        }
                    }
                })
                .create();
    }
}
