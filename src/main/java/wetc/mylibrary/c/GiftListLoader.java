/*
 * Downloads the gift list XML in the background, parses it into GiftItems and hands the result to
 * a listener on the UI thread. start runs the task on a new cached thread pool; because an
 * AsyncTask executes only once, a loader that has already run forwards later start calls to a
 * chained loader, cancelling itself first if still running. A failed fetch or parse yields null,
 * and onPostExecute passes the list on and then starts loading every icon.
 */
package wetc.mylibrary.c;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wetc.mylibrary.GiftManager;
import wetc.mylibrary.d.ImageLoader;

public class GiftListLoader extends AsyncTask<String, Integer, ArrayList<GiftItem>> {
    private Context context;
    private GiftListListener listener;

    private ImageLoader imageLoader;

    // the loader that a later start runs on, as a task runs only once
    private GiftListLoader restarted;

    public void start(Context context, GiftListListener listener) {
        this.imageLoader = new ImageLoader();

        if (this.getStatus() == Status.RUNNING) {
            this.cancel(true);
        }
        // Any status other than PENDING means this task was already executed, so the request goes
        // to the chained loader, which forwards again if it has run too.
        if (this.getStatus() != Status.PENDING) {
            if (null == restarted) restarted = new GiftListLoader();
            restarted.start(context, listener);
            return;
        }

        this.context = context;
        this.listener = listener;
        ExecutorService executorService = Executors.newCachedThreadPool();
        executeOnExecutor(executorService, "eq_aa/giftList.xml");
    }

    /**
     * Returns null instead of throwing, so callers must check the stream.
     */
    public InputStream fetchStream(String url) {
        try {
            return HttpUtils.openStream(url, null, HttpUtils.METHOD_GET);
        } catch (Exception e) {
            // DO NOTHING
        }
        return null;
    }

    @Override
    protected ArrayList<GiftItem> doInBackground(String... params) {
        return loadGifts(params);
    }

    @Override
    protected void onPostExecute(ArrayList<GiftItem> gifts) {
        deliverGifts(gifts);
    }

    protected ArrayList<GiftItem> loadGifts(String... configFiles) {
        // Only the first parameter is used; from start it is the file name, appended to the base
        // URL.
        ArrayList<GiftItem> gifts = parseGiftList(GiftListParser.BASE_URL + configFiles[0]);
        return gifts;
    }

    private ArrayList<GiftItem> parseGiftList(String url) {
        // the stream is closed when parsing throws too
        try (InputStream inputStream = this.fetchStream(url)) {
            if (null != inputStream) {
                GiftListParser parser = new GiftListParser(context);
                ArrayList<GiftItem> gifts = parser.parse(inputStream);
                return gifts;
            }
        } catch (Exception e) {
            // DO NOTHING
        }
        // Null covers a missing stream and any fetch or parse error alike.
        return null;
    }

    /**
     * Runs on the UI thread through onPostExecute. A non-empty list reaches the listener before
     * icon loading begins; the loop then calls load and preload for each gift with no callback.
     */
    protected void deliverGifts(ArrayList<GiftItem> gifts) {
        try {
            if (null != gifts && gifts.size() > 0) {
                if (null != gifts && gifts.size() > 0) {
                    if (null != listener) {
                        listener.onGiftListLoaded(gifts);
                    }

                    // preload all icons;
                    int count = gifts.size();
                    for (int i = 0; i < count; i++) {
                        imageLoader.load(GiftManager.appContext, gifts.get(i), null);
                        imageLoader.preload(GiftManager.appContext, gifts.get(i), null);
                    }
                }
            } else if (null != listener) {
                // a failed or empty load is told too, so the screen stops waiting
                listener.onGiftListLoaded(gifts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels this task and, through recursion, every loader chained behind it, since a restarted
     * load runs on a chained loader.
     */
    public void cancelLoading() {
        try {
            this.cancel(true);
            if (null != restarted) restarted.cancelLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
