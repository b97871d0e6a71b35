package fenvaro.musiclibrary.music.model;

/**
 * A playlist of the media store, or one of the lists built from the play history (Top tracks).
 */
public class Playlist {
    /**
     * -1 for Favorites and Recently played when not read from the media store, TOP_TRACKS_ID for
     * Top tracks.
     */
    public long id;
    public String name;
    public int trackCount;

    public Playlist(long id, String name, int trackCount) {
        this.id = id;
        this.name = name;
        this.trackCount = trackCount;
    }
}
