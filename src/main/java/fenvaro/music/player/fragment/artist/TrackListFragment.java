/*
 * Shows the recent songs read from the song database under the app-wide song filter, as a
 * two-column grid or a one-column list, and turns taps and popup choices into playback, queue,
 * playlist, tag, ringtone, share, delete and artwork actions. onCreateView builds the views,
 * registers a broadcast receiver and starts a background load, and the result flows through
 * setSongs into refreshAdapter, which creates or reuses the adapter and attaches it. The option
 * callbacks all act on selectedPosition, which showPopupMenu sets before the menu opens.
 * Broadcasts from elsewhere in the app cause reloads or plain redraws, and onDestroy cancels
 * loading, unregisters the receiver and releases the popup.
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

import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.listener.TrackActions;
import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.db.SongDatabase;
import fenvaro.music.player.dialog.AddPlaylistDialog;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.music.player.widget.DividerItemDecoration;
import fenvaro.music.player.widget.popup.TrackMorePopup;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.listener.SongActionListener;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.dialog.TripleButtonDialog;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.model.Song;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

import skin.support.b.a.d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Serves as its own callback for the popup options, the adapter and the tag and delete dialogs, so
 * song edits, deletions and artwork choices all come back through its methods.
 */
public class TrackListFragment extends BaseFragment implements TrackActions, ActivityCallback, SongActionListener2 {
    ProgressBar progressBar;
    FastScrollRecyclerView recyclerView;
    /**
     * The first finished load keeps the loaded list as this field, and that list is the one passed
     * to the adapter when it is created; later loads clear and refill this same list object
     * instead of replacing it.
     */
    public List<Song> songs;
    public TrackAdapter adapter;
    private Preferences prefs;
    private TrackMorePopup popupMenu;
    /**
     * Value 1 selects the linear list with dividers; 0 or any other value selects the two-column
     * grid. It is read from Preferences in onCreateView and written back by applyLayoutMode.
     */
    private int layoutMode = 0;
    private boolean selectionMode = false;
    /**
     * Stays -1 until a popup menu is opened; with -1 each songs.get(selectedPosition) throws, and
     * every option method catches that, so the option then does nothing.
     */
    private int selectedPosition = -1;
    private View rootView;
    private SongLoadTask loadTask;
    private UpdateReceiver receiver;
    private SongDatabase songDatabase;
    /**
     * Outside selection mode a tap starts a new queue built from the whole shown list and plays
     * from the tapped index; in selection mode the same tap only toggles the row.
     */
    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            if (!PlayerManager.isSelectionMode()) {
                PlayerManager.setNewQueue(true);
                PlayerManager.playAt(position, songs);

                openMainIfNeeded();
            } else {
                toggleItem(position);
            }
        }
    };

    /**
     * Only the row's popup_menu child reacts; clicks on any other child view are ignored here.
     */
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            if (view.getId() == R.id.popup_menu) {
                showPopupMenu(view, position);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent the layout's root size attributes are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.eq_eirksdgsdgf, null);


        // initViews has to run before loadData because executeOnExecutor calls onPreExecute at
        // once on this thread, and that touches progressBar; layoutMode is read before loading so
        // the first adapter uses the saved mode.
        initViews();
        registerUpdateReceiver();
        layoutMode = Preferences.getInstance(getActivity()).getLayoutMode();

        loadData();

        return rootView;
    }

    /**
     * The receiver is registered on the host activity and is unregistered in onDestroy; the two
     * calls must stay paired.
     */
    private void registerUpdateReceiver() {
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        // These six actions are exactly the ones UpdateReceiver compares against; an action added
        // here without a matching branch there is received and ignored.
        filter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.recent.fragment.action");
        filter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.list_notifiy.action");
        filter.addAction("musicplayer.equalizer.bass.boosterrecent_artwork_item_notify");
        filter.addAction("musicplayer.equalizer.bass.boosterdetail_update_page");
        filter.addAction("musicplayer.equalizer.bass.boosteradd_to_recent_notify_action");
        filter.addAction("musicplayer.equalizer.bass.boosterrecent_filter_notifiy");
        getActivity().registerReceiver(receiver, filter);
    }


    @Override
    public void loadData() {
        // Loads only while the loaded flag is false; later refreshes call loadSongs directly and
        // skip this check.
        loadSongsIfNeeded();
    }


    private void initViews() {
        // Change animations are turned off so that notifyDataSetChanged redraws rows in place
        // instead of cross-fading them.
        recyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        // This instance is only used for the auto-open-player setting; the layout mode goes
        // through Preferences.getInstance.
        prefs = new Preferences(getActivity());
    }

    private void loadSongsIfNeeded() {
        // loaded becomes true only in onPostExecute of a task that was not cancelled, so until the
        // first load completes each call starts a new task.
        if (!loaded) {
            loadSongs(true);
        }
    }

    public void loadSongs(boolean autoShowProgress) {
        // A running task is cancelled before the new one starts so only the newest result reaches
        // the list; a cancelled AsyncTask delivers to onCancelled instead of onPostExecute.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new SongLoadTask(autoShowProgress);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }


    @Override
    public void onAlphaChanged(float alpha) {
        // If the host is not a LibraryActivity the cast throws and the exception is swallowed,
        // leaving the toolbar alpha unchanged.
        try {
            ((LibraryActivity) getActivity()).setToolbarAlpha(alpha);
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption0() {
        // Opens the three-button artwork dialog for the row stored in selectedPosition.
        showItemMenu();
    }

    @Override
    public void onOption1() {
        try {
            Song song = songs.get(selectedPosition);

            // the copy gets a random id offset so it differs from the original entry
            int i = (int) (Math.random() * 9000001.0 + 1.0);

            // The offset i lies between 1 and 9000001: Math.random() of 0.5 gives 0.5 * 9000001 +
            // 1 = 4500001.5, truncated to 4500001, so a song with id 42 is queued as id 4500043
            // while every other field is copied unchanged.
            Song mSong = new Song(song.id + i,
                    song.albumId,
                    song.album,
                    song.title,
                    song.artist,
                    song.artistId,
                    song.path,
                    song.duration,
                    song.genre
            );

            PlayerManager.playNext(mSong);
            // The success toast is skipped when the fragment has no context, but the song has
            // already been handed to playNext.
            if (getContext() != null)
                ToastUtils.show(getContext(), getContext().getResources().getString(R.string.success_add_to_next));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOption2() {
        // Appends a copy of the selected song to the end of the queue; any failure, such as an
        // out-of-range position, is caught and dropped without a message.
        try {
            Song song = songs.get(selectedPosition);

            // Same id offset range as in onOption1, from 1 to 9000001.
            int i = (int) (Math.random() * 9000001.0 + 1.0);

            Song mSong = new Song(song.id + i,
                    song.albumId,
                    song.album,
                    song.title,
                    song.artist,
                    song.artistId,
                    song.path,
                    song.duration,
                    song.genre
            );


            PlayerManager.addToQueue(mSong, true);
        } catch (Exception e) {

        }
    }

    @Override
    public void onOption3() {

        try {
            // The context is cast to FragmentActivity to reach its fragment manager; if that cast
            // or the list lookup fails, the dialog is not shown.
            AddPlaylistDialog.newInstance(songs.get(selectedPosition)).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "ADD_PLAYLIST");
        } catch (Exception e) {
        }

    }

    @Override
    public void onOption4() {
        // The tag editor reports edits through onSongUpdated of this fragment, which updates the
        // player's copy and reloads the list.
        try {
            Song song = songs.get(selectedPosition);

            if (song != null)
                MusicLibrary.showEditTagsDialog(getContext(),
                        song.getId(),
                        song.getTitle(),
                        song.getArtist(),
                        song.getAlbum(),
                        song.getGenre(),
                        song.getPath(),
                        ResourceUtils.getColor(R.color.white),
                        false, new SongActionListener() {
                            @Override
                            public void onSongUpdated(Song song) {
                                TrackListFragment.this.onSongUpdated(song);
                            }
                        });
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption5() {
        try {
            // A null song or a missing context shows the not_found toast instead of setting the
            // ringtone.
            Song song = songs.get(selectedPosition);

            if (song != null && getContext() != null)
                PlayerManager.setAsRingtone(getContext(), song);
            else
                ToastUtils.show(getContext(), R.string.not_found);
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption6() {

        try {
            Song song = songs.get(selectedPosition);
            // Sharing needs only the song id; the library call looks the rest up itself.
            MusicLibrary.shareSong(getContext(), song.getId());
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption7() {
        // The delete dialog takes an id array, so the single selected id is wrapped in a
        // one-element array.
        try {
            Song song = songs.get(selectedPosition);
            long[] ids = new long[1];
            ids[0] = song.getId();

            MusicLibrary.showDeleteDialog(getContext(),
                    song.getTitle()
                    , ids
                    , d.a(getContext(), R.color.colorAccent)
                    , d.a(getContext(), R.color.white)
                    , d.a(getContext(), R.color.black)
                    , new SongActionListener2() {
                        @Override
                        public void onSongUpdated(Song song) {

                            // This listener updates the player's copy of the song but, unlike
                            // onSongUpdated of the fragment, does not reload the list itself.
                            PlayerManager.updateSong(getContext(), song);
                            // Only the song playing now refreshes the page, notification and widget.
                            if (song != null && PlayerManager.getCurrentSong() != null && song.id == PlayerManager.getCurrentSong().getId()) {
                                if (getContext() != null) {
                                    getContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
                                    ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
                                    ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
                                }
                            }
                        }

                        @Override
                        public void onSongDeleted(long id) {
                            // Only the player's entry for the id is removed; this listener does
                            // not reload the songs.
                            if (getContext() != null)
                                PlayerManager.removeSong(getContext(), id);
                        }

                        // The artwork entry events are not used from the delete dialog, so these
                        // overrides are left empty.
                        @Override
                        public void onEntryCreated(int type, long id, int position, String title) {

                        }

                        @Override
                        public void onEntryRemoved(long id, int position) {

                        }

                        @Override
                        public void onEntryChanged(int type, long id, int position, String title) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle() {
        // Returns the selected song's title, or "" when there is no list, the entry is null, or
        // the index is out of range, as it is at -1 before any popup has opened.
        try {
            if (songs != null && songs.get(selectedPosition) != null)
                return songs.get(selectedPosition).getTitle();
            else
                return "";
        } catch (Exception e) {
            return "";
        }
    }

    //menu
    private void showItemMenu() {
        // The three buttons route to the artwork methods of this fragment: the first picks
        // artwork, the second searches the internet using the title and artist joined by one
        // space, such as "Song A" and "Band" giving "Song A Band", and the third resets the
        // artwork.
        try {
            if (songs != null && songs.get(selectedPosition) != null) {
                final TripleButtonDialog dialog = new TripleButtonDialog(getContext(),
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
                // The window feature is requested before show because a feature request must come
                // before the window's content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                // The handlers read selectedPosition when a button is clicked, not when the dialog
                // was built, so they act on whatever position is stored at that moment.
                dialog.setListener(new TripleButtonDialog.Listener() {
                    @Override
                    public void onFirstButton() {
                        onEntryRemoved(songs.get(selectedPosition).id, selectedPosition);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSecondButton() {
                        onEntryCreated(1, songs.get(selectedPosition).id, selectedPosition, songs.get(selectedPosition).title + " " + songs.get(selectedPosition).artist);
                        dialog.dismiss();
                    }

                    @Override
                    public void onThirdButton() {
                        onEntryChanged(1, songs.get(selectedPosition).id, selectedPosition, songs.get(selectedPosition).title + " " + songs.get(selectedPosition).artist);
                        dialog.dismiss();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSongs(List<Song> songs) {

        // A null result leaves the current list and adapter unchanged; an empty list clears the
        // shown rows and still refreshes.
        if (songs != null && songs.size() >= 0) {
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

        // An adapter is created only once here; after that each reload goes to bindAdapter, which
        // just notifies the adapter that is already attached.
        if (adapter == null) {
            createAdapter(layoutMode);
        }
        bindAdapter(layoutMode);

        initPopupMenu();
    }

    private void initPopupMenu() {

        // Created once, after the first load, and released in onDestroy; before it exists
        // showPopupMenu does nothing.
        if (popupMenu == null) {
            popupMenu = new TrackMorePopup(getActivity());
            popupMenu.setCallback(this); // 关联点击事件
        }
    }

    private void createAdapter(int layoutMode) {

        // Each call replaces the adapter, so a later bindAdapter always sees a new adapter and
        // takes the full attach path.
        adapter = null;
        int layoutId;
        switch (layoutMode) {
            case 1:
                layoutId = R.layout.itemkdskgfsg;
                break;
            case 0:
            default:
                layoutId = R.layout.eq_itemkwgdggg;
                break;
        }
        adapter = new TrackAdapter(layoutId, songs, 2, 0L, layoutMode);
        // Stable ids have to be enabled before the adapter is attached, since RecyclerView.Adapter
        // rejects this call once it has observers.
        adapter.setHasStableIds(true);
    }

    private void bindAdapter(int layoutMode) {

        // Does nothing before the views exist or before an adapter has been created.
        if (recyclerView == null || adapter == null) return;
        // A reload keeps the attached adapter and layout manager, and so the scroll position.
        if (recyclerView.getAdapter() == adapter) { adapter.notifyDataSetChanged(); return; }
        // Each new adapter needs its listeners and callback attached, because createAdapter
        // discards the previous adapter together with its listeners.
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);

        switch (layoutMode) {
            case 1:
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The count check keeps a repeated switch to list mode from stacking a second
                // divider.
                if (recyclerView.getItemDecorationCount() == 0)
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                break;

            case 0:
            default:
                // Two spans per row in grid mode; the divider used in list mode is removed below.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                try {
                    int index = recyclerView.getItemDecorationCount();
                    for (int i = 0; i < index; i++) {
                        recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Ignored before the first adapter and the views exist, and when the mode is unchanged, so an
     * early call leaves the saved mode as it was.
     */
    public void setLayoutMode(int mode) {
        if (adapter != null && recyclerView != null) {
            if (mode != layoutMode) {
                applyLayoutMode(mode);
            }
        }
    }

    private void applyLayoutMode(int layoutMode) {
        // With songs present the new mode is saved and a new adapter with the matching row layout
        // is built and attached; with no songs yet it only reloads without a spinner, and the
        // requested mode is not stored in that branch.
        if (songs != null) {
            this.layoutMode = layoutMode;
            Preferences.getInstance(getActivity()).setLayoutMode(this.layoutMode);
            createAdapter(this.layoutMode);
            bindAdapter(this.layoutMode);
        } else {
            loadSongs(false);
        }
    }

    private void toggleItem(int position) {
        if (adapter != null) {
            // The total row count is passed along with the toggle; an absent list counts as 0.
            adapter.toggleSelection(position);
            adapter.updateSelection(false, songs == null ? 0 : songs.size());
        }
    }


    private void openMainIfNeeded() {
        // Runs only when the auto-open-player preference is on; otherwise playback starts and this
        // screen stays.
        if (prefs.isAutoOpenPlayer()) {
            // The 500 ms delay runs after playAt has been called; getActivity() is checked again because the
            // fragment may have detached in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(),
                                    MainActivity.class);

                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 500);
        }
    }


    private void showPopupMenu(View anchor, int position) {
        if (popupMenu != null) {
            // The position is stored before the menu opens so the option callbacks act on this
            // row.
            selectedPosition = position;
            popupMenu.loadItems();
            popupMenu.show(anchor);
        }
    }

    @Override
    public void onSongUpdated(Song aSong) {
        // A reload follows every edit; for the song now playing, the page-update broadcast also
        // reaches this fragment's own receiver, which calls loadSongs again and cancels the first
        // reload if it is still running.
        PlayerManager.updateSong(getActivity(), aSong);

        loadSongs(false);

        if (aSong != null)
            if (PlayerManager.getCurrentSong() != null
                    && aSong.id == PlayerManager.getCurrentSong().getId()) {

                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
                    ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
                    ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
                }
            }

    }

    @Override
    public void onSongDeleted(long id) {
        PlayerManager.removeSong(getActivity(), id);
    }

    @Override
    public void onEntryRemoved(long id, int position) {
        // Type 1 is passed to the artwork picker, matching the type that the dialog buttons pass
        // to the other two artwork methods.
        ArtworkUtils.pickArtwork(getActivity(), id, position, 1);
    }

    @Override
    public void onEntryCreated(int type, long id, int position, String title) {
        ArtworkUtils.startInternetArtwork(getActivity(), type, id, position, title);
    }

    @Override
    public void onEntryChanged(int type, long id, int position, String title) {
        // Reset goes through the adapter so the row can show its default artwork again.
        ArtworkUtils.resetArtwork(adapter, type, id);
    }

    @Override
    public void setSelectionMode(boolean selected) {
        this.selectionMode = selected;
    }

    /**
     * This list does not react to effect or seek events, so these callbacks stay empty.
     */
    public void onEffectsCleared() {

    }

    public void onEffectsReset() {

    }

    public void onSeekDone() {

    }

    public void onEffectsApplied() {

    }

    public void onEffectsSaved() {

    }

    public void onEffectsLoaded(ArrayList<SoundEffect> effect) {
    }

    public void onEffectsChanged(ArrayList<SoundEffect> effect) {
    }


    @Override
    public void onDestroy() {
        // The load task is cancelled so its onPostExecute cannot run after destruction, and the
        // popup is released so it holds nothing after the fragment is gone.
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (adapter != null)
            adapter = null;

        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }

        if (popupMenu != null) {
            popupMenu.release();
            popupMenu = null;
        }
    }


    /**
     * Reads the list on a worker thread; the spinner is shown before the read only when
     * autoShowProgress is set, but is hidden after any load that is not cancelled.
     */
    private final class SongLoadTask extends AsyncTask<Void, Integer, List<Song>> {

        private boolean autoShowProgress;

        public SongLoadTask(boolean autoShowProgress) {
            this.autoShowProgress = autoShowProgress;
        }

        @Override
        protected List<Song> doInBackground(Void... params) {
            // The database handle is fetched on the worker thread the first time and kept for
            // later loads.
            if (songDatabase == null) {
                songDatabase = SongDatabase.getInstance(getActivity());
            }

            // Only recent songs under the app-wide songFilter are loaded.
            List<Song> songs = songDatabase.getRecentSongs(BaseApplication.songFilter);
            // The fixed 500 ms pause makes every load take at least that long, so a shown spinner
            // stays visible for at least that time.
            SystemClock.sleep(500);
            return songs;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null && autoShowProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            super.onPostExecute(songs);
            if (!isCancelled()) {
                if (progressBar != null) {
                    // The spinner is hidden even when this task did not show it, which clears one
                    // left visible by an earlier task that was cancelled before it finished.
                    progressBar.setVisibility(View.GONE);
                }
                // The flag is set before setSongs, so loadData will not start another load even if
                // binding the list fails.
                loaded = true;
                setSongs(songs);
            }
        }
    }

    /**
     * Reloads or redraws in response to the actions registered in registerUpdateReceiver; apart
     * from the recent-fragment action, each branch does nothing until the first adapter exists.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.recent.fragment.action")) {
                loadSongs(false);
            } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.list_notifiy.action")) {
                // The list-notify and artwork-notify actions only redraw the rows that are already
                // loaded; they do not read the database again.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterrecent_artwork_item_notify")) {
                if (adapter != null) {
                    intent.getIntExtra("artwork_position", -1);
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterdetail_update_page")) {
                if (adapter != null) {
                    loadSongs(false);
                }

            } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosteradd_to_recent_notify_action")) {
                // Reloads when the pager shows any page other than index 0; on page 0 it reloads
                // only when the activity is not scrolling and has a refresh pending. A host that
                // is not a LibraryActivity, or a null pager, gets no reload.
                if (adapter != null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        if (activity instanceof LibraryActivity) {
                            LibraryActivity libraryActivity = ((LibraryActivity) activity);
                            if (libraryActivity.viewPager != null)
                                if (libraryActivity.viewPager.getCurrentItem() != 0) {
                                    loadSongs(false);
                                } else {
                                    if (!libraryActivity.scrolling) {
                                        if (libraryActivity.refreshPending)
                                            loadSongs(false);
                                    }
                                }
                        }
                    }
                }

            } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterrecent_filter_notifiy")) {
                if (adapter != null) {
                    loadSongs(false);
                }
            }
        }
    }

}
