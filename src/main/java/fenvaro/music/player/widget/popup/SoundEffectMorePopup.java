/*
 * Shows a full-width bottom popup with a three-column grid of sound effect options over the
 * current song's artwork, and forwards taps on the first three cells to the listener inherited
 * from BasePopup. The constructor inflates the layout and configures the window before it attaches
 * click handlers, so the adapter exists by the time listeners are set on it. Callers fill the grid
 * with reloadItems and open it with show, which also attaches the dismiss listener and reloads the
 * cover. release comes last, because reloadItems, show and refreshCover use the views and adapter
 * it drops.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import fenvaro.music.player.adapter.SoundEffectMoreAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class SoundEffectMorePopup extends BasePopup {
    private final Context context;
    private RecyclerView recyclerView;
    private SoundEffectMoreAdapter adapter;
    private List<OptionItem> items;
    private View rootView;
    private ImageView backgroundView;
    private Preferences settings;
    private View bottomView;
    public SoundEffectMorePopup(Context context) {
        super(context);
        // Kept for refreshCover, which passes it to ArtworkUtils and skips loading while it is
        // null.
        settings = Preferences.getInstance(ResourceUtils.getAppContext());
        // Must exist before initViews, because the adapter is built around this list and
        // reloadItems refills it in place.
        items = new ArrayList<>();
        this.context = context;
        initViews();
        initListeners();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.eq_soundeffecmore, null);
        // Runs after inflation and before the view lookups, because setupWindow hands rootView to
        // setContentView; calling it earlier would install a null content view.
        setupWindow();

        backgroundView = (ImageView) rootView.findViewById(R.id.iv_play_backgroud);
        bottomView = rootView.findViewById(R.id.rl_bottom);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        RelativeLayout rl_content = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        // Only when a navigation bar exists and is showing is its height added to the existing
        // bottom padding, so the last row stays clear of it; e.g. 16 px of padding plus a 48 px
        // bar gives 64 px.
        if (BaseApplication.hasNavigationBar && BaseApplication.navigationBarVisible) {
            rl_content.setPadding(
                    rl_content.getPaddingLeft(),
                    rl_content.getPaddingTop(),
                    rl_content.getPaddingRight(),
                    rl_content.getPaddingBottom() + BaseApplication.navigationBarHeight);
        }

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With change animations turned off above, refreshed cells redraw in place; the grid shows
        // three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        adapter = new SoundEffectMoreAdapter(R.layout.eq_itemkdslfg, items);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        BaseQuickAdapter.OnItemClickListener itemClickListener=new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Logs a one-based event name, e.g. position 0 sends "sound_effect_more1_press".
                // The event is sent for every cell, including those the switch ignores.
                MobclickAgent.onEvent(context,"sound_effect_more"+(position+1)+"_press");
                // Only positions 0 to 2 trigger an effect; any further cell only logs the event,
                // and the popup stays open in every case.
                switch (position){
                    case 0:
                        chooseFirstEffect();
                        break;
                    case 1:
                        chooseSecondEffect();
                        break;
                    case 2:
                        chooseThirdEffect();
                        break;
                }
            }
        };

        BaseQuickAdapter.OnItemChildClickListener itemChildClickListener=new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                view.getId();
            }
        };
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);


        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id=v.getId();
                switch (id){
                    // The bottom strip acts as the close area; any other id reaching this listener
                    // does nothing.
                    case R.id.rl_bottom:
                        dismiss();
                        break;
                }
            }
        };
        bottomView.setOnClickListener(onClickListener);
    }

    private void chooseFirstEffect(){
        // Each choose method does nothing when no listener is set; the first effect callback
        // receives null as its argument.
        if (listener!=null){
            listener.onFirstEffect(null);
        }
    }

    private void chooseThirdEffect(){
        if (listener!=null){
            listener.onThirdEffect();
        }
    }

    private void chooseSecondEffect(){
        if (listener!=null){
            listener.onSecondEffect();
        }
    }


    private void setupWindow() {
        setWidth(ResourceUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (BaseApplication.hasNavigationBar) {
            boolean navigationBarVisible = BaseApplication.navigationBarVisible;
        }

        setContentView(rootView);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background drawable lets the platform window handle outside touches and the
        // back key, which setOutsideTouchable needs in order to close the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.nowplaylist);
    }


    /**
     * Fills the list from the sound effect string array and refreshes the grid.
     */
    public void reloadItems() {
        // Clears the list shared with the adapter rather than replacing it, so the adapter keeps
        // the same reference. Each item stores its index, which matches the click position handled
        // in initListeners.
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        String[] str = ResourceUtils.getStringArray(R.array.sound_effect_edit);
        for (int i = 0; i < str.length; i++) {
            OptionItem item=new OptionItem();
            item.setPosition(i);
            item.setTitle(str[i]);
            items.add(item);
        }

        // A full refresh, since the number of rows may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void show(View anchor) {
        super.show(anchor);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        if (BaseApplication.hasNavigationBar) {
            if (BaseApplication.navigationBarVisible) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }

        // Anchored at the bottom-left with an x offset of zero; the y offset is the negated screen
        // top of the anchor, e.g. an anchor at y 900 gives -900.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT,0,-location[1]);
        setOnDismissListener(dismissListener);
        // The artwork reloads each time the popup opens, so it follows the song playing at that
        // moment.
        refreshCover();
    }

    public void refreshCover() {

        // With no current song there is nothing to look up, and the previous image stays in place.
        if (PlayerManager.getCurrentSong() != null && settings != null) {
            ImageLoader.loadImageWithPlaceholder(ArtworkUtils.getArtworkPathOrDefault(0, PlayerManager.getCurrentSongId(), PlayerManager.getCurrentSong().getAlbumId(), settings), null, backgroundView, false);
        }
    }



    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    /**
     * Clears the background image and drops the list, views and adapter. reloadItems and
     * refreshCover rely on these, so call this only after the popup's last use.
     */
    public void release() {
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
        if (rootView != null) {
            rootView = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        ImageLoader.clearImage(backgroundView);
    }

}
