/*
 * Level-meter view for the current playback channel. On each draw it reads 16-bit samples through
 * BASS, maps the first sample to a level from 0 to 30, and draws a stretched bitmap clipped so its
 * visible width follows that level. initSize fixes the measured size from the bitmap scaled to
 * screen width minus 50 dp. onSizeChanged sizes the buffers and loads and places the bitmaps that
 * onDraw needs. Nothing here calls invalidate, so redraws depend on the code that hosts the view.
 */
package fenvaro.music.player.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.un4seen.bass.BASS;

import fenvaro.music.player.playback.PlayerManager;

import java.nio.ByteBuffer;
import java.util.Arrays;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

import wetc.mylibrary.ActivityHelper;

public class LeftVisualizerView extends View {
    private Bitmap measureBitmap;
    private Bitmap visualBitmap;
    private int clampedHeight;

    private int bitmapX = 0;
    private int bitmapY = 0;

    private int contentHeight;
    private int contentWidth;

    private int sampleCount;
    private RectF clipRect = new RectF();

    protected byte scratch[] = new byte[2];

    int [] pixels ;

    private boolean visualizerEnabled = true;
    private Handler handler = new Handler();

    public LeftVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeftVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
    }

    public LeftVisualizerView(Context context) {
        super(context);
    }

    public void initSize(){
        // Only the two-argument constructor calls this. Views built with the other constructors
        // measure as 0 by 0 unless initSize is called. The decoded bitmap is needed only for its
        // size, so it is recycled at once.
        Bitmap stamp = BitmapFactory.decodeResource(getResources(), R.drawable.eq_stmbon_vislualizer);
        stamp = Bitmap.createScaledBitmap(stamp, ActivityHelper.screenWidth - ActivityHelper.dpToPx(getContext(), 50), stamp.getHeight(), true);
        contentHeight = stamp.getHeight() + getPaddingTop() + getPaddingBottom();
        contentWidth = stamp.getWidth() + getPaddingRight() + getPaddingLeft();
        stamp.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // sampleCount is how many 16-bit samples onDraw reads each frame. pixels holds
        // clampedHeight * sampleCount entries and is zeroed on every draw.
        sampleCount = Math.min(w, 1023); // number of samples to retrieve
        clampedHeight = Math.min(h, 600);
        pixels = new int[clampedHeight * sampleCount];
        clipRect.left = 0;
        clipRect.top = 0;
        clipRect.right = w;
        clipRect.bottom = h;
        // Loading happens here because placing the bitmaps needs getWidth and getHeight, which are
        // set by now.
        loadBitmaps();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming measure specs are ignored; the size always comes from initSize.
        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Arrays.fill(pixels, 0);

        // Two bytes per 16-bit sample. A new direct buffer is allocated on each draw.
        ByteBuffer buffer24 = ByteBuffer.allocateDirect(sampleCount * 2);

        buffer24.order(null);
        // With no current player, channel 0 is passed. The length argument is in bytes.
        BASS.BASS_ChannelGetData(PlayerManager.getCurrent() == null ? 0 : PlayerManager.getCurrent().getChannel(), buffer24, (sampleCount * 2));
        short[] arr = new short[sampleCount];
        buffer24.asShortBuffer().get(arr);

        int LeChannelMax = 0;
        int y = 0;

        canvas.save();
        // The loop runs once, so only the first sample sets the level.
        for (int x = 0; x < 1; x++){
            // Maps a sample from the range -32768 to 32767 onto 0 to 29, within the levels 0 to 30
            // that drawBars takes; a sample of 0 gives 14.
            y = (32767 - arr[x]) * 30 / 65536;
            if (x == 0) LeChannelMax = y;
            // Levels stay within 0 to 30, so the byte cast keeps them.
            drawBars(canvas, (byte)LeChannelMax);
        }
        canvas.restore();

    }
    private void drawBars(Canvas canvas,byte value){
        // Disabling forces level 0, which gives the narrowest clip.
        if (!visualizerEnabled){
            value = 0;
        }

        if (visualBitmap != null){
            // Each level step is getWidth()/30 pixels (integer division). With width 900, bitmap
            // width 850 and no padding, level 30 gives right = 844 and level 15 gives 850 - 450 -
            // 6 = 394.
            clipRect.right = visualBitmap.getWidth() - ((getPaddingRight() + (30 - value) * (getWidth() / 30) + 6));
            canvas.save();
            canvas.clipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
            canvas.drawBitmap(visualBitmap, bitmapX, bitmapY, null);
            canvas.restore();
        }
    }

    private void loadBitmaps() {
        measureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eq_stmbon_vislualizer);
        // Both bitmaps come from the same drawable at the same scaled size. measureBitmap is used
        // only to work out the draw offset.
        visualBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eq_stmbon_vislualizer);
        measureBitmap = Bitmap.createScaledBitmap(measureBitmap, ActivityHelper.screenWidth - ActivityHelper.dpToPx(getContext(), 50), measureBitmap.getHeight(), true);
        visualBitmap = Bitmap.createScaledBitmap(visualBitmap, ActivityHelper.screenWidth - ActivityHelper.dpToPx(getContext(), 50), visualBitmap.getHeight(), true);
        // Centers the bitmap horizontally in the view, and vertically within the area inside the
        // padding.
        bitmapX = (getWidth() - measureBitmap.getWidth()) / 2;
        bitmapY = (getHeight() - getPaddingBottom() - getPaddingTop() - measureBitmap.getHeight()) / 2 + getPaddingTop();
    }

    public void setVisualizerEnable(boolean enable){
        // Takes effect at the next draw.
        this.visualizerEnabled = enable;
    }
}
