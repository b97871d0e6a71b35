package fenvaro.musiclibrary.music.model;

/**
 * A genre of the media store.
 */
public class Genre {
    /**
     * The id is an int, while song and playlist ids are long.
     */
    public int id;
    public String name;

    public Genre(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
