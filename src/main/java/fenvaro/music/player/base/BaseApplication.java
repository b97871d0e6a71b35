package fenvaro.music.player.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

/**
 * Application class: holds the app context, the main thread's handler and id, the navigation-bar
 * state that the first activity measures, the song filter of the list queries and the shake
 * threshold.
 */
public class BaseApplication extends Application {
    private static Context context;
    private static Handler mainHandler;
    private static int mainThreadId;

    /**
     * These stay false and 0 until the first activity measures them.
     */
    public static boolean hasNavigationBar;
    public static boolean navigationBarVisible;
    public static boolean isTranslucentNavigation;
    public static int navigationBarHeight;

    /** Selection that every song query adds: only music, no ringtones or notifications. */
    public static String songFilter = "is_music!=0";

    /** Total acceleration change (m/s²) that counts as a shake. */
    public static float shakeThreshold = 12f;

    @Override
    public void onCreate() {
        super.onCreate();
        // This stays null until onCreate runs; getContext() before that returns null.
        context = getApplicationContext();
        // onCreate runs on the main thread, so this handler posts to the main looper.
        mainHandler = new Handler();
        // This is the main thread's id, comparable with Process.myTid() on any thread.
        mainThreadId = Process.myTid();
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }
}
