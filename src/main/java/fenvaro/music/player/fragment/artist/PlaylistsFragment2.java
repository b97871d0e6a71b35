/*
 * Shows the device's playlists as a list or a two-column grid, with the playlist named like the
 * localized favorites string moved to the top. onCreateView binds the views, registers a broadcast
 * receiver, reads the saved layout mode and calls loadData, which resolves the favorites name and
 * starts a PlaylistLoadTask unless data is already loaded. The task's result goes through
 * setPlaylists into the adapter and RecyclerView setup. Tapping an item opens the playlist through
 * ArtistDialog, possibly after an ad, and the per-item popup menu calls back into the primary,
 * secondary and tertiary actions, which all act on selectedPosition. Broadcasts and song updates
 * trigger reloads without the progress bar, and onDestroy cancels the task, unregisters the
 * receiver and releases the menu.
 */
package fenvaro.music.player.fragment.artist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.adapter.PlaylistAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.dialog.PlaylistCreateDialog;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.manager.AdManager;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.widget.DividerItemDecoration;
import fenvaro.music.player.widget.popup.PlaylistPopupMenu;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.cursor.FolderQuery;
import fenvaro.musiclibrary.music.cursor.SongRepository;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.model.Playlist;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import wetc.mylibrary.b.Refreshable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class PlaylistsFragment2 extends BaseFragment implements ActivityCallback, SongActionListener2 {
    // Variables
    private View rootView;
    /**
     * The list the adapter is built with; once set, later loads refill this same list object in
     * place instead of replacing the reference.
     */
    private List<Playlist> playlists;
    private BaseQuickAdapter adapter;
    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * The page returned by ArtistDialog.show, handed back to it on the next open.
     */
    private PlaylistDetailFragment playlistPage;

    //ext
    private boolean compact = false;
    /**
     * Set by initFavoritesName when an activity is present, and read by PlaylistLoadTask on its
     * background thread to find the playlist to pin first.
     */
    private String favoritesName = "";

    // receiver
    private PlaylistChangeReceiver changeReceiver;

    // task
    private PlaylistLoadTask loadTask;

    /**
     * A value of 1 selects a linear list with dividers, and any other value selects the two-column
     * grid; it is read from and saved to Preferences.
     */
    private int layoutMode = 0;

    private PlaylistPopupMenu popupMenu;
    /**
     * Position of the item whose popup menu opened last, or -1 before any menu was opened; the
     * action callbacks index playlists with it.
     */
    private int selectedPosition = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eq_eirksdgsdgf, null);
        // Bind views
        bindViews();
        // Helpers
        initHelpers();

        // Read before loadData so that the first adapter and layout manager already use the stored
        // mode.
        layoutMode = Preferences.getInstance(getActivity()).getPlaylistLayoutMode();
        // Initializations
        loadData();

        return rootView;
    }

    @Override
    public void loadData() {
        // The name is resolved before the load starts because the load task compares each playlist
        // name against favoritesName.
        initFavoritesName();
    }

    private void bindViews() {
        recyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        // Register receivers
        registerReceivers();

        // Cleared on every new view so that loadData() loads playlists into the new view.
        loaded = false;
    }


    private void initFavoritesName() {
        if (getActivity() != null)
            favoritesName = getActivity().getResources().getString(R.string.favorites);
        // The loaded flag becomes true only in setPlaylists after a completed load, so while it
        // stays true, repeated loadData calls start no new task.
        if (!loaded) {
            loadPlaylists(true);
        }

    }

    private void registerReceivers() {
        // create the change receiver
        changeReceiver = new PlaylistChangeReceiver();
        // create events filter
        IntentFilter filter = new IntentFilter();
        // Four actions are registered; PlaylistChangeReceiver answers each of them with a reload
        // that shows no progress bar.
        filter.addAction("musicplayer.equalizer.bass.boosterplaylist_detail_remove_notify");
        filter.addAction("musicplayer.equalizer.bass.boosterplay_rename_notify");
        filter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action");
        filter.addAction("musicplayer.equalizer.bass.boosteradd_to_favorite_notifiy");
        // register
        getActivity().registerReceiver(changeReceiver, filter);
    }


    public void loadPlaylists(boolean showProgress) {
        // Only a running task is cancelled, while a pending or finished one is simply replaced; a
        // cancelled task skips its onPostExecute work, so its result never reaches setPlaylists.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // start loading
        loadTask = new PlaylistLoadTask(showProgress);
        // Each call runs the task on a new cached thread pool rather than on AsyncTask's default
        // serial executor.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onTertiaryAction() {
        // Position 0 is treated as the favorites playlist, which the sorting places first when
        // present, so deleting it only shows a toast.
        if (selectedPosition != 0) {
            new AsyncTask<Void, Void, List<Playlist>>() {

                @Override
                protected List<Playlist> doInBackground(Void... params) {
                    // load the playlists
                    List<Playlist> playlists = SongRepository.getPlaylists(getContext(), false);
                    // if playlists exists, sort them with custom order
                    try {
                        if (playlists != null && playlists.size() > 0) {
                            // copy the list for the lookup
                            List<Playlist> sortedList = new ArrayList<>(playlists);

                            // find favorites playlist
                            int foundIndex = -1;
                            for (int i = 0; i < sortedList.size(); i++) {
                                Playlist playlist = sortedList.get(i);
                                if (playlist.name.equals(getContext().getResources().getString(R.string.favorites))) {
                                    foundIndex = i;
                                    break;
                                }
                            }
                            // if found, move it to the top
                            if (foundIndex != -1) {
                                // For example, with favorites at index 3 in [A, B, C, F], removing
                                // it and inserting it at 0 gives [F, A, B, C].
                                Playlist favorites = playlists.get(foundIndex);
                                playlists.remove(foundIndex);
                                playlists.add(0, favorites);
                            }


                            // Deletes by playlist name with this fragment as the listener; any
                            // exception in this block, such as an out-of-range position, is
                            // printed and swallowed.
                            MusicLibrary.deletePlaylist(getContext(), playlists.get(selectedPosition).name, PlaylistsFragment2.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return playlists;
                }

                // The displayed list is not refreshed here.
                @Override
                protected void onPostExecute(List<Playlist> result) {
                }
            }.execute();
        } else {
            Toast.makeText(ResourceUtils.getAppContext(), R.string.favorite_cannot_delete, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getPopupTitle() {
        // Returns an empty title when playlists is null or selectedPosition is out of range, for
        // example -1.
        try {
            return playlists.get(selectedPosition).name;
        } catch (Exception ignore) {
        }
        return "";
    }

    @Override
    public void onPrimaryAction() {
        try {
            // The queue is marked as new before either playAt call below.
            PlayerManager.setNewQueue(true);
            if (playlists.get(selectedPosition).id == SongRepository.TOP_TRACKS_ID) {
                // the Top tracks are no media-store playlist: they play as their page lists them
                Preferences prefs = Preferences.getInstance(getContext());
                // Top tracks are played from the app's own song repository (fully qualified to
                // tell it apart from the imported SongRepository), using the saved sort type and
                // order and the global song filter.
                PlayerManager.playAt(0, fenvaro.music.player.data.SongRepository.getInstance(getContext())
                        .getSongs(prefs.getSortType(), prefs.getSortOrder(), BaseApplication.songFilter));
                return;
            }
            // Any other playlist has its songs loaded by playlist id through FolderQuery, and
            // playback starts at the first song; any failure is ignored.
            PlayerManager.playAt(0, FolderQuery.getPlaylistSongs(getContext(), playlists.get(selectedPosition).id, BaseApplication.songFilter));
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onSecondaryAction() {
        // The same position-0 guard as in delete; renaming opens PlaylistCreateDialog with the
        // selected playlist's id.
        if (selectedPosition != 0) {
            try {
                // The context is cast to AppCompatActivity to reach its fragment manager; a
                // failing cast or a bad position is swallowed silently.
                if (getContext() != null)
                    PlaylistCreateDialog.newInstance(playlists.get(selectedPosition).id).show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "CREATE_PLAYLIST");
            } catch (Exception ignore) {
            }
        } else {
            Toast.makeText(ResourceUtils.getAppContext(), R.string.favorite_cannot_rename, Toast.LENGTH_SHORT).show();
        }
    }


    private void setPlaylists(List<Playlist> playlists) {
        // A null result leaves the current list and the loaded flag unchanged.
        if (playlists != null && playlists.size() >= 0) {
            // The first load adopts the result list itself, and later loads copy into it so that
            // the reference passed to the adapter stays the one being updated.
            if (this.playlists != null) {
                this.playlists.clear();
                this.playlists.addAll(playlists);
            } else {
                this.playlists = playlists;
            }
            updateAdapter();
            // The flag is set after the adapter update, so loadData starts no further loads until
            // bindViews clears it for a new view.
            loaded = true;
        }
    }

    private void updateAdapter() {
        // The adapter is created once; on later loads configureRecyclerView finds it attached and
        // only notifies it.
        if (adapter == null) {
            createAdapter(layoutMode);
        }
        configureRecyclerView(layoutMode);
        initPopupMenu();
    }

    private void initPopupMenu() {
        // Creating the menu needs a context; it is built on the first completed load and reused
        // until onDestroy releases it.
        if (popupMenu == null && getContext() != null) {
            popupMenu = new PlaylistPopupMenu(getContext());
            popupMenu.setCallback(this);
        }
    }

    private void initHelpers() {
    }


    private void createAdapter(int layoutMode) {
        adapter = null;

        // Layout mode 1 picks the list-row layout, and any other mode keeps the grid layout;
        // stable ids are enabled on the new adapter.
        int layout = R.layout.eq_itemkwgdggg;
        if (layoutMode != 0) {
            if (layoutMode == 1) {
                layout = R.layout.itemkdskgfsg;
            }
        }
        adapter = new PlaylistAdapter(layout, playlists, compact, layoutMode);

        // enable stable ids
        adapter.setHasStableIds(true);
    }

    private void configureRecyclerView(int layoutMode) {
        if (recyclerView == null || adapter == null)
            return;
        // A reload keeps the attached adapter and layout manager, and so the scroll position.
        if (recyclerView.getAdapter() == adapter) { adapter.notifyDataSetChanged(); return; }

        // set on the list item click listener
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        recyclerView.setAdapter(adapter);
        // check the layout mode to use for list
        if (layoutMode == 1) {

            // set the layout manager
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // add decoration
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        } else {
            // set the layout manager

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // remove decoration
            try {
                // Grid mode shows no dividers, so existing decorations are removed; any exception
                // from the removal is ignored.
                int decorationCounts = recyclerView.getItemDecorationCount();
                for (int i = 0; i < decorationCounts; i++)
                    recyclerView.removeItemDecorationAt(i);
            } catch (Exception ignore) {
            }
        }
    }

    public void setLayoutMode(int mode) {
        // Does nothing before the first load has built the adapter.
        if (adapter == null || recyclerView == null)
            return;
        if (mode != layoutMode) {
            changeLayoutMode(mode);
        }
    }

    private void changeLayoutMode(int mode) {
        // A new adapter is built over the same list, so configureRecyclerView sees a different
        // adapter and sets everything up again; for example, switching from 0 to 1 saves 1, uses
        // the row layout, sets a LinearLayoutManager and adds a divider.
        if (playlists != null) {
            layoutMode = mode;
            Preferences.getInstance(getActivity()).setPlaylistLayoutMode(layoutMode);
            createAdapter(layoutMode);
            configureRecyclerView(layoutMode);
        } else {
            // Without a list, the mode is neither changed nor saved; only a reload is started.
            loadPlaylists(false);
        }
    }

    private void openPlaylist(int position) {
        // The position is used directly as an index into playlists, which matches the adapter's
        // order.
        this.playlistPage = ArtistDialog.show(getActivity(), playlistPage, playlists.get(position), true, true);
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
            // when an ad is shown, the playlist opens from its callback
            if (!AdManager.getInstance().showAd(new Refreshable() {
                @Override
                public void refresh() {
                    openPlaylist(position);
                }
            })) {
                openPlaylist(position);
            }
        }
    };

    private void showPopupMenu(View view, int position) {
        if (popupMenu != null) {
            // Stored before showing the menu so that the action callbacks know which playlist they
            // act on.
            selectedPosition = position;
            // The menu entries are loaded before each show.
            popupMenu.loadItems();
            popupMenu.show(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel load task
        if (loadTask != null) {
            // Cancelling keeps a late result from reaching setPlaylists after the fragment is
            // destroyed.
            loadTask.cancel(true);
            loadTask = null;
        }
        // unregister receiver
        if (changeReceiver != null) {
            // The receiver is dropped after unregistering so a second pass does not unregister it
            // again.
            getActivity().unregisterReceiver(changeReceiver);
            changeReceiver = null;
        }
        if (popupMenu != null) {
            popupMenu.release();
            popupMenu = null;
        }
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the popup_menu child view is handled; clicks on other child views are ignored.
            switch (view.getId()) {
                case R.id.popup_menu:
                    showPopupMenu(view, position);
                    break;
            }

        }
    };


    // ////////////////////////////////////////////////////////////////////////
    //
    //		  Inner Classes
    //
    // ////////////////////////////////////////////////////////////////////////

    private final class PlaylistLoadTask extends AsyncTask<Void, Void, List<Playlist>> {

        /**
         * Decides whether the progress bar is shown and whether the short delay in doInBackground
         * is added.
         */
        private boolean showProgress;

        public PlaylistLoadTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected List<Playlist> doInBackground(Void... params) {
            // load the playlists
            List<Playlist> playlists = SongRepository.getPlaylists(ResourceUtils.getAppContext(), compact);
            // if playlists exists, sort them with custom order
            try {
                if (playlists != null && playlists.size() > 0) {
                    // copy the list for the lookup
                    List<Playlist> sortedList = new ArrayList<>(playlists);

                    // find favorites playlist
                    int foundIndex = -1;
                    for (int i = 0; i < sortedList.size(); i++) {
                        Playlist playlist = sortedList.get(i);
                        if (playlist.name.equals(favoritesName)) {
                            foundIndex = i;
                            break;
                        }
                    }
                    // if found, move it to the top
                    if (foundIndex != -1) {
                        Playlist favorites = playlists.get(foundIndex);
                        playlists.remove(foundIndex);
                        playlists.add(0, favorites);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (showProgress) {
                // With the progress bar shown, the result arrives at least 200 ms after the query
                // finishes, so the bar stays visible for that long.
                SystemClock.sleep(200);
            }
            // return playlists array
            return playlists;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null && showProgress)
                progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(List<Playlist> result) {
            super.onPostExecute(result);
            // A cancelled task neither hides the progress bar nor updates the list.
            if (!isCancelled()) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                setPlaylists(result);
            }
        }
    }


    private class PlaylistChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The three plain actions reload right away; the UI state action first clears the
            // loaded flag and acts only after the adapter and RecyclerView exist.
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("musicplayer.equalizer.bass.boosterplaylist_detail_remove_notify")) {
                    loadPlaylists(false);
                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterplay_rename_notify")) {
                    loadPlaylists(false);
                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action")) {
                    if (adapter != null && recyclerView != null) {
                        loaded = false;
                        loadPlaylists(false);
                    }
                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosteradd_to_favorite_notifiy")) {
                    loadPlaylists(false);
                }
            }
        }
    }


    public void onAttach() {

    }

    public void onActivityStart() {

    }

    public void onActivityResume() {

    }

    public void onActivityPause() {

    }

    public void onActivityStop() {

    }

    public void onActivityDetach() {

    }

    public void onActivityDestroy() {

    }

    public void onPlaybackStarted() {

    }

    public void onPlaybackStopped() {

    }

    public void onSongsChanged() {

    }

    @Override
    public void onAlphaChanged(float alpha) {

    }

    @Override
    public void onEntryRemoved(long id, int position) {

    }

    public void onSoundEffectsChanged(ArrayList<SoundEffect> soundEffects) {

    }

    public void onSoundEffectsRemoved(ArrayList<SoundEffect> effects) {

    }

    @Override
    public void onEntryCreated(int type, long id, int position, String title) {

    }

    @Override
    public void onEntryChanged(int type, long id, int position, String title) {

    }

    /**
     * After updating the song in PlayerManager, the playlists are reloaded without the progress
     * bar so that changed entries show up.
     */
    @Override
    public void onSongUpdated(Song song) {
        PlayerManager.updateSong(getActivity(), song);
        loadPlaylists(false);
    }

    @Override
    public void onSongDeleted(long id) {
        // A deletion is only forwarded to PlayerManager; the playlist list is not reloaded here.
        PlayerManager.removeSong(getActivity(), id);
    }
}
