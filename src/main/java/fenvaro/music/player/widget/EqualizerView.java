package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small equalizer mark of a now-playing row.
 */
public class EqualizerView extends View {
    public EqualizerView(Context context) {
        super(context);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
