package com.chad.library.adapter.base;

import java.util.List;

/**
 * Stand-in for BRVAH 2.x's BaseItemDraggableAdapter (BaseRecyclerViewAdapterHelper, not served
 * here): a BaseQuickAdapter; dragging and swiping are not used by the app.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
