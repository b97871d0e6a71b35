package fenvaro.musiclibrary.music.listener;

import fenvaro.musiclibrary.music.model.Song;

/**
 * Told when the edit-tags dialog has saved a song's new tags.
 */
public interface SongActionListener {
    /**
     * The song carries the saved tags, path and genre; album id, artist id and duration are 0.
     */
    void onSongUpdated(Song song);
}
