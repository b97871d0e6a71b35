/*
 * Adapter notifications and setAdapter run rebuild, which replaces all child views with freshly
 * bound holders. fill then measures them in rows, records each item's start in itemStarts and the
 * total length in contentLength, and scrollTo clamps the View scroll to that length. scrollToItem
 * either scrolls at once through itemStarts or waits for onLayout, which refills, clamps the
 * scroll again and then applies the pending position.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for recyclerview-v7's RecyclerView (not served here): a ViewGroup that creates and binds
 * a ViewHolder for every adapter item (no recycling) whenever the adapter is set or notified, and
 * lays them out top to bottom as a list or grid through its LinearLayoutManager / GridLayoutManager.
 * Item decorations, View scrolling, touch drags and scroll listeners work; no animations, no fling.
 */
public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layout;
    /**
     * getItemAnimator always returns this one animator, which animates nothing, and there is no
     * setItemAnimator; recyclerview-v7 starts with a DefaultItemAnimator that can be replaced.
     */
    private final SimpleItemAnimator itemAnimator = new SimpleItemAnimator() {
    };
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
    private final State state = new State();
    private boolean rebuilding;
    /** Start of each item's row along the list, without padding; filled by layout. */
    private int[] itemStarts = new int[0];
    private int contentLength;
    private int contentCross;
    private int pendingPosition = -1;
    private int pendingOffset;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastTouchY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.views.add(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) {
            this.layout.mRecyclerView = null;
        }
        this.layout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        super.scrollTo(0, 0);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public SimpleItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void removeItemDecorationAt(int index) {
        decorations.remove(index);
        requestLayout();
    }

    public int getItemDecorationCount() {
        return decorations.size();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Scrolls so that the item's row starts offset pixels below the top padding. */
    void scrollToItem(int position, int offset) {
        pendingPosition = position;
        pendingOffset = offset;
        if (isLaidOut() && !isLayoutRequested()) {
            applyPendingScroll();
        } else {
            requestLayout();
        }
    }

    private void applyPendingScroll() {
        if (pendingPosition >= 0 && pendingPosition < itemStarts.length) {
            scrollTo(0, itemStarts[pendingPosition] - pendingOffset);
        }
        pendingPosition = -1;
    }

    /** Scrolls the content within its length and tells the scroll listeners. */
    @Override
    public void scrollTo(int x, int y) {
        // recyclerview-v7 ignores scrollTo and only logs a warning; here it moves the View scroll,
        // clamped to 0 through the content plus padding minus the height, and scrollToItem and
        // dragging both go through it.
        int max = contentLength + getPaddingTop() + getPaddingBottom() - getHeight();
        y = Math.max(0, Math.min(y, max));
        int dy = y - getScrollY();
        if (dy == 0) {
            return;
        }
        super.scrollTo(0, y);
        for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
            listener.onScrolled(this, 0, dy);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    /**
     * Follows a touch drag: past the touch slop the list is dragging and scrolls with the finger;
     * lifting it ends the drag. Returns whether the list is dragging.
     */
    private boolean drag(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING
                        && Math.abs(e.getY() - lastTouchY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    scrollBy(0, (int) (lastTouchY - e.getY()));
                    lastTouchY = e.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    private void setScrollState(int state) {
        scrollState = state;
        for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    /** Drops all item views and creates and binds one ViewHolder per adapter item. */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        if (rebuilding) {
            return;
        }
        rebuilding = true;
        // The rebuild happens synchronously inside the notify call, whereas recyclerview-v7 defers
        // the change to its next layout pass and creates views only for the items it shows.
        removeAllViews();
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            // viewType is always 0, as this Adapter has no getItemViewType; recyclerview-v7 passes
            // getItemViewType(position).
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.mPosition = i;
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView);
        }
        rebuilding = false;
        if (isLaidOut() && layout instanceof LinearLayoutManager) {
            // Shown at once in the current size; the requested layout follows.
            fill(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), true);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Measures every item in rows of spanCount equal cells across the list (decoration offsets and
     * margins around each item) and, when place is set, lays them out.
     */
    private void fill(int widthSpec, boolean place) {
        int span = ((LinearLayoutManager) layout).spanCount;
        int crossSize = Math.max(0, MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight());
        int crossMode = MeasureSpec.getMode(widthSpec);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        Rect insets = new Rect();
        Rect offsets = new Rect();
        itemStarts = new int[holders.size()];
        int main = 0;
        int rowLength = 0;
        contentCross = 0;
        for (int i = 0; i < holders.size(); i++) {
            int column = i % span;
            if (column == 0) {
                main += rowLength;
                rowLength = 0;
            }
            itemStarts[i] = main;
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            insets.set(0, 0, 0, 0);
            for (ItemDecoration decoration : decorations) {
                offsets.set(0, 0, 0, 0);
                decoration.getItemOffsets(offsets, child, this, state);
                insets.left += offsets.left;
                insets.top += offsets.top;
                insets.right += offsets.right;
                insets.bottom += offsets.bottom;
            }
            int horizontal = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int verticalSpace = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            int cellStart = column * crossSize / span;
            int cellSpec = MeasureSpec.makeMeasureSpec((column + 1) * crossSize / span - cellStart, crossMode);
            child.measure(getChildMeasureSpec(cellSpec, horizontal, lp.width),
                    getChildMeasureSpec(unspecified, verticalSpace, lp.height));
            rowLength = Math.max(rowLength, child.getMeasuredHeight() + verticalSpace);
            contentCross = Math.max(contentCross, (child.getMeasuredWidth() + horizontal) * span);
            if (place) {
                int left = getPaddingLeft() + insets.left + lp.leftMargin + cellStart;
                int top = getPaddingTop() + insets.top + lp.topMargin + main;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        contentLength = main + rowLength;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (layout instanceof LinearLayoutManager) {
            fill(widthSpec, false);
            width += contentCross;
            height += contentLength;
        }
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!(layout instanceof LinearLayoutManager)) {
            return;
        }
        fill(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), true);
        scrollTo(getScrollX(), getScrollY());
        applyPendingScroll();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(c, this, state);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Items get plain MarginLayoutParams; recyclerview-v7 hands out its own
        // RecyclerView.LayoutParams from the LayoutManager and throws when none is set.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        /** The RecyclerViews that show this adapter. */
        final List<RecyclerView> views = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** RecyclerView.NO_ID. */
        public long getItemId(int position) {
            return -1;
        }

        /** Kept only: ids are not used, as every change rebuilds all items. */
        public void setHasStableIds(boolean hasStableIds) {
        }

        /** Every change rebuilds all items of the attached RecyclerViews. */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<RecyclerView>(views)) {
                view.rebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            // Rebuilds every item rather than rebinding only the one at position.
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    /** Base of the layout managers; the arrangement itself is LinearLayoutManager's. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class State {
    }
}
