package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The dB label that follows the thumb of an equalizer band bar while it is dragged.
 */
public class AutoMoveView extends TextView {
    public AutoMoveView(Context context) {
        this(context, null);
    }

    public AutoMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.INVISIBLE);
    }

    /** Shows the bar's gain (progress steps of 0.3 dB from -15 dB) beside its thumb. */
    public void follow(VerticalSeekBar bar, boolean show) {
        setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // Progress 0 shows -15.0 dB and 50 shows 0.0 dB; Locale.US keeps the decimal point a dot.
        setText(String.format(java.util.Locale.US, "%.1f dB", bar.getProgress() * 0.3f - 15f));
        // Max progress is the bar's top; getTop is parent-relative, so the label must share the
        // bar's parent.
        float thumb = bar.getTop() + bar.getHeight() * (1 - bar.getProgress() / (float) bar.getMax());
        setY(thumb - getHeight() / 2f);
    }

    public void stopFollow() {
        setVisibility(View.INVISIBLE);
    }
}
