/*
 * One dialog serves two uses, chosen by which factory filled the arguments: a "playlist_id" means
 * rename and a "song_ids" array means create. When renaming, the field starts with the playlist's
 * current name. The positive button trims the text and ignores blank input. It then renames the
 * playlist, or creates one and fills it with the songs, and broadcasts a fixed action in both
 * cases.
 */
package fenvaro.music.player.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import fenvaro.musiclibrary.music.cursor.SongRepository;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.model.Playlist;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * Asks for a playlist name: renames the playlist given by id, or creates a new playlist holding
 * the given songs.
 */
public class PlaylistCreateDialog extends DialogFragment {

    /** Renames the playlist. */
    public static PlaylistCreateDialog newInstance(long playlistId) {
        PlaylistCreateDialog dialog = new PlaylistCreateDialog();
        Bundle args = new Bundle();
        args.putLong("playlist_id", playlistId);
        dialog.setArguments(args);
        return dialog;
    }

    /** Creates a playlist with these songs. */
    public static PlaylistCreateDialog newInstance(long[] songIds) {
        PlaylistCreateDialog dialog = new PlaylistCreateDialog();
        Bundle args = new Bundle();
        args.putLongArray("song_ids", songIds);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        // A missing "playlist_id" reads as -1, so the song-ids factory gets rename false; any id
        // of zero or more counts as a rename.
        final long playlistId = getArguments().getLong("playlist_id", -1);
        final long[] songIds = getArguments().getLongArray("song_ids");
        final boolean rename = playlistId >= 0;
        final EditText nameText = new EditText(context);
        nameText.setHint(R.string.playlist_name);
        nameText.setSingleLine(true);
        if (rename) {
            // The loop runs over every playlist without stopping; if none has the id, the field
            // stays empty and shows only its hint.
            for (Playlist playlist : SongRepository.getPlaylists(context, false)) {
                if (playlist.id == playlistId) nameText.setText(playlist.name);
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle(rename ? R.string.rename : R.string.new_playlist)
                .setView(nameText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(rename ? R.string.rename : R.string.create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameText.getText().toString().trim();
                        // A blank or all-space name does nothing: the positive button still closes
                        // the dialog, and no broadcast is sent.
                        if (name.isEmpty()) return;
                        if (rename) {
                            MusicLibrary.renamePlaylist(context, playlistId, name);
                        } else {
                            // The id returned by createPlaylist is where the songs go; a null
                            // songIds leaves the new playlist empty.
                            long id = MusicLibrary.createPlaylist(context, name);
                            if (songIds != null) MusicLibrary.addToPlaylist(context, songIds, id);
                        }
                        context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterplay_rename_notify"));
                    }
                })
                .create();
    }
}
