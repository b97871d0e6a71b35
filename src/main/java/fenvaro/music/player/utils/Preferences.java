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
}
