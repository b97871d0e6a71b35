/*
 * Shows the device's genres in a RecyclerView, as a two-column grid or a list, and opens an
 * options dialog or a popup sheet for each genre. onCreateView binds the views, registers a
 * broadcast receiver and starts an AsyncTask that queries genres off the main thread. Its
 * onPostExecute hands the result to onSongsLoaded, which fills the shared songs list and builds or
 * refreshes the adapter. The popup records the chosen genre, and its callbacks later query that
 * genre's songs to play them shuffled or add them to a playlist. onDestroyView cancels the task
 * and unregisters the receiver.
 */
package fenvaro.music.player.fragment.artist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import fenvaro.music.player.adapter.GenresAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.dialog.AddPlaylistDialog;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.manager.AdManager;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.widget.DividerItemDecoration;
import fenvaro.music.player.widget.popup.GenresMorePopup;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.cursor.GenreQuery;
import fenvaro.musiclibrary.music.model.Genre;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import wetc.mylibrary.b.Refreshable;

public class SongListFragment extends BaseFragment implements ActivityCallback, SongActionListener2 {
    private View rootView;
    private ArtworkReceiver artworkReceiver;
    // 0: grid, 1: list
    private int layoutMode = 0;
    private List<Genre> songs;
    private BaseQuickAdapter adapter;
    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;
    private LoadSongsTask loadTask;
    private SongOptionsDialog optionsDialog;
    private GenresMorePopup popupMenu;
    /**
     * Position and genre id picked in the popup; both stay -1 until a popup first opens.
     */
    private int selectedIndex = -1;
    private int selectedId = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout attributes are not resolved against the container.
        rootView = inflater.inflate(R.layout.eq_eirksdgsdgf, null);
        onInitViews();
        // Registered on the activity here and unregistered in onDestroyView, so each created view
        // pairs with one registration.
        registerArtworkReceiver();
        // Read before loadData, so the first adapter is built in the saved grid or list mode.
        layoutMode = Preferences.getInstance(getActivity()).getGenreLayoutMode();
        loadData();
        return rootView;
    }

    private void onInitViews() {

    }

    /**
     * Views are bound first so recyclerView and progressBar point at the current rootView; the
     * load itself is skipped once the inherited loaded flag is set.
     */
    @Override
    public void loadData() {
        bindViews();
        loadSongsIfNeeded();
    }

    private void bindViews() {
        if (rootView != null) {
            recyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerView);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        }
    }

    private void loadSongsIfNeeded() {
        if (!loaded)
            loadSongs(true);
    }

    private void registerArtworkReceiver() {
        artworkReceiver = new ArtworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.equalizer.bass.boosteralbum_artwork_item_notify");
        filter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action");
        getActivity().registerReceiver(artworkReceiver, filter);
    }

    public void loadSongs(boolean showProgress) {
        // A running load is cancelled so that its onPostExecute, which checks isCancelled, cannot
        // overwrite the newer result.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadSongsTask(showProgress);
        // A new cached pool is made for each load, so the task gets its own thread instead of
        // waiting behind other AsyncTasks.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private final class LoadSongsTask extends AsyncTask<Void, Void, List<Genre>> {
        private boolean showProgress;

        public LoadSongsTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected List<Genre> doInBackground(Void... params) {
            List<Genre> songs = GenreQuery.queryGenres(ResourceUtils.getAppContext());
            if (showProgress) {
                // The 500 ms pause comes after the query, so when the progress bar is shown it
                // stays up at least that long.
                SystemClock.sleep(500);
            }
            return songs;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null && showProgress)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<Genre> tracks) {
            super.onPostExecute(tracks);
            // A cancelled task leaves the progress bar and loaded flag untouched; otherwise loaded
            // is set even when the query returned null.
            if (!isCancelled()) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                loaded = true;
                onSongsLoaded(tracks);
            }
        }

    }

    /**
     * A null result is ignored, so the previous list and adapter stay on screen; an empty one
     * clears them. When
     * the list already exists, it is refilled in place so the adapter bound to it keeps the same
     * reference.
     */
    private void onSongsLoaded(List<Genre> songs) {
        if (songs != null) {
            if (this.songs != null) {
                this.songs.clear();
                this.songs.addAll(songs);
            } else
                this.songs = songs;
            refreshAdapter();
        }
    }

    /**
     * The adapter is made only on the first load; later loads reach setupRecyclerView with that
     * adapter already attached, so it is just notified. The popup is created after the first
     * non-null result.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            createAdapter(layoutMode);
        }
        setupRecyclerView(layoutMode);
        initPopupMenu();

    }

    private void initPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new GenresMorePopup(getActivity());
            popupMenu.setCallback(this);
        }
    }

    /**
     * Only mode 1 picks the list item layout; 0 and any other value use the grid layout, though
     * the raw mode is still passed to GenresAdapter. Each new adapter gets stable ids.
     */
    private void createAdapter(int mode) {
        adapter = null;
        int adapterLayout = R.layout.eq_itemkwgdggg;
        if (mode != 0) {
            if (mode == 1) {
                adapterLayout = R.layout.itemkdskgfsg;
            }
        }
        adapter = new GenresAdapter(adapterLayout, songs, mode);
        adapter.setHasStableIds(true);
    }

    private void setupRecyclerView(int mode) {
        if (recyclerView != null && adapter != null) {
            // A reload keeps the attached adapter and layout manager, and so the scroll position.
            if (recyclerView.getAdapter() == adapter) { adapter.notifyDataSetChanged(); return; }
            // Listeners are set only when an adapter is newly attached, which happens on the first
            // load and after each layout switch.
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnItemChildClickListener(itemChildClickListener);
            recyclerView.setAdapter(adapter);
            if (mode == 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The count check keeps repeated switches to list mode from stacking dividers.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                }
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

                // Grid mode removes item decorations such as the list divider; any exception while
                // removing them is ignored.
                try {
                    int itemDecorationCount = recyclerView.getItemDecorationCount();
                    for (int i = 0; i < itemDecorationCount; i++) {
                        recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    public void setLayoutMode(int mode) {
        // Ignored until a load has built the adapter and bound the recycler view, and when the
        // mode is unchanged.
        if (adapter != null && recyclerView != null && mode != layoutMode) {
            applyLayoutMode(mode);
        }
    }

    /**
     * Saves the mode and builds a new adapter that is not the attached one, so setupRecyclerView
     * reattaches it with listeners and a fresh layout manager. With no list yet, only a reload
     * runs and layoutMode keeps its old value.
     */
    private void applyLayoutMode(int mode) {
        if (songs != null) {
            layoutMode = mode;
            Preferences.getInstance(getActivity()).setGenreLayoutMode(layoutMode);
            createAdapter(layoutMode);
            setupRecyclerView(layoutMode);
        } else
            loadSongs(true);
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
            // When showAd returns true, opening the options is left to the Refreshable callback;
            // when it returns false, they open at once.
            if (!AdManager.getInstance().showAd(new Refreshable() {
                @Override
                public void refresh() {
                    showSongOptions(position);
                }
            }))
                showSongOptions(position);
        }
    };

    private void showSongOptions(int index) {
        // The previous dialog is passed in and the returned one kept for the next call; the
        // position indexes songs directly.
        optionsDialog = ArtistDialog.showOptions(getActivity(), optionsDialog, songs.get(index));
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only taps on the popup_menu child open the sheet; other child views are ignored.
            if (view.getId() == R.id.popup_menu) {
                openPopupMenu(adapter, view, position);
            }
        }
    };

    /**
     * selectedIndex and selectedId are recorded here, and the sheet's add to playlist, play and
     * title act on them later.
     */
    private void openPopupMenu(BaseQuickAdapter adapter, View v, int selectedItem) {
        if (popupMenu != null) {
            selectedIndex = selectedItem;
            popupMenu.loadItems();
            // The genre is read from the adapter at that position, and its id is what
            // onPrimaryAction and onAlternateAction later query.
            Genre genre = (Genre) adapter.getItem(selectedIndex);
            selectedId = genre.id;
            popupMenu.show(v);
        }
    }

    @Override
    public void onAlternateAction() {
        try {
            // Queries the selected genre's songs on the calling thread, filtered by
            // BaseApplication.songFilter, and opens the add-to-playlist dialog with their ids. Any
            // exception, including a context that is not a FragmentActivity, is swallowed.
            AddPlaylistDialog.newInstance(PlayerManager.toSongIds(
                    GenreQuery.queryGenreSongs(ResourceUtils.getAppContext(), selectedId, BaseApplication.songFilter)))
                    .show(((FragmentActivity) getContext()).getSupportFragmentManager(), "ADD_PLAYLIST");
        } catch (Exception e) {
        }
    }

    @Override
    public String getPopupTitle() {
        try {
            // A selectedIndex of -1 or past the end of the list throws, and the empty-string
            // fallback covers that case.
            Genre genre = songs.get(selectedIndex);
            return genre.name;
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public void onPrimaryAction() {
        try {
            // Shuffle is switched on before playback starts at position 0 of the genre's songs;
            // failures are swallowed.
            PlayerManager.setShuffle(true);
            PlayerManager.playAt(0,
                    GenreQuery.queryGenreSongs(ResourceUtils.getAppContext(), selectedId, BaseApplication.songFilter));
        } catch (Exception e) {
        }
    }

    @Override
    public void onSongUpdated(Song song) {
        PlayerManager.updateSong(getActivity(), song);
        // Genres are always reloaded; the three broadcasts go out only when the edited song is the
        // one now playing and the fragment is still attached.
        loadSongs(true);
        if (song != null && PlayerManager.getCurrentSong() != null && song.id == PlayerManager.getCurrentSong().getId() && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
        }
    }

    @Override
    public void onSongDeleted(long id) {
        PlayerManager.removeSong(getActivity(), id);
    }

    @Override
    public void onEntryRemoved(long id, int position) {
        ArtworkUtils.pickArtwork(getActivity(), id, position, 3);
    }

    @Override
    public void onEntryCreated(int type, long id, int position, String title) {
        ArtworkUtils.startInternetArtwork(getActivity(), type, id, position, title);
    }

    @Override
    public void onEntryChanged(int type, long id, int position, String title) {
        // Uses the adapter as it stands, which is still null if no load has finished.
        ArtworkUtils.resetArtwork(adapter, type, id);
    }

    /**
     * These player and effect callbacks have empty bodies, so the fragment reacts to none of them.
     */
    public void onPlaylistChanged() {

    }

    public void onPlaybackStarted() {

    }

    public void onPlaybackPaused() {

    }

    public void onSortChanged() {

    }

    public void onRepeatChanged() {

    }

    public void onShuffleChanged() {

    }

    public void onPlayerReset() {

    }

    public void onQueueCleared() {

    }

    public void onEffectsLoaded(ArrayList<SoundEffect> effects) {

    }

    public void onEffectsUpdated(ArrayList<SoundEffect> effects) {

    }

    public void onEqualizerReset() {

    }

    public void onVirtualizerChanged() {

    }

    public void onBassChanged() {

    }

    @Override
    public void onAlphaChanged(float alpha) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here means a late onPostExecute does not touch views that are gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (artworkReceiver != null) {
            getActivity().unregisterReceiver(artworkReceiver);
            artworkReceiver = null;
        }
        // Nulling the popup lets initPopupMenu build a new sheet the next time the adapter is
        // refreshed.
        if (popupMenu != null) {
            popupMenu.releaseViews();
            popupMenu = null;
        }
    }

    private class ArtworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("musicplayer.equalizer.bass.boosteralbum_artwork_item_notify")) {
                    if (adapter != null) {
                        // The broadcast carries a data index, so the adapter's header count is
                        // added to reach the row; a missing or negative index is ignored.
                        int index = intent.getIntExtra("artwork_position", -1);
                        if (index >= 0) {
                            adapter.notifyItemChanged(index + adapter.getHeaderLayoutCount());
                        }
                    }
                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action")) {
                    // A UI-state broadcast clears loaded and reloads, but only once an adapter and
                    // recycler view exist.
                    if (adapter != null && recyclerView != null) {
                        loaded = false;
                        loadSongs(true);
                    }
                }
            }
        }
    }
}
