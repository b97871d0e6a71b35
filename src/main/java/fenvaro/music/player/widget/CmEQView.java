/*
 * Draws one stroked polyline through ten band values held in an array and redraws it whenever a
 * band is set. Each band sits at the centre of its own equal-width column.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The curve through the 10 equalizer bands (progress 0..100, 50 = 0 dB).
 */
public class CmEQView extends View {
    private final int[] progress = {50, 50, 50, 50, 50, 50, 50, 50, 50, 50};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CmEQView(Context context) {
        this(context, null);
    }

    public CmEQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(46, 125, 215));
    }

    /** band is 1..10. */
    public void setBandProgress(int band, int value) {
        // No bounds check: band 0 or band 11 throws ArrayIndexOutOfBoundsException.
        progress[band - 1] = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        for (int i = 0; i < progress.length; i++) {
            float x = getWidth() * (i + 0.5f) / progress.length;
            // Progress 100 maps to the top and 0 to the bottom; for example, 50 in a view 200 px
            // high gives y = 100.
            float y = getHeight() * (1 - progress[i] / 100f);
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }
}
