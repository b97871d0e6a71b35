package fenvaro.music.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, one SharedPreferences key per setting.
 */
public class Preferences {
    private final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    /** The custom artwork of an artist, album or song, "" when there is none. */
    public String getArtwork(String mediaType, long id) {
        return prefs.getString("artwork_" + mediaType + "_" + id, "");
    }

    public void setArtwork(String mediaType, long id, String path) {
        prefs.edit().putString("artwork_" + mediaType + "_" + id, path).apply();
    }

    /** The sort of the album and Top tracks songs: 0 title, 1 artist, 2 album, 3 duration, 4 date
     * added, 5 file name, 6 year, 7 track; -1 (unset) keeps each list's own order. */
    public int getSortType() {
        return prefs.getInt("sort_type", -1);
    }

    public void setSortType(int sortType) {
        prefs.edit().putInt("sort_type", sortType).apply();
    }

    /** 0 ascending, 1 descending. */
    public int getSortOrder() {
        return prefs.getInt("sort_order", 0);
    }

    public void setSortOrder(int sortOrder) {
        prefs.edit().putInt("sort_order", sortOrder).apply();
    }

    // The library pages: grid (0) or list (1) per page, opening the player after a tap.

    /** Recent page and the artist's songs. */
    public int getLayoutMode() {
        return prefs.getInt("song_layout_mode", 0);
    }

    public void setLayoutMode(int mode) {
        prefs.edit().putInt("song_layout_mode", mode).apply();
    }

    public int getGenreLayoutMode() {
        return prefs.getInt("genre_layout_mode", 0);
    }

    public void setGenreLayoutMode(int mode) {
        prefs.edit().putInt("genre_layout_mode", mode).apply();
    }

    /** Tracks page, album page and playlist page. */
    public int getTrackViewMode() {
        return prefs.getInt("track_view_mode", 0);
    }

    public void setTrackViewMode(int mode) {
        prefs.edit().putInt("track_view_mode", mode).apply();
    }

    public int getAlbumLayoutMode() {
        return prefs.getInt("album_layout_mode", 0);
    }

    public void setAlbumLayoutMode(int mode) {
        prefs.edit().putInt("album_layout_mode", mode).apply();
    }

    public int getArtistViewMode() {
        return prefs.getInt("artist_view_mode", 0);
    }

    public void setArtistViewMode(int mode) {
        prefs.edit().putInt("artist_view_mode", mode).apply();
    }

    public int getArtistAlbumViewType() {
        return prefs.getInt("artist_album_view_type", 0);
    }

    public void setArtistAlbumViewType(int mode) {
        prefs.edit().putInt("artist_album_view_type", mode).apply();
    }

    public int getPlaylistLayoutMode() {
        return prefs.getInt("playlist_layout_mode", 0);
    }

    public void setPlaylistLayoutMode(int mode) {
        prefs.edit().putInt("playlist_layout_mode", mode).apply();
    }

    /** Whether a tap on a song in the library opens the player page. */
    public boolean isAutoOpenPlayer() {
        return prefs.getBoolean("auto_open_player", true);
    }
}
