/*
 * Shows the songs of one artist in a list or two-column grid and acts on them. The artist id comes
 * from the fragment arguments, and a background task loads that artist's songs and hands them to
 * setSongs, which builds or refreshes the adapter and recycler view. The per-row popup stores the
 * tapped row in selectedPosition, and every option handler indexes the song list with it. A
 * broadcast receiver registered in onCreateView and removed in onDestroyView reloads or repaints
 * rows when other screens report edits, deletions or artwork changes.
 */
package fenvaro.music.player.fragment.artist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.dialog.AddPlaylistDialog;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.listener.TrackActions;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.BroadcastActions;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.music.player.widget.DividerItemDecoration;
import fenvaro.music.player.widget.popup.TrackMorePopup;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.cursor.MusicUtils;
import fenvaro.musiclibrary.music.dialog.TripleButtonDialog;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.listener.SongActionListener;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import skin.support.b.a.d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Acts as the popup callback, the adapter callback and the song action listener, so edits,
 * deletions and artwork requests from those components all land in the methods below.
 */
public class ArtistTracksFragment extends BaseFragment implements TrackActions, ActivityCallback, SongActionListener2 {

    // data
    public List<Song> songs;

    // view
    private View rootView;
    public TrackAdapter adapter;
    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;

    // other
    private Preferences settings;
    private TrackMorePopup popupMenu;
    /**
     * A value of 1 selects the linear list layout with a divider; any other value selects the
     * two-column grid.
     */
    private int layoutMode = 0;
    private boolean multiSelect = false;
    private TrackChangeReceiver receiver;
    /**
     * Stays -1 when the arguments carry no artist id, and is read by each load task when it runs.
     */
    private long artistId = -1;
    private LoadSongsTask loadTask;

    /**
     * Stays -1 until a popup is shown, so option handlers run before that hit an out-of-range get,
     * which their try blocks catch.
     */
    private int selectedPosition = -1;

    /**
     * Maps each broadcast action to a reaction: a silent reload, a full repaint, or a repaint of
     * one row.
     */
    private class TrackChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch compares the action with equals on the action string, so only intents
            // that carry an action reach it.
            if (intent != null) {
                if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.recent.fragment.action")) {
                    loadSongs(false);
                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.list_notifiy.action")) {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterartist_track_artwork_item_notify")) {
                    if (adapter != null) {
                        // The extra is a data index, and -1 marks a missing value, which is
                        // ignored.
                        int position = intent.getIntExtra("artwork_position", -1);
                        if (position >= 0) {
                            // Header rows come before the data rows, so the header count is added:
                            // data index 3 with one header repaints adapter item 4.
                            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                        }
                    }
                }else if(intent.getAction().equals(BroadcastActions.trackCutterItemNotify)){
                    if (adapter != null) {
                        // Reloads only after the first load has built an adapter.
                        loadSongs(false);
                    }
                }else if(intent.getAction().equals("musicplayer.equalizer.bass.boosterartist_track_detail_delete_notify_action")){
                    if (adapter == null)
                        return;
                    loadSongs(false);
                }
            }
        }
    }

    /**
     * Stores the id in the arguments bundle under "artist_id", where readArguments picks it up
     * when the view is created.
     */
    public static Fragment newInstance(long artistId) {
        ArtistTracksFragment fragment = new ArtistTracksFragment();
        Bundle args = new Bundle();
        args.putLong("artist_id", artistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: artistId must be read before loadData starts the task, and the
        // progress bar must be bound first because onPreExecute runs on this thread during
        // executeOnExecutor.
        rootView = inflater.inflate(R.layout.eq_faasts, null);
        readArguments();
        bindViews();
        loadData();
        initListeners();
        registerTrackChangeReceiver();

        // Read after the load has started but before its result arrives, because onPostExecute is
        // posted to this main thread and runs only after this method returns.
        layoutMode = Preferences.getInstance(getActivity()).getLayoutMode();

        return rootView;
    }

    private void readArguments() {
        artistId = getArguments().getLong("artist_id", -1);
    }

    @Override
    public void loadData() {
        loadIfNeeded(); // load data
    }

    private void bindViews() {
        recyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        settings = new Preferences(getActivity());
    }

    private void initListeners() {

    }

    private void loadIfNeeded() {
        // The loaded flag is set by LoadSongsTask once a result is delivered, so after the first
        // load this becomes a no-op.
        if (!loaded) {
            loadSongs(false);
        }
    }

    private void registerTrackChangeReceiver() {
        receiver = new TrackChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.recent.fragment.action");
        filter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.list_notifiy.action");
        filter.addAction("musicplayer.equalizer.bass.boosterartwork_item_notify");
        filter.addAction(BroadcastActions.trackCutterItemNotify);
        filter.addAction("musicplayer.equalizer.bass.boosterartist_track_artwork_item_notify");
        filter.addAction("musicplayer.equalizer.bass.boosterartist_track_detail_delete_notify_action");
        // Registered on the host activity, and the receiver field is what onDestroyView later
        // unregisters.
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Only one task is kept at a time. A running predecessor is cancelled so that its result is
     * dropped by the isCancelled check in onSongsLoaded. A pending or finished task is simply
     * replaced.
     */
    public void loadSongs(boolean showProgress) {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadSongsTask(showProgress);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void onLoadFinished() {

    }

    /**
     * Pushes the edited song to the player, reloads this list and tells the album detail screen,
     * then refreshes the player page, notification and widget only when the edit touched the song
     * now playing.
     */
    @Override
    public void onSongUpdated(Song song) {
        PlayerManager.updateSong(getActivity(), song);
        loadSongs(false);

        if (getActivity() != null){
            Intent intent = new Intent("musicplayer.equalizer.bass.boosterartist_album_detail_delete_notify_action");
            getActivity().sendBroadcast(intent);
        }

        // Songs are matched by id, so an edit to any other song, or with nothing playing, stops
        // here.
        if (song == null || PlayerManager.getCurrentSong() == null || song.id != PlayerManager.getCurrentSong().getId())
            return;
        if (getActivity() != null) {
            Intent intent = new Intent("musicplayer.equalizer.bass.boosterdetail_update_page");
            getActivity().sendBroadcast(intent);
            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
        }
    }

    public void onPlayerStateChanged() {

    }

    @Override
    public void onSongDeleted(long id) {
        PlayerManager.removeSong(getActivity(), id);
    }

    @Override
    public void onEntryRemoved(long id, int position) {
        ArtworkUtils.pickArtwork(getActivity(), id, position, 10);
    }

    @Override
    public void onEntryCreated(int type, long id, int position, String name) {
        ArtworkUtils.startInternetArtwork(getActivity(), type, id, position, name);
    }

    @Override
    public void onEntryChanged(int type, long id, int position, String name) {
        ArtworkUtils.resetArtwork(adapter, type, id);
    }

    @Override
    public void setSelectionMode(boolean b) {
        multiSelect = b;
    }

    public void onClearSelection() {

    }

    public void onSelectAll() {

    }

    public void onRefresh() {

    }

    /**
     * The cast throws when the host is not a LibraryActivity; the exception is swallowed and the
     * alpha change is ignored.
     */
    @Override
    public void onAlphaChanged(float toolbarAlpha) {
        try {
            ((LibraryActivity) getActivity()).setToolbarAlpha(toolbarAlpha);
        } catch (Exception e) {

        }
    }

    @Override
    public void onOption0() {
        // Opens the three-button artwork dialog for the row held in selectedPosition.
        showSongMenu();
    }

    public void onEffectsChanged(ArrayList<SoundEffect> results) {

    }

    public void onEffectsLoaded(ArrayList<SoundEffect> effects) {

    }

    @Override
    public void onOption1() {
        try {
            Song songInfo = songs.get(selectedPosition);
            // copy of the song under a random id offset
            int randomNumber = (int) (Math.random() * 9000001 + 1);
            // The offset lies from 1 to 9000001: a random value of 0.5 gives 4500000.5 + 1, which
            // truncates to 4500001. So the queued copy never carries the library song's own id.
            PlayerManager.playNext(new Song(songInfo.id + randomNumber, songInfo.albumId, songInfo.album, songInfo.title, songInfo.artist, songInfo.artistId, songInfo.path, songInfo.duration, songInfo.genre));
            if (getContext() != null)
                ToastUtils.show(getContext(), getContext().getResources().getString(R.string.success_add_to_next));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOption2() {
        try {
            Song songInfo = songs.get(selectedPosition);
            int randomNumber = (int) (Math.random() * 9000001 + 1);
            // Builds the same offset copy as onOption1, and any failure, including no selection,
            // is silently ignored.
            PlayerManager.addToQueue(new Song(songInfo.id + randomNumber, songInfo.albumId, songInfo.album, songInfo.title, songInfo.artist, songInfo.artistId, songInfo.path, songInfo.duration, songInfo.genre), true);
        } catch (Exception e) {

        }
    }

    @Override
    public void onOption3() {
        try {
            // Needs the context to be a FragmentActivity to reach its fragment manager; otherwise
            // the cast throws and nothing is shown.
            AddPlaylistDialog.newInstance(songs.get(selectedPosition))
                    .show((((FragmentActivity) getContext()).getSupportFragmentManager()), "ADD_PLAYLIST");
        } catch (Exception e) {

        }
    }

    @Override
    public void onOption4() {
        try {
            Song songInfo = songs.get(selectedPosition);
            if (songInfo == null)
                return;
            // The dialog's update callback is forwarded to onSongUpdated, so a saved tag edit
            // reloads this list and refreshes the player as well.
            MusicLibrary.showEditTagsDialog(getContext(),
                    songInfo.getId(), songInfo.getTitle(),
                    songInfo.getArtist(), songInfo.getAlbum(), songInfo.getGenre(), songInfo.getPath(),
                    ResourceUtils.getColor(R.color.white), false, new SongActionListener() {
                        @Override
                        public void onSongUpdated(Song song) {
                            ArtistTracksFragment.this.onSongUpdated(song);
                        }
                    });
        } catch (Exception e) {

        }
    }

    @Override
    public void onOption5() {
        try {
            Song info = songs.get(selectedPosition);
            // Falls back to a not-found toast when the row holds no song or the fragment has no
            // context.
            if (info != null && getContext() != null){
                PlayerManager.setAsRingtone(getContext(), info);
            }else{
                ToastUtils.show(getContext(), R.string.not_found);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onOption6() {
        try {
            Song songInfo = songs.get(selectedPosition);
            // Shares by song id only; the library looks up the rest.
            MusicLibrary.shareSong(getContext(), songInfo.getId());
        } catch (Exception e) {

        }
    }

    @Override
    public void onOption7() {
        try {
            Song songInfo = songs.get(selectedPosition);
            long[] songIds = {songInfo.getId()};
            // The delete listener only updates the player: it removes the deleted id from playback
            // or refreshes the current song's screens. It does not reload this list itself.
            MusicLibrary.showDeleteDialog(getContext(),
                    songInfo.getTitle(), songIds,
                    d.a(getContext(), R.color.colorAccent),
                    d.a(getContext(), R.color.white),
                    d.a(getContext(), R.color.black),
                    new SongActionListener2() {
                        @Override
                        public void onSongUpdated(Song song) {
                            PlayerManager.updateSong(getContext(), song);
                            // As in onSongUpdated, the page, notification and widget refresh only
                            // for the song now playing.
                            if (song == null || PlayerManager.getCurrentSong() == null || song.id != PlayerManager.getCurrentSong().getId()) {
                                return;
                            }
                            if (getContext() != null) {
                                Intent intent = new Intent("musicplayer.equalizer.bass.boosterdetail_update_page");
                                getContext().sendBroadcast(intent);
                                ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
                                ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
                            }
                        }

                        @Override
                        public void onSongDeleted(long id) {
                            if (getContext() != null){
                                PlayerManager.removeSong(getContext(), id);
                            }
                        }

                        @Override
                        public void onEntryCreated(int type, long id, int position, String name) {

                        }

                        @Override
                        public void onEntryRemoved(long id, int position) {

                        }

                        @Override
                        public void onEntryChanged(int type, long id, int position, String name) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle() {
        // An unset or stale selection makes get throw, and the catch lets the method fall through
        // to the empty title.
        try {
            if (songs != null && songs.get(selectedPosition) != null)
            return songs.get(selectedPosition).getTitle();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * The three buttons pick artwork from the device, search for artwork online, and reset
     * artwork, all for the selected row.
     */
    private void showSongMenu() {
        try {
            if (songs == null || songs.get(selectedPosition) == null)
                return;
            TripleButtonDialog dialog = new TripleButtonDialog(getContext(),
                    getContext().getResources().getString(R.string.button1),
                    getContext().getResources().getString(R.string.button2),
                    getContext().getResources().getString(R.string.button3),
                    getContext().getResources().getString(R.string.artist_work),
                    getContext().getResources().getString(R.string.artist_work_tip),
                    d.a(getContext(), R.color.colorAccent),
                    ResourceUtils.getColor(R.color.black),
                    getContext().getResources().getColor(R.color.white), false, true);
            // Must come before show, because Android only accepts window features before the
            // dialog's content is set up.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.setListener(new TripleButtonDialog.Listener() {
                @Override
                public void onFirstButton() {
                    // The selected row index is passed as the position.
                    onEntryRemoved(
                            songs.get(selectedPosition).id,
                            selectedPosition);
                    dialog.dismiss();
                }

                @Override
                public void onSecondButton() {
                    // The search text is the title and the artist joined by a space: "Song A" and
                    // "Artist B" give "Song A Artist B".
                    onEntryCreated(10,
                            songs.get(selectedPosition).id,
                            selectedPosition,
                            songs.get(selectedPosition).title + " "+ songs.get(selectedPosition).artist);
                    dialog.dismiss();
                }

                @Override
                public void onThirdButton() {
                    onEntryChanged(10,
                            songs.get(selectedPosition).id,
                            selectedPosition,
                            songs.get(selectedPosition).title + " "+ songs.get(selectedPosition).artist);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSongs(List<Song> songs) {
        try {
            // A null result leaves the current list and adapter untouched.
            if (songs != null && songs.size() >= 0) {
                if (this.songs != null) {
                    this.songs.clear();
                    this.songs.addAll(songs);
                } else {
                    // The first load adopts the task's list directly, so later loads refill that
                    // same object.
                    this.songs = songs;
                }
                refreshAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is built only once here; later loads reuse it and go straight to the recycler
     * setup.
     */
    private void refreshAdapter() {
        if (adapter == null)
            createAdapter(layoutMode);
        setupRecyclerView(layoutMode);
        setupPopupMenu();
    }

    private void setupPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new TrackMorePopup(getActivity());
            popupMenu.setCallback(this);
        }
    }

    /**
     * The layout resource follows the view type, and stable ids let the recycler view match rows
     * by id across data changes.
     */
    private void createAdapter(int viewType) {
        adapter = null;
        int layoutResId = R.layout.eq_itemkwgdggg;
        if (viewType == 1) {
            layoutResId = R.layout.itemkdskgfsg;
        }
        adapter = new TrackAdapter(layoutResId, songs, 1, 0L, viewType);
        adapter.setHasStableIds(true);
    }

    private void setupRecyclerView(int viewType) {

        if (recyclerView == null || adapter == null)
            return;
        // A reload keeps the attached adapter and layout manager, and so the scroll position.
        if (recyclerView.getAdapter() == adapter) { adapter.notifyDataSetChanged(); return; }

        // The listeners are attached only when a new adapter is installed, because the early
        // return above skips this for a reload.
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);

        if (viewType == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Checking the count keeps repeated switches back to the list from stacking dividers.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            }
        } else {
            // Grid mode drops the list dividers, which would otherwise draw across the two
            // columns.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

            // remove the item decoration
            try {
                int count = recyclerView.getItemDecorationCount();
                for (int i = 0; i < count; i++) {
                    recyclerView.removeItemDecorationAt(i);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setLayoutMode(int layoutMode) {
        // Does nothing until the first load has built the adapter, or when the requested mode is
        // already active.
        if (adapter == null || recyclerView == null || layoutMode == this.layoutMode)
            return;
        switchLayoutMode(layoutMode);
    }

    private void switchLayoutMode(int layoutMode) {
        // With no list yet it only starts a load; the requested mode is not applied or saved.
        if (songs == null) {
            loadSongs(false);
        } else {
            this.layoutMode = layoutMode;
            Preferences.getInstance(getActivity()).setLayoutMode(this.layoutMode);
            // A fresh adapter differs from the one attached, so setupRecyclerView does the full
            // setup, with new listeners and a new layout manager, rather than just notifying.
            createAdapter(this.layoutMode);
            setupRecyclerView(this.layoutMode);
        }
    }

    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A tap starts playback at the tapped row outside selection mode. In selection mode
            // the tap toggles that row's selection.
            if (!PlayerManager.isSelectionMode()) {
                PlayerManager.setNewQueue(true);
                // The whole artist list becomes the new queue, starting at the tapped position.
                PlayerManager.playAt(position, songs);
                startMainActivity();
            } else {
                toggleSelection(position);
            }
        }
    };

    private void toggleSelection(int position) {
        if (adapter != null) {
            adapter.toggleSelection(position);
            // Passes the total row count, or 0 with no list, along with the toggle.
            adapter.updateSelection(false, songs == null ? 0 : songs.size());
        }
    }

    private void startMainActivity() {
        // Opens the player only when the auto-open setting is on, after a 500 ms delay.
        if (settings.isAutoOpenPlayer()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // By the time the delayed runnable fires, the fragment may have been
                        // detached, so the activity is checked again.
                        if (getActivity() != null) {
                            startActivity(new Intent(getActivity(), MainActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the row's popup-menu button is handled; clicks on other child views are
            // ignored.
            switch (view.getId()) {
                case R.id.popup_menu:
                    showPopup(view, position);
                    break;
            }
        }
    };

    private void showPopup(View v, int position) {
        if (popupMenu != null) {
            // The position is stored before the popup opens, because every option callback reads
            // songs at selectedPosition.
            selectedPosition = position;
            popupMenu.loadItems();
            popupMenu.show(v);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling makes any late result skip onSongsLoaded, so a finished load cannot rebuild
        // the adapter after the view is gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (receiver != null) {
            // Pairs with the registration made in onCreateView on the same activity.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (popupMenu != null) {
            // Releases the popup so the next view creation builds a new one in setupPopupMenu.
            popupMenu.release();
            popupMenu = null;
        }
    }

    /**
     * Runs the artist query off the main thread and delivers the list back to the fragment on the
     * main thread.
     */
    private final class LoadSongsTask extends AsyncTask<Void, Void, List<Song>> {

        private boolean showProgress;

        public LoadSongsTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected List<Song> doInBackground(Void... voids) {
            // Uses the application context and reads artistId from the fragment at run time, not
            // when the task was built.
            List<Song> result = MusicUtils.getSongsByArtist(ResourceUtils.getAppContext(), artistId);
            if (showProgress) {
                // When a progress bar was requested, the result is held back another half second
                // before it is returned.
                SystemClock.sleep(500);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null && showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            onSongsLoaded(songs);
        }

        protected void onSongsLoaded(List<Song> songs) {
            super.onPostExecute(songs);
            // A cancelled task changes nothing: the progress bar, the loaded flag and the list all
            // stay as they were.
            if (!isCancelled()) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Marking the fragment as loaded stops loadIfNeeded from starting another load
                // later.
                loaded = true;
                setSongs(songs);
            }
        }
    }
}
