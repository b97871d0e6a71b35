package fenvaro.music.player.mode;

/**
 * An album of the media store: its id, title, artist and number of songs.
 */
public class AlbumSong {
    /**
     * Fields are public and unchecked, so null titles and any count are stored as given.
     */
    public long albumId;
    public String title;
    public String artist;
    public int songCount;

    public AlbumSong(long albumId, String title, String artist, int songCount) {
        this.albumId = albumId;
        this.title = title;
        this.artist = artist;
        this.songCount = songCount;
    }
}
