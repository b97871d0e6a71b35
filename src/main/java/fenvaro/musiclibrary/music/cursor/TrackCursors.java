package fenvaro.musiclibrary.music.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.MediaColumns;

import java.util.ArrayList;

import fenvaro.musiclibrary.music.provider.RecentTracksStore;
import fenvaro.musiclibrary.music.provider.TopTracksStore;

/**
 * A class that gives track listings with varying criteria
 */
public class TrackCursors extends PlaylistQuery {

    public enum Source {
        TopTracks,
        RecentSongs,
    }

    private static Context context;
    protected static Source source;

    /** Chooses the list that consumeCursor() reads. */
    public static void setSource(Context context, Source source) {
        TrackCursors.context = context.getApplicationContext();
        TrackCursors.source = source;
    }

    /**
     * 提供一个全局变量给Activity获取Cursor
     * 这里 针对 底部TopTracks 和 RecentSongs
     * 如果添加不需要对歌曲进行处理的可以 定义标识 Source
     * 然后 就可以 底部 不处理 添加自己的逻辑了
     */
    public static Cursor consumeCursor() {
        // Stays null for any source other than the two listed, and the store cleanup below is
        // skipped.
        IdOrderedCursor cursor = null;
        if (source == TrackCursors.Source.TopTracks) {
            cursor = TrackCursors.topTracksCursor(context);
        } else if (source == TrackCursors.Source.RecentSongs) {
            cursor = TrackCursors.recentSongsCursor(context);
        }
        /**
         * 这里会对 歌曲 进行非法性 判断 比如 被删除 或者 不存在
         */
        if (cursor != null) {
            // Ids with no matching media row, for example deleted songs, are purged from the store
            // they came from so they are not queried again.
            ArrayList<Long> ids = cursor.getUnlistedIds();
            if (ids != null && ids.size() > 0) {
                for (long id : ids) {
                    if (source == TrackCursors.Source.TopTracks) {
                        TopTracksStore.getInstance(context).removeItem(id);
                    } else if (source == TrackCursors.Source.RecentSongs) {
                        RecentTracksStore.getInstance(context).removeItem(id);
                    }
                }
            }
        }
        return cursor;
    }

    /**
     * Build a cursor containing all the top played tracks
     *
     * @param context The {@link Context} to use
     * @return A cursor with all the top tracks of the user
     */
    public static final IdOrderedCursor topTracksCursor(final Context context) {
        final TopTracksStore mt = TopTracksStore.getInstance(context);
        // Asks for at most 99 top tracks.
        final Cursor cursor = mt.queryTopTracks(99);
        // The id cursor is closed in every case, including when building throws; the returned
        // cursor wraps a separate query.
        try {
            return buildIdCursor(context, cursor, cursor.getColumnIndex("songid"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Build a cursor containing all the recent tracks
     *
     * @param context The {@link Context} to use
     * @return A cursor with all the recent tracks of the user
     */
    public static final IdOrderedCursor recentSongsCursor(final Context context) {
        final RecentTracksStore rt = RecentTracksStore.getInstance(context);
        // A null argument is passed through to the store's query unchanged.
        final Cursor cursor = rt.queryRecentIds(null);
        try {
            return buildIdCursor(context, cursor, cursor.getColumnIndex("songid"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates an {@link IdOrderedCursor} from an existing cursor using the ids.
     *
     * @param context The {@link Context} to use
     * @param cursor  The Cursor that contains all of the ids
     * @param field   The index of the id column in the cursor
     * @return A cursor with the proper track order
     */
    public static final IdOrderedCursor buildIdCursor(final Context context, final Cursor cursor, final int field) {
        // Returns null for a missing or empty id cursor, so callers must check before use.
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }

        // Builds a clause such as "_id IN (5,9,2)" for ids 5, 9 and 2; the ids are numbers, so no
        // quoting is needed.
        final StringBuilder where = new StringBuilder();
        where.append(MediaColumns._ID + " IN (");
        // Keeps the store's order; the media query returns rows in its own order and
        // IdOrderedCursor restores this one.
        final long[] results = new long[cursor.getCount()];

        long id = cursor.getLong(field);
        where.append(id);
        results[cursor.getPosition()] = id;

        while (cursor.moveToNext()) {
            where.append(",");
            id = cursor.getLong(field);
            results[cursor.getPosition()] = id;
            where.append(String.valueOf(id));
        }
        where.append(")");

        final Cursor c = query(context, where.toString(), null);
        if (c != null) {
            // No extras are attached, so extras stays empty.
            return new IdOrderedCursor(c, results, MediaColumns._ID, null);
        }
        return null;
    }
}
