package fenvaro.musiclibrary.music.cursor;

import android.content.Context;
import android.provider.MediaStore.Audio.AudioColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fenvaro.musiclibrary.music.model.Song;

/**
 * The songs of a folder.
 */
public class SongQuery2 {

    /** The songs directly in the folder (not in its subfolders), under the filter. */
    public static List<Song> getSongsInFolder(Context context, String folder, String filter) {
        // The folder must have no trailing slash, since File.getParent never ends in one and no
        // song would be kept.
        ArrayList<Song> songs = PlaylistQuery.readSongs(PlaylistQuery.query(context,
                PlaylistQuery.where(AudioColumns.DATA + " LIKE ?", filter), new String[]{folder + "/%"}));
        // The LIKE matches every depth below the folder, and "%" or "_" in the folder name act as
        // wildcards; keeping only songs whose parent equals the folder exactly drops both kinds of
        // extra match.
        for (Iterator<Song> it = songs.iterator(); it.hasNext(); ) {
            if (!folder.equals(new File(it.next().path).getParent())) {
                it.remove();
            }
        }
        return songs;
    }
}
