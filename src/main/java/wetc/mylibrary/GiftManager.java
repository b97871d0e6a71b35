package wetc.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

import wetc.mylibrary.c.GiftItem;
import wetc.mylibrary.c.GiftListListener;
import wetc.mylibrary.c.GiftListLoader;

/** The gift list (loaded once from the gift server and kept), clicks on gifts and the remove-ads purchase. */
public class GiftManager {
    /**
     * The application context is stored, so this static field holds no activity.
     */
    public static Context appContext;

    private static List<GiftItem> gifts;

    /** The loaded gifts, or null when no list has been loaded yet. */
    public static List<GiftItem> getGifts() {
        return gifts;
    }

    public static void fetchGifts(Context context, final GiftListListener listener) {
        appContext = context.getApplicationContext();
        new GiftListLoader().start(context, new GiftListListener() {
            @Override
            public void onGiftListLoaded(List<GiftItem> list) {
                // Kept before the listener runs, so getGifts already returns the list inside the
                // callback.
                gifts = list;
                listener.onGiftListLoaded(list);
            }
        });
    }

    /** Opens the store's page of the tapped gift. */
    public static void reportClick(Activity activity, String packageName, String from) {
        // packageName goes into the store's details URI as given.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Remove ads is a purchase. Billing stand-in (the project holds no billing service): the
     * purchase always answers unpaid, so nothing unlocks and the user is told so.
     */
    public static void removeAds(Activity activity, String pageName) {
        // Only a short notice is shown; nothing is unlocked.
        Toast.makeText(activity, R.string.remove_ads_unpaid, Toast.LENGTH_SHORT).show();
    }
}
