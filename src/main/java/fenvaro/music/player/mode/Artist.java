package fenvaro.music.player.mode;

/**
 * An artist of the media store with the number of its albums and songs.
 */
public class Artist {
    public long id;
    public String name;
    public int albumCount;
    public int songCount;

    /**
     * Stores the values as given; no count or name is checked.
     */
    public Artist(long id, String name, int albumCount, int songCount) {
        this.id = id;
        this.name = name;
        this.albumCount = albumCount;
        this.songCount = songCount;
    }
}
