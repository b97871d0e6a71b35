/*
 * Shows a full-width bottom popup with a titled four-column grid of track options. Each of the
 * first eight cells goes to a matching callback on the listener inherited from BasePopup, and the
 * popup then closes. The constructor inflates the layout, configures the window and finds the
 * views before attaching click handlers, which need the adapter and close button to exist. Callers
 * fill the grid with loadItems and open it with show, which also takes the title from the
 * listener. release then drops the views and adapter, so loadItems and refreshTitle must not run
 * after it.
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import fenvaro.music.player.adapter.TrackMoreAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class TrackMorePopup extends BasePopup {
    private final Context context;
    private RecyclerView recyclerView;
    private TrackMoreAdapter adapter;
    private List<OptionItem> items;
    private View rootView;
    private ImageView closeButton;
    private TextView titleText;
    private ImageView backgroundView;
    private Preferences settings;
    public TrackMorePopup(Context context) {
        super(context);
        // Builds its own Preferences object rather than using getInstance.
        settings = new Preferences(ResourceUtils.getAppContext());
        // Created before initViews, since the adapter is built around this list and loadItems
        // refills it in place.
        items = new ArrayList<>();
        this.context = context;
        initViews();
        initListeners();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.eq_oosehng, null);
        // Must follow inflation, because setupWindow installs rootView as the content view.
        setupWindow();

        backgroundView = (ImageView) rootView.findViewById(R.id.iv_play_backgroud);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        // When a visible navigation bar exists, the grid's bottom padding is replaced by the bar
        // height, not added to it; e.g. 16 px of padding and a 48 px bar leave 48 px.
        if (BaseApplication.hasNavigationBar && BaseApplication.navigationBarVisible) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(),recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),BaseApplication.navigationBarHeight);
        }

        closeButton = (ImageView) rootView.findViewById(R.id.popu_back);
        titleText = (TextView) rootView.findViewById(R.id.option_title);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With change animations turned off above, updated cells redraw without a crossfade; four
        // options fit in each row.
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        adapter = new TrackMoreAdapter(R.layout.eq_itmoldsop, items);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        BaseQuickAdapter.OnItemClickListener itemClickListener=new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The event name is one-based, e.g. position 7 logs "option_popu8_press", and it
                // is sent even for cells the switch ignores.
                MobclickAgent.onEvent(context,"option_popu"+(position+1)+"_press");
                // Positions 0 to 7 each call their own dispatch method and then dismiss; any later
                // position only logs and leaves the popup open.
                switch (position){
                    case 0:
                        dispatchOption0();
                        dismiss();
                        break;
                    case 1:
                        dispatchOption1();
                        dismiss();
                        break;
                    case 2:
                        dispatchOption2();
                        dismiss();
                        break;
                    case 3:
                        dispatchOption3();
                        dismiss();
                        break;
                    case 4:
                        dispatchOption4();
                        dismiss();
                        break;
                    case 5:
                        dispatchOption5();
                        dismiss();
                        break;
                    case 6:
                        dispatchOption6();
                        dismiss();
                        break;
                    case 7:
                        dispatchOption7();
                        dismiss();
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
                    // Only the back arrow closes the popup through this listener.
                    case R.id.popu_back:
                        dismiss();
                        break;
                }
            }
        };
        closeButton.setOnClickListener(onClickListener);
    }




    private void dispatchOption3(){

        // Each dispatch method does nothing when no listener is set, but the item click still
        // dismisses the popup.
        if (listener!=null){
            listener.onOption3();
        }
    }

    private void dispatchOption1(){

        if (listener!=null){
            listener.onOption1();
        }
    }

    /**
     * The only public dispatch method, so code outside the popup can trigger the first option
     * without a tap; unlike a tap, calling it does not dismiss.
     */
    public void dispatchOption0(){

        if (listener!=null){
            listener.onOption0();
        }
    }

    private void dispatchOption5(){
        if (listener!=null){
            listener.onOption5();
        }
    }

    private void dispatchOption7(){
        if (listener!=null){
            listener.onOption7();
        }
    }

    private void dispatchOption6(){
        if (listener!=null){
            listener.onOption6();
        }
    }

    private void dispatchOption4(){
        if (listener!=null){
            listener.onOption4();
        }
    }

    private void dispatchOption2(){

        if (listener!=null){
            listener.onOption2();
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
     * Fills the list from the track option string array and refreshes the grid.
     */
    public void loadItems() {
        // The list shared with the adapter is cleared and refilled rather than replaced, so the
        // adapter keeps the same reference. Each item's position equals its array index and so
        // matches the click position.
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        String[] str = ResourceUtils.getStringArray(R.array.track_more);
        for (int i = 0; i < str.length; i++) {
            OptionItem item=new OptionItem();
            item.setPosition(i);
            item.setTitle(str[i]);
            items.add(item);
        }
        // A full refresh, because the number of rows may differ from before.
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

        // Bottom-left gravity with an x offset of 0; the y offset is the negated screen top of the
        // anchor, e.g. -900 for an anchor at y 900.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT,0,-location[1]);
        setOnDismissListener(dismissListener);
        // The title is refreshed on every show, so it follows the listener's current value.
        refreshTitle();
    }

    public void refreshTitle(){
        // With no listener, the previous title text is left unchanged.
        if (listener!=null){
            titleText.setText(listener.getTitle());
        }

    }



    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    /**
     * Clears the image content of the close button and background and drops the views, list and
     * adapter. loadItems and refreshTitle rely on these, so this belongs after the popup's last
     * use.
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
        if (recyclerView != null) {
            recyclerView = null;
        }
        if (closeButton!=null){
            closeButton.setImageBitmap(null);
            closeButton.setBackground(null);
            closeButton.setImageDrawable(null);
            closeButton.setBackgroundDrawable(null);
            closeButton=null;
        }
        if (backgroundView!=null){
            backgroundView.setImageBitmap(null);
            backgroundView.setBackground(null);
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView=null;
        }
        if (titleText!=null){
            titleText=null;
        }
        if (adapter!=null){
            adapter=null;
        }
        if (rootView!=null){
            rootView=null;
        }
    }

}
