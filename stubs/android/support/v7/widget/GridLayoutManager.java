package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for recyclerview-v7's GridLayoutManager (not served here): vertical rows of spanCount
 * equal-width cells.
 */
public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // No check on spanCount here; the real class throws below 1.
        this.spanCount = spanCount;
    }
}
