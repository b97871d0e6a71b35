/*
 * Lists the device's albums in a grid or a list inside a fast-scroll RecyclerView, loads them off
 * the main thread, and offers playback, deletion and artwork actions for each album. onCreateView
 * reads the saved layout mode and starts a LoadSongsTask. Its result passes through setSongs and
 * refreshAdapter into the adapter and the recycler view. The songs list, selectedPosition and
 * albumId are shared state: showPopupMenu sets the last two, and the popup and options-dialog
 * callbacks read them, so a menu has to be opened before its actions run. A broadcast receiver
 * lives from view creation until onDestroyView and either redraws one album's artwork or reloads
 * the whole list.
 */
package fenvaro.music.player.fragment.artist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.adapter.AlbumAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.data.SongRepository;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.manager.AdManager;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.mode.AlbumSong;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.widget.DividerItemDecoration;
import fenvaro.music.player.widget.popup.ArtistMorePopup;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.cursor.SongQuery;
import fenvaro.musiclibrary.music.dialog.TripleButtonDialog;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import skin.support.b.a.d;
import wetc.mylibrary.b.Refreshable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class AlbumFragment2 extends BaseFragment implements ActivityCallback, SongActionListener2 {
    private View rootView;
    ProgressBar progressBar;
    FastScrollRecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private UiReceiver receiver;
    private List<AlbumSong> songs;
    /**
     * The saved value comes from Preferences; createAdapter and setupRecyclerView treat every
     * value other than 1 as the grid.
     */
    private int layoutMode = 0; // 0 girdView, 1 linearlayoutView
    /**
     * Stays -1 until a popup menu opens. After that it indexes songs for getPopupTitle and for the
     * options dialog buttons.
     */
    private int selectedPosition = -1;
    /**
     * Set from the tapped item in showPopupMenu and used by the primary and tertiary actions to
     * query that album's songs.
     */
    private long albumId = -1;
    /**
     * 加载歌曲任务
     */
    private LoadSongsTask loadTask;
    /**
     * Whatever ArtistDialog.show returns is kept here and handed back to it on the next open.
     */
    private AlbumFragment albumPage;
    private ArtistMorePopup popupMenu;
    /**
     * If AdManager.showAd returns true, the album opens later from the Refreshable callback, after
     * the ad. Otherwise it opens at once. Either way it opens a single time.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

            if (AdManager.getInstance().showAd(new Refreshable() {
                @Override
                public void refresh() {
                    openAlbum(position);
                }
            })) {
                return;
            }
            openAlbum(position);
        }
    };
    /**
     * Only the child view with id popup_menu responds. Clicks on other child views are ignored.
     */
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
            if (view.getId() == R.id.popup_menu) {
                showPopupMenu(adapter, view, position);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the container's layout params are not applied to the inflated root.
        rootView = inflater.inflate(R.layout.eq_eirksdgsdgf, null);
        initListeners();
        // Every new view registers a new receiver, and onDestroyView unregisters it, so the two
        // must stay paired.
        registerUiReceiver();
        // The mode is read before loadData so that the first adapter gets the saved item layout.
        layoutMode = Preferences.getInstance(getActivity()).getAlbumLayoutMode();
        loadData();

        return rootView;
    }

    @Override
    public void loadData() {
        // Views have to be found before the task reaches onPreExecute and onPostExecute, because
        // both skip work on null views.
        findViews();
        loadIfNeeded();
    }

    private void findViews() {
        if (rootView != null) {
            recyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerView);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        }
    }

    private void loadIfNeeded() {
        // loaded is set only by a task that finished without being cancelled, and the UI-state
        // broadcast clears it. While it is true, no load starts here.
        if (!loaded) {
            loadSongs(true);
        }
    }

    private void registerUiReceiver() {
        receiver = new UiReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.equalizer.bass.boosteralbum_artwork_item_notify");
        filter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action");
        getActivity().registerReceiver(receiver, filter);
    }

    public void loadSongs(boolean showProgress) {
        // Only a RUNNING task is cancelled. A pending or finished one is simply replaced. A
        // cancelled task's result is dropped in onSongsLoaded.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadSongsTask(showProgress);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onAlphaChanged(float alpha) {
        // Outside LibraryActivity the cast throws and the alpha change is silently ignored.
        try {
            ((LibraryActivity) getActivity()).setToolbarAlpha(alpha);
        } catch (Exception ex) {
            // Ignore exceptions.
        }
    }

    @Override
    public void onSecondaryAction() {
        showOptionsDialog();
    }

    @Override
    public void onTertiaryAction() {
        try {
            // Collects the ids of every song in albumId that passes songFilter. The delete dialog,
            // with this fragment as its listener, opens only when at least one id is found.
            long[] list = PlayerManager.toSongIds(SongQuery.getAlbumSongs(ResourceUtils.getAppContext(), albumId, BaseApplication.songFilter));
            if (list != null && list.length > 0) {
                MusicLibrary.showDeleteDialog(getContext(), "this album", list,
                        d.a(getContext(), R.color.colorAccent),
                        ResourceUtils.getColor(R.color.white),
                        ResourceUtils.getColor(R.color.black),
                        this
                );
            }
        } catch (Exception ex) {
            // Ignore exceptions.
        }
    }

    @Override
    public String getPopupTitle() {
        try {
            // Before any popup opens, selectedPosition is -1, so the lookup throws and the title
            // falls back to an empty string.
            return songs.get(selectedPosition).title;
        } catch (Exception ex) {
            // Ignore exceptions.
        }
        return "";
    }

    @Override
    public void onPrimaryAction() {
        try {
            // The new-queue flag is set before playAt so playback starts at the album's first song
            // as a fresh queue.
            PlayerManager.setNewQueue(true);
            PlayerManager.playAt(0, SongQuery.getAlbumSongs(getContext(), albumId, BaseApplication.songFilter));
        } catch (Exception ex) {
            // Ignore exceptions.
        }
    }

    private void showOptionsDialog() {
        try {
            // With selectedPosition -1, get throws. The catch prints it and no dialog is shown.
            if (songs != null && (songs.get(selectedPosition) != null)) {
                final TripleButtonDialog dialog = new TripleButtonDialog(
                        getContext(),
                        getContext().getResources().getString(R.string.button1),
                        getContext().getResources().getString(R.string.button2),
                        getContext().getResources().getString(R.string.button3),
                        getContext().getResources().getString(R.string.artist_work),
                        getContext().getResources().getString(R.string.artist_work_tip),
                        d.a(getContext(), R.color.colorAccent),
                        ResourceUtils.getColor(R.color.black),
                        getContext().getResources().getColor(R.color.white),
                        false,
                        true
                );
                // The title feature has to be requested before show, because a window feature
                // cannot be changed once the dialog is displayed.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                // Each button reads selectedPosition when tapped, not when the dialog was built.
                // First picks artwork, second searches online with the album title, third resets
                // the artwork. Each then dismisses the dialog.
                dialog.setListener(new TripleButtonDialog.Listener() {
                    @Override
                    public void onFirstButton() {
                        onEntryRemoved(songs.get(selectedPosition).albumId, selectedPosition);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSecondButton() {
                        onEntryCreated(3, songs.get(selectedPosition).albumId, selectedPosition, songs.get(selectedPosition).title);
                        dialog.dismiss();
                    }

                    @Override
                    public void onThirdButton() {
                        onEntryChanged(3, songs.get(selectedPosition).albumId, selectedPosition, songs.get(selectedPosition).title);
                        dialog.dismiss();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setSongs(List<AlbumSong> songs) {
        // A null result keeps the previous list on screen; an empty one clears the grid.
        if (songs != null) {
            // The existing list is the one the adapter was built over. Clearing and refilling it
            // keeps that instance, so the adapter sees the new albums. On the first load the
            // returned list is taken as is.
            if (this.songs != null) {
                this.songs.clear();
                this.songs.addAll(songs);
            } else {
                this.songs = songs;
            }
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        // The adapter is created only once here. Later loads reuse it, and setupRecyclerView
        // redraws it in place.
        if (adapter == null)
            createAdapter(layoutMode);
        setupRecyclerView(layoutMode);
        // The popup is created once, survives reloads, and is released only in onDestroyView.
        ensurePopupMenu();
    }

    private void ensurePopupMenu() {
        if (popupMenu == null) {
            popupMenu = new ArtistMorePopup(getActivity());
            popupMenu.setCallback(this);
        }
    }

    private void createAdapter(int layoutMode) {
        adapter = null;
        int layoutId;
        switch (layoutMode) {
            case 0: // 如果为girdlayout,加载gridlayout样式
            default:
                layoutId = R.layout.eq_itemkwgdggg;
                break;
            case 1: // 如果为linearlayout加载linearlayout样式
                layoutId = R.layout.itemkdskgfsg;
                break;
        }
        // The adapter wraps the fragment's own songs list, so later changes in setSongs show
        // through it. Stable ids are set here, before the adapter is attached.
        adapter = new AlbumAdapter(layoutId, songs, layoutMode);
        adapter.setHasStableIds(true);
    }

    private void setupRecyclerView(int layoutMode) {
        if (recyclerView != null && adapter != null) {
            // A reload keeps the attached adapter and layout manager, and so the scroll position.
            if (recyclerView.getAdapter() == adapter) { adapter.notifyDataSetChanged(); return; }
            // Listeners are attached only on the full setup path. A reload with the same adapter
            // returns earlier and keeps the ones already set.
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnItemChildClickListener(itemChildClickListener);
            recyclerView.setAdapter(adapter);
            switch (layoutMode) {
                case 0: // 如果为girdlayout,加载gridlayout样式
                default:

                    // Two columns. Existing dividers are removed because the grid cells do not use
                    // them.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    try {// 如果divider不为空，则将其清掉
                        int a = recyclerView.getItemDecorationCount();
                        for (int i = 0; i < a; i++) {
                            recyclerView.removeItemDecorationAt(i);
                        }
                    } catch (Exception e) {
                    }

                    break;
                case 1: // 如果为linearlayout加载linearlayout样式
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // The divider is added only when no decoration exists, so repeated switches to
                    // the list do not stack dividers.
                    if (recyclerView.getItemDecorationCount() == 0) {
                        // Add horizontal divider
                        recyclerView.addItemDecoration(new DividerItemDecoration(
                                getActivity(),
                                LinearLayoutManager.VERTICAL
                        ));
                    }
                    break;
            }
        }
    }

    /**
     * 排列显示方式，0为girdlayou显示，1为linearlayout显示
     */
    public void setLayoutMode(int layoutMode) {
        // Ignored until the first load has built the adapter and found the views, and also when
        // the mode is unchanged.
        if (adapter == null || recyclerView == null)
            return;
        if (layoutMode == this.layoutMode) {//如果选择的模式与现在相同的话
            return;
        }
        applyLayoutMode(layoutMode);
    }

    private void applyLayoutMode(int layoutMode) {
        if (songs != null) {
            // The mode is saved, and then a new adapter is built. Because it differs from the
            // attached one, setupRecyclerView takes the full path. For example, going from 0 to 1
            // gives the list item layout, a LinearLayoutManager and a divider.
            this.layoutMode = layoutMode;
            Preferences.getInstance(getActivity()).setAlbumLayoutMode(this.layoutMode);
            createAdapter(this.layoutMode);
            setupRecyclerView(this.layoutMode);
        } else {
            loadSongs(true);
        }
    }

    private void openAlbum(int index) {
        // The previous album page is passed in so ArtistDialog can reuse or replace it. The index
        // comes straight from the adapter click.
        albumPage = ArtistDialog.show(getActivity(), albumPage, songs.get(index));
    }

    /**
     * Does nothing until ensurePopupMenu has run, which happens after the first load.
     */
    private void showPopupMenu(BaseQuickAdapter adapter, View view, int position) {
        if (popupMenu != null) {
            selectedPosition = position;
            // Items are loaded before show, and albumId is read from the adapter's item at the
            // clicked position.
            popupMenu.loadItems();
            albumId = ((AlbumSong) adapter.getItem(position)).albumId;
            popupMenu.show(view);
        }
    }

    @Override
    public void onSongUpdated(Song song) {
        PlayerManager.updateSong(getActivity(), song);
        // The album list is reloaded for any update. The broadcasts that follow go out only when
        // the updated song's id matches the current song and the activity is still attached.
        loadSongs(true);
        if (song != null && PlayerManager.getCurrentSong() != null) {
            if (song.id == PlayerManager.getCurrentSong().getId()) {
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
                    ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
                    ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
                }
            }
        }
    }

    @Override
    public void onSongDeleted(long id) {
        // Only the player is told. The album list is not reloaded here.
        PlayerManager.removeSong(getActivity(), id);
    }

    @Override
    public void onEntryRemoved(long id, int position) {
        // The clicked position is passed along. The receiver below redraws a single cell from an
        // artwork_position extra.
        ArtworkUtils.pickArtwork(getActivity(), id, position, 3);
    }

    @Override
    public void onEntryCreated(int type, long albumID, int position, String entryName) {
        ArtworkUtils.startInternetArtwork(getActivity(), type, albumID, position, entryName);
    }

    @Override
    public void onEntryChanged(int type, long albumId, int position, String defaultSearchText) {
        // The reset goes through the adapter itself rather than a reload.
        ArtworkUtils.resetArtwork(adapter, type, albumId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling makes onSongsLoaded discard any late result. The adapter and songs are kept
        // for a later view.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver=null;
        }
        if (popupMenu != null) {
            popupMenu.releaseViews();
            popupMenu = null;
        }
    }

    private void initListeners() {

    }

    /**
     * These playback and effect hooks have no body; the fragment reacts to none of them.
     */
    public void onPlaybackStarted() {

    }

    public void onPlaybackPaused() {

    }

    public void onPlaybackStopped() {

    }

    public void onQueueChanged() {

    }

    public void onTrackEnded() {

    }

    public void onRepeatChanged() {

    }

    public void onShuffleChanged() {

    }

    public void onSeekComplete() {

    }

    public void onEffectsLoaded(ArrayList<SoundEffect> effects) {

    }

    public void onEffectsUpdated(ArrayList<SoundEffect> effects) {

    }

    public void onPlayerReady() {

    }

    public void onPlayerReleased() {

    }

    private class UiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("musicplayer.equalizer.bass.boosteralbum_artwork_item_notify")) {
                if (adapter != null) {
                    int index = intent.getIntExtra("artwork_position", -1);
                    if (index >= 0) {
                        // The header count is added because adapter positions include header
                        // views. For example, artwork_position 4 with one header refreshes item 5.
                        // A missing extra gives -1 and is skipped.
                        adapter.notifyItemChanged(index + adapter.getHeaderLayoutCount());
                    }
                }
            } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action")) {
                if (adapter != null && recyclerView != null) {
                    // The flag is cleared so it stays false until the new load finishes. A reload
                    // happens only once a view and an adapter exist.
                    loaded = false;
                    loadSongs(true);
                }
            }
        }
    }

    /**
     * 装载歌曲任务
     */
    private final class LoadSongsTask extends AsyncTask<Void, Void, List<AlbumSong>> {

        /**
         * Controls both the progress bar and the extra delay in the background load.
         */
        private boolean showProgress;

        public LoadSongsTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected List<AlbumSong> doInBackground(Void... params) {
            List<AlbumSong> songs = loadSongsInBackground(params);// 装载歌曲
            return songs;
        }

        @Override
        protected void onPostExecute(List<AlbumSong> songs) {
            onSongsLoaded(songs);
        }

        protected List<AlbumSong> loadSongsInBackground(Void[] params) {
            // Runs on the worker thread. The context comes from ResourceUtils rather than the
            // fragment, which may be detached.
            List<AlbumSong> songs = SongRepository.loadAlbums(ResourceUtils.getAppContext());
            if (showProgress) {
                // Sleeping 500 ms keeps the progress bar visible for at least half a second when
                // it is shown.
                SystemClock.sleep(500);
            }
            return songs;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the bar appears before
            // loading starts.
            if (progressBar != null && showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        protected void onSongsLoaded(List<AlbumSong> songs) {
            // The task can be cancelled after the background work ends. Results from a cancelled
            // task are discarded, and the newer task hides the progress bar, shown or not.
            super.onPostExecute(songs);
            if (!isCancelled()) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Marks the data as present, so loadIfNeeded skips loading on later calls.
                loaded = true;
                AlbumFragment2.this.setSongs(songs);
            }
        }
    }
}
