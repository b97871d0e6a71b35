/*
 * Tests the gift list screen against a local HTTP server. Before each test the list URL points at
 * a port that has just been freed, so nothing answers, and GiftManager's cached gift list is
 * cleared by reflection. Tests that need data point the URL at a GiftServer and start it. waitFor
 * moves real time and the main looper on together, so background loading and the UI updates it
 * posts both get to run.
 */
package wetc.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import fenvaro.music.player.Host;
import server.GiftServer;
import wetc.mylibrary.activity.GiftActivity;
import wetc.mylibrary.c.GiftItem;
import wetc.mylibrary.c.GiftListLoader;
import wetc.mylibrary.c.GiftListParser;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftActivityTest {
    private GiftServer server;

    /** Points the gift list at the stand-in, which listens but answers only once started. */
    private void pointAtGiftServer() throws IOException {
        server = new GiftServer();
        GiftListParser.BASE_URL = server.address;
    }

    @Before
    public void serverDownAndNothingLoaded() throws Exception {
        // Port 0 gets a free port from the system. Closing it at once leaves a URL where
        // connections are refused, so the load fails as if the server were down.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        GiftListParser.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        // The gifts field is static, so without clearing it a list loaded by one test would carry
        // over to the next.
        Field gifts = GiftManager.class.getDeclaredField("gifts");
        gifts.setAccessible(true);
        gifts.set(null, null);
    }

    @After
    public void stopServer() {
        // Only tests that created a server have one to stop.
        if (server != null) server.http.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds. The real sleep lets background threads
        // work, and idleFor moves the looper clock on so posted and delayed UI tasks run. The
        // closing assert fails the test if time ran out.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static ImageView icon(GridView grid, int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.iv_gift_icon);
    }

    /**
     * Returns only once the loading spinner is gone, whether the load worked or failed.
     */
    private GiftActivity openLoaded(Intent intent) throws Exception {
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.iv_gift_loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void showsSpinnerThenServerAppsWithIconsButNotItself() throws Exception {
        pointAtGiftServer();
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class).setup().get();
        View loading = activity.findViewById(R.id.iv_gift_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The server starts only after the activity is up, so the spinner is seen while the
        // request is still unanswered.
        server.http.start();
        GridView grid = activity.findViewById(R.id.lvGift);
        // Waits until both rows exist and both icons have been decoded into bitmaps.
        waitFor(() -> grid.getChildCount() == 2 && icon(grid, 0).getDrawable() instanceof BitmapDrawable
                && icon(grid, 1).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(Arrays.asList("Bass & Drums", "Radio Maps"), Host.texts(grid));
        Host.screenshot(activity, "gift");
    }

    @Test
    public void tapRecordsTheGiftAndOpensItsStorePage() throws Exception {
        pointAtGiftServer();
        server.http.start();
        GiftActivity activity = openLoaded(new Intent());
        GridView grid = activity.findViewById(R.id.lvGift);
        waitFor(() -> grid.getChildCount() == 2);
        // Clicking row 1, Radio Maps, must open its store page and save its package name under a
        // preference key of the same name.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.radio", store.getDataString());
        assertEquals("com.example.radio", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("com.example.radio", null));
    }

    @Test
    public void serverDownLeavesAnEmptyUsableScreen() throws Exception {
        // No server is started, so the load fails against the freed port; the screen still stops
        // loading, shows no gifts and keeps a working back button.
        GiftActivity activity = openLoaded(new Intent());
        assertEquals(0, ((GridView) activity.findViewById(R.id.lvGift)).getCount());
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAdsAnswersUnpaid() throws Exception {
        GiftActivity activity = openLoaded(new Intent().putExtra("pro_pageName", "library"));
        View removeAds = activity.findViewById(R.id.tv_remove_ads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        assertEquals(activity.getString(R.string.remove_ads_unpaid), ShadowToast.getTextOfLatestToast());
        // The remove-ads tap only shows the unpaid toast: the activity neither finishes nor starts
        // another.
        assertTrue(!activity.isFinishing() && shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void aLoaderStartedAgainWhileRunningAndAfterLoadsAgain() throws Exception {
        pointAtGiftServer();
        server.http.start();
        GiftListLoader loader = new GiftListLoader();
        List<List<GiftItem>> told = new ArrayList<List<GiftItem>>();
        loader.start(RuntimeEnvironment.getApplication(), told::add);
        // A second start while the first is still loading adds no second result, as the count of
        // one shows. A start after that one finished loads again and reports both gifts.
        loader.start(RuntimeEnvironment.getApplication(), told::add);
        waitFor(() -> told.size() == 1);
        loader.start(RuntimeEnvironment.getApplication(), told::add);
        waitFor(() -> told.size() == 2);
        assertEquals(2, told.get(1).size());
    }
}
