// Stand-in for the device's media store (android.provider.MediaStore, authority "media"): a small
// SQLite-backed ContentProvider for the audio URIs. Registered with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package device.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Playlists;
import android.provider.MediaStore.MediaColumns;

public class MediaStoreProvider extends ContentProvider {

    private static final String AUTHORITY = "media";

    private static final int MEDIA = 1;
    private static final int MEDIA_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ALBUMS_ID = 4;
    private static final int ARTISTS = 5;
    private static final int ARTIST_ALBUMS = 6;
    private static final int GENRES = 7;
    private static final int GENRE_MEMBERS = 8;
    private static final int PLAYLISTS = 9;
    private static final int PLAYLISTS_ID = 10;
    private static final int PLAYLIST_MEMBERS = 11;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Any volume segment matches, so external and internal URIs share one set of tables in
        // this stub, unlike the device's media store, which keeps separate storage for each
        // volume.
        MATCHER.addURI(AUTHORITY, "*/audio/media", MEDIA);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/albums/#", ALBUMS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/artists/#/albums", ARTIST_ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/genres", GENRES);
        MATCHER.addURI(AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#", PLAYLISTS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members", PLAYLIST_MEMBERS);
    }

    // The song columns, as they appear in the songs table and in the member views.
    private static final String SONG_COLUMNS = MediaColumns.DATA + ", "
            + MediaColumns.TITLE + ", "
            + AudioColumns.TITLE_KEY + ", "
            + AudioColumns.ARTIST + ", "
            + AudioColumns.ARTIST_ID + ", "
            + AudioColumns.ALBUM + ", "
            + AudioColumns.ALBUM_ID + ", "
            + AudioColumns.DURATION + ", "
            + AudioColumns.TRACK + ", "
            + AudioColumns.YEAR + ", "
            + MediaColumns.DATE_ADDED + ", "
            + AudioColumns.IS_MUSIC + ", "
            + AudioColumns.GENRE + ", "
            + AudioColumns.GENRE_ID;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "media.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE audio ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_data TEXT, title TEXT, title_key TEXT, "
                    + "artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, "
                    + "duration INTEGER, track INTEGER, year INTEGER, date_added INTEGER, "
                    + "is_music INTEGER DEFAULT 1, genre TEXT, genre_id INTEGER, album_art TEXT)");
            // Name -> id tables for artist and album ids.
            db.execSQL("CREATE TABLE artist_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
            db.execSQL("CREATE TABLE album_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
            db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");

            db.execSQL("CREATE VIEW album_view AS SELECT "
                    + "album_id AS _id, album, album_id, artist, COUNT(*) AS numsongs, MAX(album_art) AS album_art "
                    + "FROM audio WHERE album_id IS NOT NULL GROUP BY album_id");
            db.execSQL("CREATE VIEW artist_view AS SELECT "
                    + "artist_id AS _id, artist, "
                    + "COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks "
                    + "FROM audio WHERE artist_id IS NOT NULL GROUP BY artist_id");
            db.execSQL("CREATE VIEW genre_members_view AS SELECT "
                    + "_id, _id AS audio_id, " + SONG_COLUMNS + " FROM audio");
            db.execSQL("CREATE VIEW playlist_members_view AS SELECT "
                    + "members._id AS _id, members.audio_id AS audio_id, "
                    + "members.playlist_id AS playlist_id, members.play_order AS play_order, "
                    + SONG_COLUMNS + " FROM members JOIN audio ON audio._id = members.audio_id");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives a null type in this stub, unlike the device's media store, which answers
        // MIME types such as vnd.android.cursor.dir/audio for its audio URIs.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri)) {
            case MEDIA:
                qb.setTables("audio");
                break;
            case ALBUMS:
                qb.setTables("album_view");
                break;
            case ALBUMS_ID:
                qb.setTables("album_view");
                qb.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
            case ARTISTS:
                qb.setTables("artist_view");
                break;
            case ARTIST_ALBUMS:
                qb.setTables("album_view");
                qb.appendWhere("_id IN (SELECT album_id FROM audio WHERE artist_id=" + idAt(uri, 3) + ")");
                break;
            case GENRES:
                qb.setTables("genres");
                // As on the device, only the genres that songs have are listed.
                qb.appendWhere("_id IN (SELECT genre_id FROM audio)");
                break;
            case GENRE_MEMBERS:
                qb.setTables("genre_members_view");
                qb.appendWhere("genre_id=" + idAt(uri, 3));
                break;
            case PLAYLISTS:
                qb.setTables("playlists");
                break;
            case PLAYLIST_MEMBERS:
                qb.setTables("playlist_members_view");
                qb.appendWhere("playlist_id=" + idAt(uri, 3));
                break;
            // A single song (audio/media/#) or a single playlist (audio/playlists/#) cannot be
            // queried in this stub and throws, unlike the device's media store, which returns that
            // row.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        Cursor c = qb.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues(initial);
        long id;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                assignIds(db, values);
                if (!values.containsKey(MediaColumns.DATE_ADDED)) {
                    values.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                }
                id = db.insert("audio", null, values);
                break;
            case PLAYLISTS:
                id = db.insert("playlists", null, values);
                break;
            case PLAYLIST_MEMBERS:
                values.put(Playlists.Members.PLAYLIST_ID, idAt(uri, 3));
                id = db.insert("members", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues initial, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues(initial);
        int count;
        switch (MATCHER.match(uri)) {
            case MEDIA_ID:
                assignIds(db, values);
                // The selection and its arguments are ignored here and only the id in the URI
                // picks the row, whereas the device's media store also applies the selection.
                count = db.update("audio", values, "_id=" + ContentUris.parseId(uri), null);
                break;
            case PLAYLISTS_ID:
                count = db.update("playlists", values, "_id=" + ContentUris.parseId(uri), null);
                break;
            // Updating songs through audio/media with a selection throws in this stub, unlike the
            // device's media store, which updates the matching rows.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                // Genre membership lives in the song row; playlist membership goes with it.
                db.delete("members", "audio_id IN (SELECT _id FROM audio WHERE " + selection + ")", selectionArgs);
                count = db.delete("audio", selection, selectionArgs);
                break;
            case PLAYLISTS_ID: {
                long playlistId = ContentUris.parseId(uri);
                // The selection and its arguments are ignored for a playlist URI in this stub,
                // unlike the device's media store, which also applies them.
                db.delete("members", "playlist_id=" + playlistId, null);
                count = db.delete("playlists", "_id=" + playlistId, null);
                break;
            }
            case PLAYLIST_MEMBERS:
                count = db.delete("members", "playlist_id=" + idAt(uri, 3) + " AND " + selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        notifyChange(uri);
        return count;
    }

    // Sets artist_id/album_id/genre_id from the names when the ids are not given, and title_key.
    private static void assignIds(SQLiteDatabase db, ContentValues values) {
        if (values.containsKey(AudioColumns.ARTIST) && !values.containsKey(AudioColumns.ARTIST_ID)) {
            putId(values, AudioColumns.ARTIST_ID, idForName(db, "artist_names", values.getAsString(AudioColumns.ARTIST)));
        }
        if (values.containsKey(AudioColumns.ALBUM) && !values.containsKey(AudioColumns.ALBUM_ID)) {
            putId(values, AudioColumns.ALBUM_ID, idForName(db, "album_names", values.getAsString(AudioColumns.ALBUM)));
        }
        if (values.containsKey(AudioColumns.GENRE) && !values.containsKey(AudioColumns.GENRE_ID)) {
            putId(values, AudioColumns.GENRE_ID, idForName(db, "genres", values.getAsString(AudioColumns.GENRE)));
        }
        if (values.containsKey(MediaColumns.TITLE)) {
            values.put(AudioColumns.TITLE_KEY, MediaStore.Audio.keyFor(values.getAsString(MediaColumns.TITLE)));
        }
    }

    private static void putId(ContentValues values, String column, long id) {
        if (id > 0) {
            values.put(column, id);
        } else {
            values.putNull(column);
        }
    }

    // The id of a name in a (_id, name) table, adding the name when it is new; -1 for no name.
    private static long idForName(SQLiteDatabase db, String table, String name) {
        if (name == null) {
            return -1;
        }
        Cursor c = db.query(table, new String[] {"_id"}, "name=?", new String[] {name}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues row = new ContentValues();
        row.put("name", name);
        return db.insert(table, null, row);
    }

    private static long idAt(Uri uri, int segment) {
        return Long.parseLong(uri.getPathSegments().get(segment));
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
