package fenvaro.musiclibrary.music.model;

/**
 * A song of the media store. A queued copy of a song gets another id (and so another key) while
 * it keeps the path and tags of the original.
 */
public class Song {
    public long id;
    public long albumId;
    public long artistId;
    public String album;
    public String title;
    public String artist;
    public String path;
    /**
     * showSongInfoDialog narrows this to int.
     */
    public long duration;
    public String genre;
    public long key;

    /**
     * The arguments come in the order album, title, artist, artistId, not in field order.
     */
    public Song(long id, long albumId, String album, String title, String artist, long artistId,
                String path, long duration, String genre) {
        this.id = id;
        this.albumId = albumId;
        this.album = album;
        this.title = title;
        this.artist = artist;
        this.artistId = artistId;
        this.path = path;
        this.duration = duration;
        this.genre = genre;
        // key takes the id once here; later changes to id do not move key.
        this.key = id;
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbum() {
        return album;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public String getGenre() {
        return genre;
    }

    public long getKey() {
        return key;
    }
}
