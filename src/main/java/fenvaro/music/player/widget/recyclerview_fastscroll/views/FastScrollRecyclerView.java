package fenvaro.music.player.widget.recyclerview_fastscroll.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of the library pages, a RecyclerView that shows its vertical scroll bar.
 */
public class FastScrollRecyclerView extends RecyclerView {
    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the attributes are read, so it overrides any scroll bar setting in the layout.
        setVerticalScrollBarEnabled(true);
    }
}
