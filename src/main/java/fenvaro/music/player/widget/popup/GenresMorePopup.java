/*
 * Shows genre option tiles in a full-width four-column popup, labelled from the genres_more array,
 * and maps taps on the first two tiles to the callback's primary and alternate actions.
 * Construction inflates the layout, sets up the window and the adapter, then attaches listeners to
 * the adapter and close button. loadItems fills the tiles. show starts the base dimming, positions
 * the window and sets the title from the callback. On dismissal the base listener restores the
 * alpha.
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
import com.umeng.analytics.MobclickAgent;

import fenvaro.music.player.adapter.GenresMoreAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class GenresMorePopup extends BasePopup {

    private Context context;
    private Preferences imageHelper = new Preferences(ResourceUtils.getAppContext());
    private View contentView;
    private RecyclerView recyclerView;
    private GenresMoreAdapter adapter;
    /**
     * Handed to the adapter as the same instance, so loadItems refills it in place and the adapter
     * sees the new tiles.
     */
    private List<OptionItem> items = new ArrayList<>();
    private ImageView backgroundView;
    private ImageView closeButton;
    private TextView titleView;

    public GenresMorePopup(Context context) {
        super(context);
        this.context = context;
        initViews();
        initListeners();
    }

    private void initViews() {

        // Must exist before setupWindow, which installs it as the window content, and before the
        // view lookups below.
        contentView = LayoutInflater.from(context).inflate(R.layout.eq_oosehng, null);

        setupWindow();

        backgroundView = contentView.findViewById(R.id.iv_play_backgroud);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        // Uses the navigation bar's height as bottom padding so the grid's last row is not drawn
        // under a visible bar.
        if (BaseApplication.hasNavigationBar && BaseApplication.navigationBarVisible) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), BaseApplication.navigationBarHeight);
        }
        closeButton = contentView.findViewById(R.id.popu_back);
        titleView = contentView.findViewById(R.id.option_title);


        // With change animations off, notifyDataSetChanged in loadItems does not cross-fade every
        // tile.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        adapter = new GenresMoreAdapter(R.layout.eq_itmoldsop, items);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

    }

    private void initListeners() {
        BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The event name is one-based, e.g. position 1 logs option_popu2_press. It is sent
                // for every tap, even on tiles with no action.
                MobclickAgent.onEvent(context, "option_popu" + (position + 1) + "_press");

                // Only the first two tiles act. Each calls the callback first and then closes the
                // popup. Any other position leaves the popup open.
                switch (position) {
                    case 0:
                        invokeOptionOne();
                        dismiss();
                        break;
                    case 1:
                        invokeOptionTwo();
                        dismiss();
                        break;
                }
            }
        };

        BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                }
            }
        };

        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(childClickListener);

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

    /**
     * Both invoke methods skip the call when no callback is set, and the tap still closes the
     * popup.
     */
    private void invokeOptionOne() {
        if (listener != null) {
            listener.onPrimaryAction();
        }
    }

    private void invokeOptionTwo() {
        if (listener != null) {
            listener.onAlternateAction();
        }
    }

    /**
     * Called by the base dismiss listener right after it starts raising the alpha.
     */
    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    /**
     * Sets full screen width and a height that wraps the grid. The popup is focusable so it takes
     * key input, and a tap outside closes it because a background drawable is set.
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
     * Tile i takes the i-th string and position i, so a two-entry array gives positions 0 and 1,
     * the cases the click switch handles. The adapter must still exist, so this method is not
     * usable after releaseViews.
     */
    public void loadItems() {
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }

        String[] arrays = ResourceUtils.getStringArray(R.array.genres_more);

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
        // Starts the base dimming thread before positioning. The dismiss listener installed below
        // joins that thread.
        super.show(view);

        // The anchor's screen y, negated, is the vertical offset from the bottom edge, e.g. an
        // anchor at y = 600 gives -600.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        if (BaseApplication.hasNavigationBar) {
            if (BaseApplication.navigationBarVisible) {
                // When a navigation bar is showing, the window is kept from adjusting for the soft
                // keyboard.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }

        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        setOnDismissListener(dismissListener);

        updateTitle();
    }

    /**
     * With no callback, the title view keeps whatever text it had.
     */
    public void updateTitle() {
        if (listener != null) {
            titleView.setText(listener.getPopupTitle());
        }
    }

    /**
     * Clears drawables and drops references to the views, items and adapter. Call it only when the
     * popup is done, because loadItems would then meet a null adapter.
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
