/*
 * Static helpers that read resources, sizes and formatted text through the application context
 * from BaseApplication, and run code on the main thread. Most methods call getAppContext, so they
 * only work once BaseApplication.getContext() returns a live context. The navigation-bar methods
 * instead use the Context or Activity the caller passes in.
 */
package fenvaro.music.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import fenvaro.music.player.base.BaseApplication;

import java.util.Locale;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class ResourceUtils {
    public static Resources getResources() {
        return getAppContext().getResources();
    }
    /**
     * 返回当前的Context
     *
     */
    public static Context getAppContext() {
        return BaseApplication.getContext();
    }
    /**
     * Runs r at once if the calling thread id equals the main thread id recorded by
     * BaseApplication. Otherwise r is posted to the main handler and runs later, so callers on
     * other threads cannot count on it having run when this returns.
     */
    public static void runOnMainThread(Runnable r) {
        if (android.os.Process.myTid() == BaseApplication.getMainThreadId()) {
            r.run();
        } else {
            BaseApplication.getMainHandler().post(r);
        }
    }

    /**
     * 主要是提供getDrawable的方法  代替getResources().getDrawable(id);
     */
    public static Drawable getDrawable(int id) {
        return getAppContext().getResources().getDrawable(id);
    }

    /**
     * 代替getResources().getString(id);
     *
     */
    public static String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * 代替getResources().getColor(id);
     *
     */
    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * 把dp转换成px
     *
     */
    public static int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. At
        // density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so 5 px; 10 dp gives 15.5, so 15 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }
    /**
     * toast
     *
     */
    public static void showToast(int id) {
        Toast.makeText(getAppContext(), id, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(){
        DisplayMetrics dm = new DisplayMetrics();
        dm = getAppContext().getResources().getDisplayMetrics();
        // Width in pixels comes from the resources' display metrics, which follow the current
        // configuration, so it changes when the device rotates.
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, and the height then stays
        // 0. Below KitKat it also stays 0. getDimension returns a float, and the cast drops its
        // fraction.
        int resourceId = getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                result = (int) getAppContext().getResources().getDimension(resourceId);
            }
        }
        return result;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // Only checks that the platform defines this bool resource; its true or false value is
        // never read.
        boolean hasNavigationBarSetting = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android")!= 0;
        if (hasNavigationBarSetting) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            // If navigation_bar_height is missing, resourceId is 0 and getDimensionPixelSize
            // throws Resources.NotFoundException.
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return  result;
    }

    /**
     * 判断是否有虚拟按键
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        // From API 17 on, compares the full display size with the size left to the app. Any gap in
        // width or height counts as a navigation bar. For example, a real size of 1080x1920
        // against 1080x1794 gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowManager = activity.getWindowManager();
            Display d = windowManager.getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasNavigationBar =  (realWidth-displayWidth)>0||(realHeight-displayHeight)>0;
        } else {
            // Before API 17, a navigation bar is assumed only when the device has neither a
            // permanent menu key nor a back key.
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavigationBar =  !hasMenuKey && !hasBackKey;
        }

        return hasNavigationBar;
    }

    static final public String formatDuration(final long duration) {
        // duration is in seconds. For example, 3725 gives h=1, m=2, s=5 and the long format; 125
        // gives h=0, m=2, s=5 and the short format.
        long h = duration / 3600;
        long m = (duration % 3600) / 60;
        long s = duration % 60;

        String durationformat = getAppContext().getResources().getString(
                h == 0 ? R.string.durationformatshort
                        : R.string.durationformatlong);
        // All three values are passed whichever format string was chosen.
        return String.format(durationformat, h, m, s);
    }

    public static String getLastPathSegment(String url) {
        // String.split drops trailing empty pieces, so "a/b/c.mp3" gives "c.mp3" and "a/b/" gives
        // "b".
        String segment[] = url.split("/");
        return segment[segment.length-1];
    }

    /**
     * Returns true if the app supports RTL and the current locale is RTL.
     */
    public static boolean isRtl(){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }

        // FLAG_SUPPORTS_RTL reflects the manifest's supportsRtl attribute.
        boolean supportsRtl = (getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;

        // The direction comes from the default locale, not from any view's resolved layout
        // direction.
        boolean rtlLocale = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

        return supportsRtl && rtlLocale;
    }
}
