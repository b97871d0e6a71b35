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
}
