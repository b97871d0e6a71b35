/*
 * Robolectric run of the app's launcher over a small library: three songs go into the media store,
 * two local HTTP servers start, and the gift list and artwork search addresses point at them
 * before the activity is built, so its network calls reach them. It prints the screenshot path and
 * the visible texts instead of asserting, so it fails only when a step throws.
 */
package fenvaro.music.player;

import android.app.Activity;
import android.content.Intent;

import fenvaro.music.player.activity.InternetArtworkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.GiftServer;
import server.ImageSearchServer;
import wetc.mylibrary.c.GiftListParser;

/**
 * The start: a few songs in the media store, the gift-server and image-search stand-ins, then the
 * launcher activity, its screenshot and texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Must come before addSong, which inserts through the content resolver.
        Host.registerMediaStore();
        Host.addSong("Morning Light", "Anna Reed", "First Days", "Pop", 20);
        Host.addSong("Night Drive", "Anna Reed", "First Days", "Pop", 25);
        Host.addSong("River Song", "Tom Hale", "Open Roads", "Folk", 30);
        GiftServer gifts = new GiftServer();
        gifts.http.start();
        GiftListParser.BASE_URL = gifts.address;
        ImageSearchServer images = new ImageSearchServer();
        images.http.start();
        InternetArtworkActivity.searchUrl = images.address + "search?q=";
        // The launcher class comes from the manifest through the package manager rather than being
        // named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs work posted to the main looper, such as loader callbacks, before the screen is
        // captured.
        ShadowLooper.idleMainLooper();
        System.out.println("screenshot: " + Host.screenshot(activity, "start").getAbsolutePath());
        System.out.println("on screen: " + Host.texts(activity.getWindow().getDecorView()));
    }
}
