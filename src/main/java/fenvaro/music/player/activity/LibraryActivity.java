package fenvaro.music.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.fragment.artist.FragmentFactory;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.IntentFactory;
import fenvaro.music.player.utils.Preferences;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

import wetc.mylibrary.activity.GiftActivity;

/**
 * The library: tabs over a pager of the FragmentFactory pages (Recent, Tracks, Artists, Albums,
 * Genres, Playlists), the detail pages that ArtistDialog opens over them, the selection bar, the
 * menu with the grid/list switch, and the sort that the detail pages' title bars ask for.
 */
public class LibraryActivity extends AppCompatActivity implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {
    /**
     * The pager asks FragmentFactory for positions 0 to PAGE_COUNT - 1.
     */
    public static final int PAGE_COUNT = 7;

    public ViewPager viewPager;
    /** Whether the pager is being dragged or settling. */
    public boolean scrolling;
    /** Whether the Recent page, when in sight, reloads as soon as a song is played (the library lets it). */
    public boolean refreshPending = true;

    private LinearLayout tabs;
    private View selectionBar;
    private TextView selectionCount;
    private Preferences prefs;
    private int checkedArtworkType;
    private long checkedArtworkId;
    private int checkedArtworkPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        prefs = Preferences.getInstance(this);
        // Pages cached by an earlier library belong to its fragment manager.
        FragmentFactory.fragmentCache.clear();
        tabs = findViewById(R.id.library_tabs);
        String[] titles = getResources().getStringArray(R.array.library_tabs);
        // Each tab's tag is its index, which onClick turns into a pager position. Tabs must follow
        // the pager's page order.
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setTag(i);
            tab.setGravity(android.view.Gravity.CENTER);
            // 12 dp in pixels, e.g. 24 px at density 2.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(this);
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        findViewById(R.id.library_menu).setOnClickListener(this);
        selectionBar = findViewById(R.id.library_selection_bar);
        selectionCount = findViewById(R.id.library_selection_count);
        findViewById(R.id.library_selection_done).setOnClickListener(this);

        viewPager = findViewById(R.id.library_pager);
        // Every page keeps its view, so none is made again without its data.
        viewPager.setOffscreenPageLimit(PAGE_COUNT - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only for a page its fragment manager does not
                // already hold.
                return FragmentFactory.getFragment(position);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // True while dragging and while settling; false only when idle.
                scrolling = state != ViewPager.SCROLL_STATE_IDLE;
            }
        });
        // onPageSelected does not fire for the first page, so its tab is colored here.
        showTab(0);
    }

    private void showTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.library_tab_selected : R.color.library_bar_text));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.library_menu) {
            showMenu();
        } else if (v.getId() == R.id.library_selection_done) {
            endSelection();
        } else if (v.getTag() instanceof Integer) {
            // Jumps straight to the page without the scroll animation.
            viewPager.setCurrentItem((Integer) v.getTag(), false);
        }
    }

    /** The page in sight: the top detail page, else the pager's current page. */
    public Fragment getShownPage() {
        Fragment detail = getSupportFragmentManager().findFragmentById(R.id.library_detail);
        // A detail page in library_detail covers the pager, so it takes precedence.
        return detail != null ? detail : FragmentFactory.getFragment(viewPager.getCurrentItem());
    }

    /** Dims the library while a bottom sheet shows (1 is no dimming). */
    public void setToolbarAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Window alpha runs from 0 (clear) to 1 (opaque).
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /** Shows (hidden false) or hides the selection bar: the picked songs of total. */
    public void updateSelectionBar(boolean hidden, int total) {
        selectionBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        // The count is written even when the bar is hidden.
        selectionCount.setText(getString(R.string.selected_count, PlayerManager.getSelection().size(), total));
    }

    private void endSelection() {
        // A shown song list ends selection through its adapter. Without one, the player's
        // selection state is cleared directly.
        TrackAdapter adapter = shownTrackAdapter();
        if (adapter != null) {
            adapter.setSelectMode(false, 0L);
        } else {
            PlayerManager.setSelectionMode(false);
            PlayerManager.clearSelection();
        }
        updateSelectionBar(true, 0);
    }

    @Override
    public void onBackPressed() {
        // While picking songs, Back only ends the selection; the next Back leaves the library.
        if (selectionBar.getVisibility() == View.VISIBLE) {
            endSelection();
        } else {
            super.onBackPressed();
        }
    }

    private TrackAdapter shownTrackAdapter() {
        View view = getShownPage().getView();
        // Null when the page has no view yet or no list with the recyclerView id.
        RecyclerView list = view == null ? null : view.findViewById(R.id.recyclerView);
        return list != null && list.getAdapter() instanceof TrackAdapter ? (TrackAdapter) list.getAdapter() : null;
    }

    /**
     * Orders the songs of the album and Top tracks pages: 0 title, 1 artist, 2 album, 3 duration,
     * 4 date added, 5 file name, 6 year, 7 track. The shown page loads again in that order.
     */
    public void sortBy(int type) {
        prefs.setSortType(type);
        reloadShownPage();
    }

    public void sortAscending() {
        // Order 0 is ascending; sortDescending stores 1.
        prefs.setSortOrder(0);
        reloadShownPage();
    }

    public void sortDescending() {
        prefs.setSortOrder(1);
        reloadShownPage();
    }

    private void reloadShownPage() {
        Fragment page = getShownPage();
        // A page without a view is not reloaded here.
        if (page instanceof BaseFragment && page.getView() != null) ((BaseFragment) page).loadData();
    }

    /** The library menu: grid or list for the shown page, the skins and the more-apps page. */
    public void showMenu() {
        PopupMenu popup = new PopupMenu(this, findViewById(R.id.library_menu));
        // Each item's id is its string resource id, which onMenuItemClick compares against.
        popup.getMenu().add(0, R.string.show_grid, 0, R.string.show_grid);
        popup.getMenu().add(0, R.string.show_list, 0, R.string.show_list);
        popup.getMenu().add(0, R.string.skin, 0, R.string.skin);
        popup.getMenu().add(0, R.string.more_apps, 0, R.string.more_apps);
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        Fragment page = getShownPage();
        if (id == R.string.show_grid || id == R.string.show_list) {
            // Layout mode 0 is grid, 1 is list.
            if (page instanceof BaseFragment) ((BaseFragment) page).setLayoutMode(id == R.string.show_grid ? 0 : 1);
        } else if (id == R.string.skin) startActivity(IntentFactory.createSkinIntent(this, viewPager.getCurrentItem()));
        else if (id == R.string.more_apps) {
            startActivity(new Intent(this, GiftActivity.class).putExtra("pro_pageName", "library"));
        }
        // Every item counts as handled.
        return true;
    }

    /** The item whose artwork the gallery (request 1020) picks next. */
    public void setCheckedArtworkItem(int type, long id, int position) {
        // Only the last item set is used; a later call replaces it before the gallery answers.
        checkedArtworkType = type;
        checkedArtworkId = id;
        checkedArtworkPosition = position;
    }

    /** The gallery's image (request 1020) becomes the artwork of the item set before. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without an image address changes nothing.
        if (requestCode == 1020 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ArtworkUtils.setArtwork(this, checkedArtworkType, checkedArtworkId, checkedArtworkPosition,
                    data.getData().toString());
        }
    }
}
