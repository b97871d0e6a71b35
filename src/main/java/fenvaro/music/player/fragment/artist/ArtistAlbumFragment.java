/*
 * Shows the albums of one artist as a list or a two-column grid, loads them off the main thread,
 * and lets each album be opened, played, deleted or given new artwork. onCreateView reads the
 * artist id, registers a broadcast receiver and starts an AlbumLoadTask through loadData. The
 * task's result goes through setAlbums and updateView, which build the adapter once and attach it
 * to the RecyclerView. Broadcasts either refresh one artwork item or clear the loaded flag and
 * reload. Opening an item's popup records selectedPosition and albumId, which the primary,
 * secondary and tertiary action callbacks read afterwards, so a popup must be shown before those
 * actions are useful.
 */
package fenvaro.music.player.fragment.artist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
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
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.loader.AlbumLoader;
import fenvaro.music.player.manager.AdManager;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.mode.AlbumSong;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.widget.DividerItemDecoration;
import fenvaro.music.player.widget.popup.ArtistMorePopup;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.dialog.TripleButtonDialog;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.cursor.SongQuery;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import skin.support.b.a.d;
import wetc.mylibrary.b.Refreshable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Passes itself as the callback to ArtistMorePopup and as the listener to
 * MusicLibrary.showDeleteDialog, so the action, onSong and onEntry methods below are what those
 * callers reach.
 */
public class ArtistAlbumFragment extends BaseFragment implements ActivityCallback, SongActionListener2 {

    private View rootView;
    /**
     * Stays null until the first load result reaches updateView; the receiver and setLayoutMode
     * check for that. It is not cleared in onDestroyView, so a recreated view reuses it.
     */
    private BaseQuickAdapter adapter;
    /**
     * Kept across openAlbum calls: ArtistDialog.show receives the previous page and returns the
     * one to keep.
     */
    private AlbumFragment albumPage;
    private ArtistMorePopup popupMenu;
    private AlbumArtworkReceiver receiver;
    ProgressBar progressBar;
    FastScrollRecyclerView recyclerView;

    /**
     * The same list object is handed to AlbumAdapter, so setAlbums refills it in place after the
     * first load instead of replacing it.
     */
    private List<AlbumSong> albums;
    private AlbumLoadTask loadTask;

    /**
     * 1 selects a linear list with dividers, and any other value a two-column grid; onCreateView
     * overwrites it with the saved preference.
     */
    private int viewType = 0;
    private long artistId = -1;
    /**
     * Adapter position of the album whose popup was opened last, or -1 before any popup;
     * getPopupTitle and showItemMenu index albums with it.
     */
    private int selectedPosition = -1;
    /**
     * Album of the last opened popup, read by onPrimaryAction and onTertiaryAction.
     */
    private long albumId = -1;


    /**
     * The id is stored in the arguments under "artist_id", so it survives fragment re-creation and
     * is read back by readArguments.
     */
    public static Fragment newInstance(long artistId) {
        ArtistAlbumFragment fragment = new ArtistAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("artist_id", artistId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eq_fabldds, null);
        readArguments();
        setupViews();
        registerAlbumArtworkReceiver();
        // Read before loadData, so the adapter built from the first load result uses the saved
        // layout.
        viewType = Preferences.getInstance(getActivity()).getArtistAlbumViewType();
        loadData();
        return rootView;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Falls back to -1 when the key is absent.
        artistId = bundle.getLong("artist_id", -1);
    }

    @Override
    public void loadData() {
        // Views are looked up first so that the load task's onPreExecute and onPostExecute find
        // progressBar and recyclerView.
        findViews();
        loadIfNeeded();
    }

    private void findViews() {
        if (rootView != null) {
            recyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerView);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        }
    }

    private void setupViews() {

    }

    private void loadIfNeeded() {
        // loaded is set only by a finished, uncancelled load; the receiver clears it before
        // reloading.
        if (!loaded) {
            loadAlbums(false);
        }
    }

    /**
     * The receiver is registered on every onCreateView, and onDestroyView() unregisters it and clears the
     * field.
     */
    private void registerAlbumArtworkReceiver() {
        receiver = new AlbumArtworkReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "musicplayer.equalizer.bass.boosteralbum_artwork_item_notify");
        intentFilter.addAction("musicplayer.equalizer.bass.boosterartist_album_detail_delete_notify_action");
        intentFilter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * A running task is cancelled before the new one starts, and onPostExecute drops a cancelled
     * task's result, so only the latest load is applied. The check covers only the RUNNING status.
     */
    public void loadAlbums(boolean showProgress) {
        if (this.loadTask != null
                && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        this.loadTask = new AlbumLoadTask(showProgress);
        // Each load runs on a freshly created cached thread pool rather than the default AsyncTask
        // executor.
        this.loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Refreshes an artwork item or reloads the albums on library change broadcasts.
     */
    private class AlbumArtworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("musicplayer.equalizer.bass.boosteralbum_artwork_item_notify")) {
                    if (adapter != null) {
                        int artwork_position = intent.getIntExtra("artwork_position", -1);
                        if (artwork_position >= 0) {
                            // The extra is an index into the album list; the header count is added
                            // to turn it into an adapter position, e.g. album 2 with one header
                            // becomes item 3. A missing or negative extra is ignored.
                            adapter.notifyItemChanged(artwork_position + adapter.getHeaderLayoutCount());
                        }
                    }
                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action")) {
                    if (adapter != null && recyclerView != null) {
                        // Clearing loaded first means that if this reload is cancelled, the next
                        // loadData starts a load again.
                        loaded = false;
                        loadAlbums(false);
                    }
                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterartist_album_detail_delete_notify_action")) {
                    if (adapter != null && recyclerView != null) {
                        loaded = false;
                        loadAlbums(false);
                    }
                }
            }
        }
    }

    @Override
    public void onAlphaChanged(float alpha) {
        // Outside LibraryActivity the cast fails, the exception is swallowed and the alpha is
        // ignored.
        try {
            ((LibraryActivity) getActivity()).setToolbarAlpha(alpha);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSecondaryAction() {
        showItemMenu();
    }

    @Override
    public void onTertiaryAction() {
        try {
            // The song ids come from the album last picked in the popup, filtered by
            // BaseApplication.songFilter.
            long[] songs = PlayerManager.toSongIds(SongQuery.getAlbumSongs(ResourceUtils.getAppContext(), albumId, BaseApplication.songFilter));
            // An album with no songs opens no dialog.
            if (songs != null && songs.length > 0)
                MusicLibrary.showDeleteDialog(getContext(), "this album", songs,
                        d.a(getContext(), R.color.colorAccent),
                        ResourceUtils.getColor(R.color.white),
                        ResourceUtils.getColor(R.color.black),
                        this);
        } catch (Exception ignored) {

        }
    }

    @Override
    public String getPopupTitle() {
        // Returns an empty string when nothing is selected; albums.get(-1) or a null albums list
        // throws, and the exception is caught.
        String title = "";
        try {
            title = albums.get(selectedPosition).title;
        } catch (Exception ignored) {

        }

        return title;
    }

    @Override
    public void onPrimaryAction() {
        try {
            PlayerManager.setNewQueue(true);
            // The album's songs are queried again and playback starts at index 0, the first song
            // the query returns.
            PlayerManager.playAt(0, SongQuery.getAlbumSongs(getContext(), albumId, BaseApplication.songFilter));
        } catch (Exception ignored) {

        }
    }

    private void showItemMenu() {
        try {
            // With selectedPosition still -1, get throws; the exception is caught and printed, and
            // no dialog appears.
            if (albums != null && albums.get(selectedPosition) != null) {
                final TripleButtonDialog dialog = new TripleButtonDialog(getContext(),
                        getContext().getResources().getString(R.string.button1),
                        getContext().getResources().getString(R.string.button2),
                        getContext().getResources().getString(R.string.button3),
                        getContext().getResources().getString(R.string.artist_work),
                        getContext().getResources().getString(R.string.artist_work_tip),
                        d.a(getContext(), R.color.colorAccent),
                        ResourceUtils.getColor(R.color.black),
                        getContext().getResources().getColor(R.color.white),
                        false, true);
                // The window feature has to be requested before show(), which creates the dialog's
                // window.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                dialog.setListener(new TripleButtonDialog.Listener() {
                    @Override
                    public void onFirstButton() {
                        // Each button reads albums and selectedPosition at click time, not when
                        // the dialog opened: the first goes to onEntryRemoved, the second to
                        // onEntryCreated and the third to onEntryChanged, the last two with page
                        // type 3.
                        onEntryRemoved(albums.get(selectedPosition).albumId, selectedPosition);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSecondButton() {
                        onEntryCreated(3, albums.get(selectedPosition).albumId, selectedPosition, albums.get(selectedPosition).title);
                        dialog.dismiss();
                    }

                    @Override
                    public void onThirdButton() {
                        onEntryChanged(3, albums.get(selectedPosition).albumId, selectedPosition, albums.get(selectedPosition).title);
                        dialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAlbums(List<AlbumSong> albums) {
        // A null result leaves the current albums and view unchanged.
        if (albums == null || albums.size() < 0) {
            return;
        }

        // After the first load, this list is the one the adapter holds, so clearing and adding its
        // elements updates what the adapter shows. The first result list is stored as is.
        if (this.albums != null) {
            this.albums.clear();
            this.albums.addAll(albums);
        } else {
            this.albums = albums;
        }

        updateView();
    }

    private void updateView() {
        // The adapter is built only once here; later reloads reuse it, and only applyViewType
        // replaces it.
        if (this.adapter == null) {
            createAdapter(this.viewType);
        }

        setupRecyclerView(this.viewType);
        ensurePopupMenu();
    }

    private void ensurePopupMenu() {
        if (popupMenu == null) {
            popupMenu = new ArtistMorePopup(getActivity());
            popupMenu.setCallback(this);
        }
    }

    private void createAdapter(int viewType) {
        adapter = null;
        int layout;
        // viewType 1 picks the list row layout and any other value the grid cell layout;
        // AlbumAdapter also receives viewType.
        switch (viewType) {
            case 1:
                layout = R.layout.itemkdskgfsg;
                break;
            default:
                layout = R.layout.eq_itemkwgdggg;
                break;
        }
        adapter = new AlbumAdapter(layout, albums, viewType);
        // Stable ids must be set before the adapter is attached to a RecyclerView, which happens
        // later in setupRecyclerView.
        adapter.setHasStableIds(true);
    }

    /**
     * Listeners are reattached with a new adapter, because applyViewType builds one that has
     * none yet.
     */
    private void setupRecyclerView(int viewType) {
        if (recyclerView != null && adapter != null) {
            // A reload keeps the attached adapter and layout manager, and so the scroll position.
            if (recyclerView.getAdapter() == adapter) { adapter.notifyDataSetChanged(); return; }
            // An adapter that is not yet attached reaches here: the first one, one rebuilt by
            // applyViewType, or the kept adapter meeting a RecyclerView recreated with the view.
            adapter.setOnItemClickListener(itemClickListener);


            adapter.setOnItemChildClickListener(itemChildClickListener);
            recyclerView.setAdapter(adapter);
            switch (viewType) {
                case 1:
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // The divider is added only when no decoration exists, so switching to list
                    // mode repeatedly does not stack dividers.
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                    }
                    break;
                default:
                    // Two spans per row. The following loop strips decorations added in list mode,
                    // and any exception it throws is ignored.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    try {
                        for (int i = 0, num = recyclerView.getItemDecorationCount(); i < num; i++) {
                            recyclerView.removeItemDecorationAt(i);
                        }
                    } catch (Exception ignored) {

                    }
                    break;
            }
        }
    }

    public void setLayoutMode(int viewType) {
        // Calls before the first load result arrives, or calls with the current type, change
        // nothing.
        if (adapter != null && recyclerView != null) {
            if (viewType != this.viewType) {
                applyViewType(viewType);
            }
        }
    }

    private void applyViewType(int viewType) {
        // With albums loaded, the new type is saved and a new adapter is built and attached.
        // Without albums, the fragment only reloads using the current type, and the requested type
        // is not saved.
        if (albums != null) {
            this.viewType = viewType;
            // Saved so the next onCreateView starts in this layout.
            Preferences.getInstance(getActivity()).setArtistAlbumViewType(this.viewType);
            createAdapter(this.viewType);
            setupRecyclerView(this.viewType);
        } else {
            loadAlbums(false);
        }
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
            // Opens the album right away when no ad is shown, otherwise after the ad
            if (!AdManager.getInstance().showInterstitial(new Refreshable() {
                @Override
                public void refresh() {
                    openAlbum(position);
                }
            })) {
                openAlbum(position);
            }
        }
    };

    private void openAlbum(int position) {
        // Opens the album at the adapter position that was clicked.
        albumPage = ArtistDialog.show(getActivity(), albumPage, albums.get(position));
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the child view with id popup_menu opens the menu; other child clicks do
            // nothing.
            if (view.getId() == R.id.popup_menu) {
                showPopupMenu(adapter, view, position);
            }
        }
    };

    private void showPopupMenu(BaseQuickAdapter adapter, View view, int position) {
        if (popupMenu != null) {
            // Set before the popup is shown, so its callbacks and getPopupTitle read this album.
            this.selectedPosition = position;
            popupMenu.loadItems();
            // The album id comes from the adapter item, not from albums, and is kept for the play
            // and delete actions.
            albumId = ((AlbumSong) adapter.getItem(position)).albumId;
            popupMenu.show(view);
        }
    }

    @Override
    public void onSongUpdated(Song song) {
        PlayerManager.updateSong(getActivity(), song);
        loadAlbums(false);

        if (getActivity() != null)
            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterartist_track_detail_delete_notify_action"));

        if (song != null && PlayerManager.getCurrentSong() != null && song.id == PlayerManager.getCurrentSong().getId()
                && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));

            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));

            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
        }
    }

    @Override
    public void onSongDeleted(long songId) {
        // Only the player is updated here; this method starts no reload.
        PlayerManager.removeSong(getActivity(), songId);
    }

    @Override
    public void onEntryRemoved(long id, int position) {
        // Hands the album id and position to ArtworkUtils.pickArtwork with page type 3.
        fenvaro.music.player.utils.ArtworkUtils.pickArtwork(getActivity(), id, position, 3);
    }

    @Override
    public void onEntryCreated(int pageType, long albumId, int position, String title) {
        // Passes the album id, position and title to ArtworkUtils.startInternetArtwork.
        fenvaro.music.player.utils.ArtworkUtils.startInternetArtwork(getActivity(), pageType, albumId, position, title);
    }

    @Override
    public void onEntryChanged(int pageType, long albumId, int position, String title) {
        // Resets the album's artwork through the current adapter.
        fenvaro.music.player.utils.ArtworkUtils.resetArtwork(adapter, pageType, albumId);
    }

    /**
     * Shows the progress bar only when showProgress is set, loads the artist's albums in the
     * background and applies them on the main thread unless cancelled.
     */
    private final class AlbumLoadTask extends AsyncTask<Void, Void, List<AlbumSong>> {
        private boolean showProgress;

        public AlbumLoadTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressBar != null) {
                if (showProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected List<AlbumSong> doInBackground(Void... voids) {
            ArrayList<AlbumSong> albums = AlbumLoader.getArtistAlbums(getActivity(), artistId);
            if (showProgress)
                SystemClock.sleep(200);
            return albums;
        }

        @Override
        protected void onPostExecute(List<AlbumSong> albums) {
            super.onPostExecute(albums);

            // A task cancelled by loadAlbums or by onDestroyView() still finishes doInBackground, but its
            // result is dropped here. loaded is set only for a load that was not cancelled.
            if (!isCancelled()) {
                if (progressBar != null) {
                    // The bar is hidden even when this load did not show it.
                    progressBar.setVisibility(View.GONE);
                }
                // loaded is set before setAlbums, so loadIfNeeded will not start another load
                // for this view once a result has arrived.
                loaded = true;
                setAlbums(albums);
            }
        }
    }

    /**
     * The playback and effect callbacks below have empty bodies, so this fragment reacts to none
     * of those events.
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

    public void onEffectsSaved(ArrayList<SoundEffect> effects) {

    }

    public void onPlayerReady() {

    }

    public void onPlayerReleased() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            // Cancelling here keeps a late result from being applied after the view is gone.
            loadTask.cancel(true);
            loadTask = null;
        }

        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }

        if (popupMenu != null) {
            // The field is cleared so that ensurePopupMenu builds a new popup for the next view.
            popupMenu.releaseViews();
            popupMenu = null;
        }
    }
}
