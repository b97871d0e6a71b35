/*
 * A circular knob: onTouchEvent turns the finger's position around the centre into a clockwise
 * degree, setDegree clamps it to 0..360 minus arc and redraws, and onDraw paints a disc with a
 * pointer line at that degree. onRotating hears every touch event but the lift, and
 * onRotateFinished hears ACTION_UP.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A knob turned by dragging around its centre. Its degree runs clockwise from 0 to 360 minus the
 * arc gap, which is centred at the bottom (a gap of 28 gives 0..332).
 */
public class RotatView extends View {
    public interface OnChangeListener {
        /** While the knob turns. */
        void onRotating(float degree);

        /** When the finger is lifted. */
        void onRotateFinished(float degree);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int arc;
    private float degree;
    private OnChangeListener listener;

    public RotatView(Context context) {
        this(context, null);
    }

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArc(int arc) {
        this.arc = arc;
        // Reclamps the current degree against the new gap, e.g. degree 340 becomes 332 when arc is
        // set to 28.
        setDegree(degree);
    }

    public void setDegree(float degree) {
        this.degree = Math.max(0, Math.min(degree, 360 - arc));
        invalidate();
    }

    public float getDegree() {
        return degree;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        double dx = event.getX() - getWidth() / 2f;
        double dy = event.getY() - getHeight() / 2f;
        // Clockwise from the bottom, then shifted so that 0 is where the gap ends.
        double angle = Math.toDegrees(Math.atan2(-dx, dy));
        if (angle < 0) angle += 360;
        // With arc 28, a touch straight left of centre gives angle 90 and degree 76; just left of
        // the bottom gives about 1, clamped to 0, and just right of it about 359, clamped to 332.
        setDegree((float) angle - arc / 2f);
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onRotateFinished(degree);
            } else {
                listener.onRotating(degree);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.7f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isEnabled() ? Color.rgb(70, 80, 96) : Color.rgb(50, 50, 50));
        canvas.drawCircle(cx, cy, r, paint);
        // Adds back the half gap so the pointer sits where the touch mapping put it: degree 0 with
        // arc 28 points 14 degrees clockwise from the bottom.
        double angle = Math.toRadians(degree + arc / 2f);
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        paint.setStrokeWidth(r / 6);
        canvas.drawLine(cx, cy, (float) (cx - Math.sin(angle) * r), (float) (cy + Math.cos(angle) * r), paint);
    }
}
