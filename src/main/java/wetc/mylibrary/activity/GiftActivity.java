/*
 * Shows the gift grid with a back button, an optional remove-ads button and a loading spinner.
 * onCreate sets up the window, reads the page name from the intent and then builds the views; the
 * remove-ads button appears only when that name is non-empty. If GiftManager has no list yet, the
 * spinner is started through the handler and a fetch is requested with this activity as listener,
 * and onGiftListLoaded later refreshes the adapter and stops the spinner. Tapping a gift records
 * its package name in the default shared preferences and reports the click.
 */
package wetc.mylibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wetc.mylibrary.ActivityHelper;
import wetc.mylibrary.GiftManager;
import wetc.mylibrary.R;
import wetc.mylibrary.a.GiftAdapter;
import wetc.mylibrary.c.GiftItem;
import wetc.mylibrary.c.GiftListListener;

@SuppressLint("NewApi")
public class GiftActivity extends Activity implements GiftListListener {

    private TextView removeAdsButton;

    private ImageView backButton;

    private GridView gridView;

    private ImageView loadingView;

    private GiftAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, so the title bar is removed before
        // the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_gift);
        ActivityHelper.setup(this);

        // From Lollipop the navigation bar gets its own color and the layout extends beneath it;
        // on KitKat only the translucent flag is set, and older releases keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // lay the content out behind a tinted navigation bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(0x4D212121);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Must precede initViews, which decides from pageName whether the remove-ads button is
        // shown.
        this.readIntentExtras();

        this.initViews();

        super.onCreate(savedInstanceState);
    }

    /**
     * Becomes null when the intent has no pro_pageName extra; initViews treats null like an empty
     * name.
     */
    private String pageName = "";

    private void readIntentExtras() {
        this.pageName = this.getIntent().getStringExtra("pro_pageName");
    }

    private void initViews() {
        this.loadingView = findViewById(R.id.iv_gift_loading);

        this.gridView = (GridView) findViewById(R.id.lvGift);
        this.removeAdsButton = (TextView) findViewById(R.id.tv_remove_ads);
        if (null == pageName || pageName.isEmpty()) {
            this.removeAdsButton.setVisibility(View.GONE);
        } else {
            this.removeAdsButton.setVisibility(View.VISIBLE);
            this.removeAdsButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    GiftManager.removeAds(GiftActivity.this, pageName);
                }
            });
        }

        this.backButton = (ImageView) findViewById(R.id.backBtn);
        this.backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GiftActivity.this.finish();
            }
        });

        // A null list means nothing is loaded yet: the adapter starts empty and the fetch callback
        // fills it. A non-null list is shown at once with no fetch or spinner.
        List<GiftItem> gifts = GiftManager.getGifts();
        if (null == gifts) {
            handler.sendEmptyMessage(EMPTY_LOAD_STARTED);
            GiftManager.fetchGifts(this, this);
        }
        this.adapter = new GiftAdapter(this, gifts, gridView);
        this.gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The package name is stored as both key and value; commit writes synchronously on
                // the UI thread.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(GiftActivity.this);
                Editor editor = pref.edit();
                GiftItem gift = (GiftItem) adapter.getItem(position);

                String packageName = gift.getPackageName();
                editor.putString(packageName, packageName);
                editor.commit();

                GiftManager.reportClick(GiftActivity.this, packageName, "GridView");

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up button; it closes the screen like the back
        // button does.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGiftListLoaded(List<GiftItem> gifts) {
        if (null != adapter) {
            adapter.refreshGifts(gifts);
        }
        if (null != handler) {
            handler.sendEmptyMessage(EMPTY_LOAD_FINISHED);
        }
    }

    /**
     * Message codes for the spinner: STARTED shows it and runs the loading animation, FINISHED
     * hides it and clears the animation.
     */
    private static final int EMPTY_LOAD_STARTED = 0;
    private static final int EMPTY_LOAD_FINISHED = 1;
    /**
     * Created with no looper argument, so it binds to the thread that builds the activity and its
     * messages run where loadingView may be touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EMPTY_LOAD_STARTED:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startAnimation(AnimationUtils.loadAnimation(GiftActivity.this, R.anim.loading));
                    break;
                case EMPTY_LOAD_FINISHED:
                    loadingView.setVisibility(View.GONE);
                    loadingView.clearAnimation();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

}
