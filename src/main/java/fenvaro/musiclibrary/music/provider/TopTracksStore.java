/*
 * Counts plays per song in its own SQLite database, one row per song id. getInstance shares one
 * helper per application context, increasePlayCount adds one to a song's count, queryTopTracks
 * reads the most played ids with their counts, and removeItem forgets a song.
 */
package fenvaro.musiclibrary.music.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * How many times each song has been played.
 */
public class TopTracksStore extends SQLiteOpenHelper {
    private static TopTracksStore instance;
    private final Context context;

    private TopTracksStore(Context context) {
        super(context, "top_tracks.db", null, 1);
        this.context = context;
    }

    public static synchronized TopTracksStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TopTracksStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE top (songid INTEGER PRIMARY KEY, playcount INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void increasePlayCount(long songId) {
        SQLiteDatabase db = getWritableDatabase();
        // This creates the row at 0 only when it is absent and the next statement adds one, so a
        // first play leaves count 1 and each later play adds 1.
        db.execSQL("INSERT OR IGNORE INTO top (songid, playcount) VALUES (?, 0)", new Object[]{songId});
        db.execSQL("UPDATE top SET playcount = playcount + 1 WHERE songid = ?", new Object[]{songId});
    }

    /** The song ids, most played first. */
    public Cursor queryTopTracks(int limit) {
        // Equal counts come back in no fixed order; the limit becomes the SQL LIMIT, so 0 returns
        // no rows. The caller closes the cursor.
        return getReadableDatabase().query("top", new String[]{"songid", "playcount"}, null, null,
                null, null, "playcount DESC", String.valueOf(limit));
    }

    public void removeItem(long songId) {
        getWritableDatabase().delete("top", "songid = ?", new String[]{String.valueOf(songId)});
    }
}
