package wetc.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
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
import wetc.mylibrary.activity.GiftActivity;
import wetc.mylibrary.c.GiftItem;
import wetc.mylibrary.c.GiftListParser;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftActivityTest {
    private HttpServer server;
    private final CountDownLatch listReleased = new CountDownLatch(1);

    /**
     * Stand-in for the gift server: serves eq_aa/giftList.xml (two apps and the app itself) once
     * the test releases it, and a solid PNG for every icon.
     */
    private void startGiftServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String list = "<?xml version=\"1.0\" encoding=\"utf-8\"?><apps>"
                + app(1, "Bass Booster", "com.example.bass", base) + app(2, "Radio Maps", "com.example.radio", base)
                + app(3, "Music Player", RuntimeEnvironment.getApplication().getPackageName(), base) + "</apps>";
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xFFE65100);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.createContext("/eq_aa/giftList.xml", exchange -> {
            try {
                listReleased.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            reply(exchange, list.getBytes("UTF-8"));
        });
        server.createContext("/icons/", exchange -> reply(exchange, png.toByteArray()));
        server.start();
        GiftListParser.BASE_URL = base;
    }

    private static String app(int id, String name, String pkg, String base) {
        return "<app id=\"" + id + "\"><appName>" + name + "</appName><packageName>" + pkg
                + "</packageName><iconUrl>" + base + "icons/" + id + ".png</iconUrl><content>An app</content></app>";
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Before
    public void serverDownAndNothingLoaded() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        GiftListParser.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        Field gifts = GiftManager.class.getDeclaredField("gifts");
        gifts.setAccessible(true);
        gifts.set(null, null);
    }

    @After
    public void stopServer() {
        listReleased.countDown();
        if (server != null) server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static ImageView icon(GridView grid, int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.iv_gift_icon);
    }

    private GiftActivity openLoaded(Intent intent) throws Exception {
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.iv_gift_loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void showsSpinnerThenServerAppsWithIconsButNotItself() throws Exception {
        startGiftServer();
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class).setup().get();
        View loading = activity.findViewById(R.id.iv_gift_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        listReleased.countDown();
        GridView grid = (GridView) activity.findViewById(R.id.lvGift);
        waitFor(() -> grid.getChildCount() == 2 && icon(grid, 0).getDrawable() instanceof BitmapDrawable
                && icon(grid, 1).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(Arrays.asList("Bass Booster", "Radio Maps"), Host.texts(grid));
        Host.screenshot(activity, "gift");
    }

    @Test
    public void tapRecordsTheGiftAndOpensItsStorePage() throws Exception {
        startGiftServer();
        listReleased.countDown();
        GiftActivity activity = openLoaded(new Intent());
        GridView grid = (GridView) activity.findViewById(R.id.lvGift);
        waitFor(() -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.radio", store.getDataString());
        assertEquals("com.example.radio", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("com.example.radio", null));
    }

    @Test
    public void serverDownLeavesAnEmptyUsableScreen() throws Exception {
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
        assertTrue(!activity.isFinishing() && shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void parserKeepsANameWithAnAmpersandWhole() throws Exception {
        String xml = "<apps><app id=\"7\"><appName>Bass &amp; Drums</appName>"
                + "<packageName>com.example.drums</packageName></app></apps>";
        List<GiftItem> gifts = new GiftListParser(RuntimeEnvironment.getApplication())
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("Bass & Drums", gifts.get(0).getAppName());
    }
}
