package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch under the name the simple equalizer pages use.
 */
public class SwitchLayout extends OpenCloseLayout {
    public SwitchLayout(Context context) {
        super(context);
    }

    /**
     * Adds nothing; type, state and callback behave as in OpenCloseLayout.
     */
    public SwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
