/*
 * Fetches gift icons off the main thread and keeps each decoded bitmap by URL in a static map
 * shared by every instance. preload registers a callback under the URL and starts at most one
 * download per URL on a two-thread pool; the result is posted to the main thread, stored there and
 * handed to each callback waiting on that URL. The maps are plain HashMaps changed on the main
 * thread, so load and preload need to run there too.
 */
package wetc.mylibrary.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wetc.mylibrary.c.GiftItem;
import wetc.mylibrary.c.HttpUtils;

/** Gift icons: each is fetched once over HTTP and kept; callbacks run on the main thread. */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onImageLoaded(String iconUrl, Bitmap bmp);
    }

    private static final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();
    /**
     * URLs with a download under way, each with the callbacks to tell when it ends.
     */
    private static final Map<String, List<ImageLoadCallback>> fetching = new HashMap<String, List<ImageLoadCallback>>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The kept icon of gift, or null while it is being fetched (callback gets it then). */
    public Bitmap load(Context context, GiftItem gift, ImageLoadCallback callback) {
        Bitmap icon = icons.get(gift.getIconUrl());
        if (null == icon) {
            preload(context, gift, callback);
        }
        return icon;
    }

    /** Starts fetching the icon of gift unless it is kept or already on its way. */
    public void preload(Context context, GiftItem gift, ImageLoadCallback callback) {
        final String iconUrl = gift.getIconUrl();
        // A kept icon returns without calling the callback; load has already returned the bitmap
        // in that case.
        if (icons.containsKey(iconUrl)) {
            return;
        }
        List<ImageLoadCallback> callbacks = fetching.get(iconUrl);
        // Only the first request for a URL starts a download; later ones join its callback list.
        if (null == callbacks) {
            callbacks = new ArrayList<ImageLoadCallback>();
            fetching.put(iconUrl, callbacks);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap icon = fetch(iconUrl);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed fetch stores nothing, so the next load of that URL tries
                            // again; the waiting callbacks still get null.
                            if (null != icon) {
                                icons.put(iconUrl, icon);
                            }
                            // Removing the entry before calling back means a request made after
                            // this point starts a new download instead of joining a finished one.
                            for (ImageLoadCallback waiting : fetching.remove(iconUrl)) {
                                waiting.onImageLoaded(iconUrl, icon);
                            }
                        }
                    });
                }
            });
        }
        // A null callback only warms the cache.
        if (null != callback) {
            callbacks.add(callback);
        }
    }

    private static Bitmap fetch(String iconUrl) {
        // Any exception while opening or decoding yields null.
        try {
            InputStream in = HttpUtils.openStream(iconUrl, null, HttpUtils.METHOD_GET);
            if (null != in) {
                Bitmap icon = BitmapFactory.decodeStream(in);
                in.close();
                return icon;
            }
        } catch (Exception e) {
            // no icon: the cell keeps the default one
        }
        return null;
    }
}
