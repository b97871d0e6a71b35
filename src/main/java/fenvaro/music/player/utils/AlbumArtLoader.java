/*
 * Finds the file path of an album's cover through the MediaStore albums provider and decodes that
 * file into a downscaled bitmap wrapped in a SoftReference. loadAlbumArtBitmap chains the two
 * steps: it rejects non-positive ids, queries the path, then decodes toward a 40 by 40 target
 * scaled by ActivityHelper.density. A missing path or a thrown exception becomes a null return, so
 * callers check for null before use.
 */
package fenvaro.music.player.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.lang.ref.SoftReference;

import wetc.mylibrary.ActivityHelper;

public class AlbumArtLoader {

    /**
     * Appends albumId to the external albums content uri and reads the ALBUM_ART column of the
     * first row only; no cursor, no row or any exception gives null.
     */
    public static String queryAlbumArtPath(final Context context, String albumId) {
        try {
            String albumArtPath = null;
            Uri artworkUri = Uri.parse("content://media/external/audio/albums/" + albumId);
            String[] projection = new String[]{
                    MediaStore.Audio.Albums.ALBUM_ART,
            };

            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(artworkUri, projection, "album_art != '' or album_art != null", null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    albumArtPath = cursor.getString(0);
                }
                cursor.close();
            }
            return albumArtPath;
        } catch (Exception e) {
            return null;
        }
    }

    public static SoftReference<Bitmap> loadAlbumArtBitmap(final Context context, int albumId) {

        if (albumId <= 0) {
            return null;
        }
        String path = queryAlbumArtPath(context, String.valueOf(albumId));
        if (path == null || path.isEmpty()) {
            return null;
        }
        // Target size in pixels: with a density of 3.0 both sides come to 120.
        int width = (int) (40.f * ActivityHelper.density);
        int height = (int) (40.f * ActivityHelper.density);
        return decodeScaledBitmap(
                path,
                width,
                height);
    }

    public static SoftReference<Bitmap> decodeScaledBitmap(String path, int desWdith, int desHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            final int calWidth = options.outWidth / desWdith;
            final int calHeight = options.outHeight / desHeight;
            // Takes the larger ratio so the decoded image is not much above target on either side.
            // Example: a 600 by 300 file at 120 by 120 gives 5 and 2, so 5, which the decoder
            // rounds down to the power of two 4; a ratio of 0 or 1 decodes at full size. A zero
            // target size throws and is caught, giving null.
            options.inSampleSize = calWidth > calHeight ? calWidth : calHeight;
            options.inJustDecodeBounds = false;
            // The GC may clear a SoftReference under memory pressure, and decodeFile can return
            // null, so get() on the result may be null.
            return new SoftReference<>(BitmapFactory.decodeFile(path, options));
        } catch (Exception e) {
            return null;
        }
    }
}
