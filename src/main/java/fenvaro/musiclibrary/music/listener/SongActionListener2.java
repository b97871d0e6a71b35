package fenvaro.musiclibrary.music.listener;

import fenvaro.musiclibrary.music.model.Song;

/**
 * What a page does after a song action: a song's tags changed, a song was deleted, and the three
 * artwork choices of a row (gallery, online search, reset) for the item of that type, id and list
 * position.
 */
public interface SongActionListener2 {
    /**
     * Gets the song with its newly saved tags.
     */
    void onSongUpdated(Song song);

    /**
     * Called once for each id of a confirmed delete, after the media store and files were changed.
     */
    void onSongDeleted(long songId);

    /** Artwork from the gallery. */
    void onEntryRemoved(long id, int position);

    /** Artwork from the online search; title is the search text. */
    void onEntryCreated(int type, long id, int position, String title);

    /** Artwork reset to the default. */
    void onEntryChanged(int type, long id, int position, String title);
}
