package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image only inside a slice that starts at the bottom left and sweeps clockwise by the
 * set degree, the level ring around a knob (360 shows the whole ring).
 */
public class ArcProgressView extends ImageView {
    private float degree;
    private final Path slice = new Path();

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At 360 or more the image draws whole, with no clip.
        if (degree < 360) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            slice.reset();
            // Starting at the centre makes a pie slice: arcTo draws a line out to the arc, and
            // close() returns to the centre.
            slice.moveTo(cx, cy);
            // The knobs' gap of 28 degrees is centred at the bottom (90 degrees on the canvas).
            slice.arcTo(new RectF(0, 0, getWidth(), getHeight()), 90 + 14, degree);
            slice.close();
            // save and restore keep the clip from reaching later drawing on this canvas.
            canvas.save();
            canvas.clipPath(slice);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
