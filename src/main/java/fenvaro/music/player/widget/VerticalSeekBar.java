/*
 * An upright seek bar built on a horizontal SeekBar by swapping width and height when measuring
 * and sizing, and by rotating the canvas before the stock drawing. Touches are handled here rather
 * than by SeekBar: the vertical position maps to progress, and the listener kept in this class
 * gets the start and stop calls.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: the bottom is 0, the top the maximum.
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90 degree turn the bar would draw above the view; shifting by the height
        // brings it back into bounds.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                setFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                setFromTouch(event);
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }

    private void setFromTouch(MotionEvent event) {
        // For a bar of height 200 and max 100, a touch at y 50 gives round(100 × 0.75) = 75;
        // touches above or below the view are clamped to max or 0.
        int progress = Math.round(getMax() * (1 - event.getY() / getHeight()));
        setProgress(Math.max(0, Math.min(progress, getMax())));
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
