package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for recyclerview-v7's RecyclerView (not served here): a ViewGroup that creates and binds
 * a ViewHolder for every adapter item (no recycling) whenever the adapter is set or notified, and
 * lays them out as a list or grid through its LinearLayoutManager / GridLayoutManager. Item
 * decorations, View scrolling and scroll listeners work; no animations, no touch scrolling.
 */
public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layout;
    private ItemAnimator itemAnimator = new SimpleItemAnimator() {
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

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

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
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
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

    public ItemAnimator getItemAnimator() {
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

    public void scrollToPosition(int position) {
        scrollToItem(position, 0);
    }

    public void smoothScrollToPosition(int position) {
        scrollToItem(position, 0);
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
            int target = itemStarts[pendingPosition] - pendingOffset;
            if (isVertical()) {
                scrollTo(0, target);
            } else {
                scrollTo(target, 0);
            }
        }
        pendingPosition = -1;
    }

    /** Scrolls the content within its length and tells the scroll listeners. */
    @Override
    public void scrollTo(int x, int y) {
        int max;
        if (isVertical()) {
            max = contentLength + getPaddingTop() + getPaddingBottom() - getHeight();
            x = 0;
            y = Math.max(0, Math.min(y, max));
        } else {
            max = contentLength + getPaddingLeft() + getPaddingRight() - getWidth();
            x = Math.max(0, Math.min(x, max));
            y = 0;
        }
        int dx = x - getScrollX();
        int dy = y - getScrollY();
        if (dx == 0 && dy == 0) {
            return;
        }
        super.scrollTo(x, y);
        for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    /** Drops all item views and creates and binds one ViewHolder per adapter item. */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        if (rebuilding) {
            return;
        }
        rebuilding = true;
        removeAllViews();
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            holder.mPosition = i;
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView);
        }
        rebuilding = false;
        if (isLaidOut() && layout instanceof LinearLayoutManager) {
            // Shown at once in the current size; the requested layout follows.
            fill(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), true);
        }
        requestLayout();
        invalidate();
    }

    private boolean isVertical() {
        return !(layout instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layout).orientation == LinearLayoutManager.VERTICAL;
    }

    /**
     * Measures every item in rows of spanCount equal cells across the list (decoration offsets and
     * margins around each item) and, when place is set, lays them out.
     */
    private void fill(int widthSpec, int heightSpec, boolean place) {
        LinearLayoutManager manager = (LinearLayoutManager) layout;
        boolean vertical = isVertical();
        int span = manager.spanCount;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        int crossSize = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding);
        int crossMode = MeasureSpec.getMode(crossSpec);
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
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, horizontal, lp.width),
                        getChildMeasureSpec(unspecified, verticalSpace, lp.height));
            } else {
                child.measure(getChildMeasureSpec(unspecified, horizontal, lp.width),
                        getChildMeasureSpec(cellSpec, verticalSpace, lp.height));
            }
            int width = child.getMeasuredWidth() + horizontal;
            int height = child.getMeasuredHeight() + verticalSpace;
            rowLength = Math.max(rowLength, vertical ? height : width);
            contentCross = Math.max(contentCross, (vertical ? width : height) * span);
            if (place) {
                int left = getPaddingLeft() + insets.left + lp.leftMargin + (vertical ? cellStart : main);
                int top = getPaddingTop() + insets.top + lp.topMargin + (vertical ? main : cellStart);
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
            fill(widthSpec, heightSpec, false);
            width += isVertical() ? contentCross : contentLength;
            height += isVertical() ? contentLength : contentCross;
        }
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!(layout instanceof LinearLayoutManager)) {
            return;
        }
        fill(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY), true);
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
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decoration : decorations) {
            decoration.onDrawOver(c, this, state);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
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
        private final List<AdapterDataObserver> observers = new ArrayList<AdapterDataObserver>();
        private boolean hasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** RecyclerView.NO_ID. */
        public long getItemId(int position) {
            return -1;
        }

        public void setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        /** Every change rebuilds all items of the attached RecyclerViews. */
        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<AdapterDataObserver>(observers)) {
                observer.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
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

        public final int getLayoutPosition() {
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

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class ItemAnimator {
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
