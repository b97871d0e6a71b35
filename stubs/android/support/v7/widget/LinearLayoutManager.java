package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for recyclerview-v7's LinearLayoutManager (not served here): the items one after the
 * other, top to bottom; RecyclerView measures and places them.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    /** Items per row across the list; GridLayoutManager sets it. */
    int spanCount = 1;

    public LinearLayoutManager(Context context) {
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        // Does nothing while unattached, unlike recyclerview's class, which keeps the position for
        // the next layout.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToItem(position, offset);
        }
    }

    /** Kept only: the items are always laid out from the start. */
    public void setStackFromEnd(boolean stackFromEnd) {
    }
}
