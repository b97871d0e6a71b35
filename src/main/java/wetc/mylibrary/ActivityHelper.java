/*
 * Holds screen density and width in static fields that stay 0 until setup runs, and converts dp to
 * pixels.
 */
package wetc.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Screen measures of the device, taken by setup(Activity) when an activity opens. */
public class ActivityHelper {
    public static float density;
    public static int screenWidth;

    public static void setup(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Reads density from the context, not the static field, and rounds half up by adding 0.5
        // before truncating: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
