/*
 * Keeps a play history in its own SQLite database, apart from the media store. getInstance shares
 * one helper per application context, addSongId writes a song's row with the current time,
 * queryRecentIds reads the ids back newest first, and removeItem drops one. Since songid is the
 * primary key, a replayed song keeps a single row whose new time moves it back to the front.
 */
package fenvaro.musiclibrary.music.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The songs played lately, most recent first: one row per song id with the time it last played.
 */
public class RecentTracksStore extends SQLiteOpenHelper {
    private static RecentTracksStore instance;
    private final Context context;

    private RecentTracksStore(Context context) {
        super(context, "recent_tracks.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized so two threads can't each build a helper; a new one is made whenever the
     * application context differs from the one held.
     */
    public static synchronized RecentTracksStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RecentTracksStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recent (songid INTEGER PRIMARY KEY, timeplayed INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addSongId(long songId) {
        ContentValues values = new ContentValues();
        values.put("songid", songId);
        values.put("timeplayed", System.currentTimeMillis());
        // CONFLICT_REPLACE drops the song's existing row and inserts this one, so a second play
        // updates the time instead of failing on the primary key.
        getWritableDatabase().insertWithOnConflict("recent", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The song ids, most recent first; limit may be null for all of them. */
    public Cursor queryRecentIds(String limit) {
        // songid INTEGER PRIMARY KEY is the rowid, so when two plays share a millisecond the
        // larger song id comes first; the caller must close the cursor.
        return getReadableDatabase().query("recent", new String[]{"songid"}, null, null, null, null,
                "timeplayed DESC, rowid DESC", limit);
    }

    public void removeItem(long songId) {
        getWritableDatabase().delete("recent", "songid = ?", new String[]{String.valueOf(songId)});
    }
}
