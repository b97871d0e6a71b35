/*
 * Draws a one-pixel divider under each item of a RecyclerView: getItemOffsets reserves one pixel
 * below every child, and onDraw paints a rectangle into that gap with a paint coloured from
 * R.color.library_divider.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * A one-pixel line below each item of a vertical list (the pages pass orientation 1, vertical).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        paint.setColor(context.getResources().getColor(R.color.library_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The one pixel reserved here must match the height drawn in onDraw, or the line would
        // overlap the next child or leave a gap.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses each attached child's laid-out edges, so only the children currently on screen
            // get a line.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
        }
    }
}
