package skin.support.b.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the skin library's resource look-up (not served here). There are no other skins,
 * so colours and drawables come from the app's own resources.
 */
public class d {
    /** The skin's colour for colorRes. */
    public static int a(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    /** The skin's drawable for drawableRes. */
    public static Drawable c(Context context, int drawableRes) {
        return context.getResources().getDrawable(drawableRes);
    }

    /** The skin's drawable for drawableRes, as the views draw it. */
    public static Drawable d(Context context, int drawableRes) {
        return c(context, drawableRes);
    }
}
