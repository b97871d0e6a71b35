package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The "locate playing song" button of the Tracks page: shown while the list is dragged, hidden
 * after the jump to the playing song. It writes its content description over its round image.
 */
public class PositionImageView extends ImageView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PositionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 in scaled pixels, so the user's font size setting scales it as well as the density.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Drops the click listener when the page's view goes. */
    public void release() {
        setOnClickListener(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a content description only the image is drawn.
        if (getContentDescription() != null) {
            // Ascent is negative, so subtracting half of (ascent + descent) moves the baseline
            // down to put the text's middle at the centre; with ascent -11 and descent 3 the
            // baseline is at height / 2 + 4.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
