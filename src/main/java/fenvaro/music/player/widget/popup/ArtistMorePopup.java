/*
 * Shows a four-column grid of option tiles as a full-width popup and turns a tap on one of the
 * first three tiles into a call on the ActivityCallback held by BasePopup. The constructor
 * inflates the layout, sets up the window and builds the adapter, and only then wires the
 * listeners, because they attach to that adapter and to the close button. Callers fill the tiles
 * with loadItems and open the popup with show. show starts the base class's dimming, and the base
 * dismiss listener brings the alpha back when the popup closes. Subclasses can swap the tile
 * adapter and the label array through two protected hooks.
 */
package fenvaro.music.player.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import fenvaro.music.player.adapter.ArtistMoreAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class ArtistMorePopup extends BasePopup {

    private Context context;
    private Preferences imageHelper = new Preferences(ResourceUtils.getAppContext());
    private View contentView;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<OptionItem, BaseViewHolder> adapter;
    /**
     * The adapter holds this same list instance, so loadItems refills it in place instead of
     * replacing it.
     */
    private List<OptionItem> items = new ArrayList<>();
    private ImageView backgroundView;
    private ImageView closeButton;
    private TextView titleView;

    public ArtistMorePopup(Context context) {
        super(context);
        this.context = context;
        initViews();
        initListeners();
    }

    private void initViews() {

        // The view has no parent because it becomes the window's content. It must exist before
        // setupWindow passes it to setContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.eq_oosehng, null);

        setupWindow();

        backgroundView = contentView.findViewById(R.id.iv_play_backgroud);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        // Adds bottom padding equal to the navigation bar height so the last row of tiles stays
        // clear of a visible bar. The other three paddings keep their layout values.
        if (BaseApplication.hasNavigationBar && BaseApplication.navigationBarVisible) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), BaseApplication.navigationBarHeight);
        }
        closeButton = contentView.findViewById(R.id.popu_back);
        titleView = contentView.findViewById(R.id.option_title);

        // Turns off change animations so tiles redraw without a cross-fade when loadItems calls
        // notifyDataSetChanged. The cast relies on the default item animator, which is a
        // SimpleItemAnimator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        // createAdapter can be overridden and is called from inside the constructor, so an
        // override runs before a subclass's own field initializers.
        adapter = createAdapter(items);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

    }

    private void initListeners() {
        BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The event name uses the one-based position, e.g. position 0 logs
                // option_popu1_press. The event is logged for every tap.
                MobclickAgent.onEvent(context, "option_popu" + (position + 1) + "_press");

                // Only positions 0 to 2 act, and a tap elsewhere leaves the popup open. Each case
                // calls the callback before dismiss, so the callback runs while the popup is still
                // showing.
                switch (position) {
                    case 0:
                        invokeOptionOne();
                        dismiss();
                        break;
                    case 1:
                        invokeOptionTwo();
                        dismiss();
                        break;
                    case 2:
                        invokeOptionThree();
                        dismiss();
                        break;
                }
            }
        };

        BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                }
            }
        };

        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setOnItemChildClickListener(onItemChildClickListener);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.popu_back:
                        dismiss();
                        break;
                }
            }
        };

        closeButton.setOnClickListener(onClickListener);

    }

    /** The tiles' icons; PlaylistPopupMenu shows its own. */
    protected BaseQuickAdapter<OptionItem, BaseViewHolder> createAdapter(List<OptionItem> items) {
        return new ArtistMoreAdapter(R.layout.eq_itmoldsop, items);
    }

    /** The tiles' labels, in the order of the three actions. */
    protected int getItemsArray() {
        return R.array.artist_more;
    }

    /**
     * All three invoke methods do nothing when setCallback has not been called.
     */
    private void invokeOptionOne() {
        if (listener != null) {
            listener.onPrimaryAction();
        }
    }

    private void invokeOptionThree() {
        if (listener != null) {
            listener.onTertiaryAction();
        }
    }

    private void invokeOptionTwo() {
        if (listener != null) {
            listener.onSecondaryAction();
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    /**
     * Sets full screen width and a height that wraps the grid. Being focusable lets the popup take
     * key input such as back. Outside touch plus a non-null background lets a tap outside close
     * it.
     */
    private void setupWindow() {
        setWidth(ResourceUtils.getScreenWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        if (BaseApplication.hasNavigationBar) {
            boolean navigationBarVisible = BaseApplication.navigationBarVisible;
        }

        setContentView(contentView);

        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.nowplaylist);
    }

    /**
     * Tile i gets label i and position i, so a three-entry array gives positions 0, 1 and 2, which
     * are exactly the cases the click switch handles. An empty array leaves an empty grid. This
     * method needs the adapter, so it cannot be used after releaseViews.
     */
    public void loadItems() {
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }

        String[] arrays = ResourceUtils.getStringArray(getItemsArray());

        for (int i = 0; i < arrays.length; i++) {
            OptionItem item = new OptionItem();
            item.setPosition(i);
            item.setTitle(arrays[i]);
            items.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void show(View view) {
        // Must come first: it sets the dimming flag and starts the fade thread that the dismiss
        // listener later joins.
        super.show(view);

        // location[1] is the anchor's top edge in screen pixels, and its negation becomes the y
        // offset, e.g. an anchor at y = 420 gives -420.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        if (BaseApplication.hasNavigationBar) {
            if (BaseApplication.navigationBarVisible) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }

        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        // Installed on each show. It stops the dimming and raises the alpha back to 1.
        setOnDismissListener(dismissListener);

        updateTitle();
    }

    public void updateTitle() {
        if (listener != null) {
            titleView.setText(listener.getPopupTitle());
        }
    }

    /**
     * Clears drawables and drops references to views, items and adapter. Call it only when the
     * popup is finished, because loadItems dereferences the adapter, which is left null.
     */
    public void releaseViews() {

        if (backgroundView != null) {
            backgroundView.setBackground(null);
            backgroundView.setImageBitmap(null);
            backgroundView.setImageDrawable(null);
            backgroundView = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }

        if (closeButton != null) {
            closeButton.setImageBitmap(null);
            closeButton.setBackground(null);
            closeButton.setImageDrawable(null);
            closeButton.setBackgroundDrawable(null);
            closeButton = null;
        }

        if (backgroundView != null) {
            backgroundView.setImageBitmap(null);
            backgroundView.setBackground(null);
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }

        if (titleView != null) {
            titleView = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        if (contentView != null) {
            contentView = null;
        }
    }

}
