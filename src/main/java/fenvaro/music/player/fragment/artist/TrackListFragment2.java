/*
 * Shows the device's song library in a RecyclerView, as a two-column grid or as a divided list,
 * where tapping a row starts playback and a row's menu button opens a per-song popup. Songs are
 * read off the main thread by LoadSongsTask, started through loadSongs. The result passes through
 * updateSongs into the shared songs list, and refreshAdapter then builds or refreshes the adapter
 * and the popup. A broadcast receiver registered in onCreateView reloads or redraws the list on
 * app events and is unregistered in onDestroyView. The popup's option handlers all read
 * selectedPosition, so showPopupMenu must set it before the menu is shown.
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
import android.support.v7.widget.RecyclerView;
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
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.listener.TrackActions;
import fenvaro.music.player.dialog.AddPlaylistDialog;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.BroadcastActions;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.music.player.widget.DividerItemDecoration;
import fenvaro.music.player.widget.PositionImageView;
import fenvaro.music.player.widget.popup.TrackMorePopup;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.cursor.PlaylistQuery;
import fenvaro.musiclibrary.music.dialog.TripleButtonDialog;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.listener.SongActionListener;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Serves as the callback for the track popup and the adapter, and as the listener for artwork and
 * tag edits, so most actions arrive here as plain method calls.
 */
public class TrackListFragment2 extends BaseFragment implements TrackActions, ActivityCallback, SongActionListener2 {

    /**
     * Null until the first load finishes and again after onDestroyView; the receiver skips most
     * reloads while it is null.
     */
    public TrackAdapter adapter;
    View rootView;
    /**
     * createAdapter hands this same reference to TrackAdapter. After the first load, updateSongs
     * refills it in place rather than replacing it.
     */
    public List<Song> songs;

    /**
     * 1 selects the list layout with a linear manager and dividers; 0 and any other value select
     * the grid layout with two columns.
     */
    private int layoutMode = 0;
    private boolean selectMode = false;

    private Preferences settings;
    private UpdateReceiver receiver;
    private TrackMorePopup popupMenu;
    /**
     * Stays -1 until showPopupMenu sets it; before that, every option handler's songs.get(-1)
     * throws and its catch block swallows the error.
     */
    private int selectedPosition = -1;
    private PositionImageView positionImage;
    /**
     * Holds only the latest task started by loadSongs, so it can be cancelled on reload or when
     * the view is destroyed.
     */
    private LoadSongsTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eq_eirksdgsdgf, null);
        // initViews has to run first, because setListeners dereferences the positionImage and
        // recyclerView that it looks up.
        initViews();
        setListeners();
        registerUpdateReceiver();
        // Read before loading starts, so the adapter created when the first load finishes uses the
        // saved mode.
        layoutMode=Preferences.getInstance(getActivity()).getTrackViewMode();
        loadDataIfNeeded();
        return rootView;
    }

    @Override
    public void loadData() {
        // Loads only while loaded is still false, so repeated calls after a successful load do
        // nothing.
        loadDataIfNeeded();
    }

    private void initViews() {
        recyclerView= rootView.findViewById(R.id.recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        progressBar= rootView.findViewById(R.id.progressbar);
        positionImage = rootView.findViewById(R.id.iv_position);
        // A separate Preferences instance, used only for the auto-open-player setting in
        // openPlayer.
        settings = new Preferences(getActivity());
    }

    private void loadDataIfNeeded() {
        // loaded is set only by a task that finishes uncancelled, so each call before then starts
        // a new task.
        if (!loaded) loadSongs(true);
   }

    private void registerUpdateReceiver() {
        receiver = new UpdateReceiver();
        // Seven actions are listened for; UpdateReceiver decides what each one triggers.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.recent.fragment.action");
        intentFilter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.list_notifiy.action");
        intentFilter.addAction("musicplayer.equalizer.bass.boosterartwork_item_notify");
        intentFilter.addAction("musicplayer.equalizer.bass.boostertrack_artwork_item_notify");
        intentFilter.addAction(BroadcastActions.trackCutterItemNotify);
        intentFilter.addAction("musicplayer.equalizer.bass.boosterdetail_update_page");
        intentFilter.addAction("musicplayer.equalizer.bass.boostertrack_filter_notifiy");
        getActivity().registerReceiver(receiver, intentFilter);
    }


    private void setListeners() {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached only to positionImage, so this check always matches.
                if (view.getId() == R.id.iv_position) {
                    scrollToPlaying();
                }
            }
        };
        positionImage.setOnClickListener(clickListener);

        if (recyclerView != null)
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The jump-to-playing button appears once the user starts dragging; scrollTo
                    // hides it again.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && positionImage != null) {
                        positionImage.show();
                    }
                }

            });
    }

    private void scrollToPlaying() {
        try {
            if (recyclerView != null) {
                Song song = PlayerManager.getCurrentSong();
                if (songs != null && songs.size() > 0 &&
                        song != null) {
                    int position = -1;
                    for (int i = 0; i < songs.size(); i++) {
                        // Matches by id, or else by equal title, artist and album. For example, a
                        // queue copy made by onOption1 with id 42 + 4500001 still finds the
                        // library row whose id is 42. A null title, artist or album on the current
                        // song throws, and the outer catch then skips scrolling.
                        if (song.id == songs.get(i).id ||
                                (song.getTitle().equals(songs.get(i).title)
                                        && song.getArtist().equals(songs.get(i).artist)
                                        && song.getAlbum().equals(songs.get(i).album))
                                ) {
                            position = i;
                            break;
                        }
                    }

                    // Stays at -1 when the song is not in this list. The cast works in both modes
                    // because GridLayoutManager extends LinearLayoutManager.
                    if (position >= 0)
                        scrollTo((LinearLayoutManager) recyclerView.getLayoutManager(), position, false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * An offset of 0 places the target row at the top edge. The Handler is bound to the calling
     * thread's looper, which is the main thread when called from a click.
     */
    public void scrollTo(final LinearLayoutManager manager, int position, boolean stackFromEnd) {
        try {
            manager.scrollToPositionWithOffset(position, 0);
            manager.setStackFromEnd(stackFromEnd);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may be gone by then.
                    if (positionImage != null) positionImage.hide();
                }
            }, 500);
        } catch (Exception ignored) {
        }
    }


    public void loadSongs(boolean showProgressBar) {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            // A cancelled AsyncTask never runs onPostExecute, so the replaced task cannot
            // overwrite the newer one's result.
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadSongsTask(showProgressBar);
        // Running on a fresh cached pool keeps this task from queuing behind other work on
        // AsyncTask's default serial executor.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }


    @Override
    public void onSongUpdated(Song song) {
        // The list is reloaded quietly. When the edited song is the one playing, the
        // detail_update_page broadcast also reaches this fragment's receiver, which starts a
        // second reload once an adapter exists and cancels the first if it is still running.
        PlayerManager.updateSong(getActivity(), song);
        loadSongs(false);
        if (song != null  && PlayerManager.getCurrentSong() != null) {
            if (song.id == PlayerManager.getCurrentSong().getId() && getActivity() != null) {
                getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
                ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
                ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
            }

        }
    }

    @Override
    public void onSongDeleted(long id) {
        // Only the player's copy is removed here; the list is not reloaded.
        PlayerManager.removeSong(getActivity(), id);
    }

    @Override
    public void onEntryRemoved(long id, int position) {
        // Reached from the first button of showSongDialog; passes the song id and its row to
        // ArtworkUtils.pickArtwork.
        ArtworkUtils.pickArtwork(getActivity(), id, position, 0);

    }

    @Override
    public void onEntryCreated(int type, long id, int position, String title) {
        // Reached from the second button, with a title-plus-artist string as the search text.
        ArtworkUtils.startInternetArtwork(getActivity(), type, id, position, title);
    }

    @Override
    public void onEntryChanged(int type, long id, int position, String title) {
        // Only type and id are passed on, together with the adapter so the row can be redrawn.
        ArtworkUtils.resetArtwork(adapter, type, id);

    }

    @Override
    public void setSelectionMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void onDragStart() {

    }

    public void onDragEnd() {

    }

    public void onSortChanged() {

    }

    public void onFilterChanged() {

    }

    @Override
    public void onAlphaChanged(float alpha) {
        // Any host other than LibraryActivity makes the cast fail, and the alpha change is then
        // dropped.
        try {
            ((LibraryActivity)getActivity()).setToolbarAlpha(alpha);
        } catch (Exception ignored) {
        }
    }

    public void onEffectsChanged(ArrayList<SoundEffect> sound) {

    }

    public void onEffectsLoaded(ArrayList<SoundEffect> sounds) {

    }

    @Override
    public void onOption0() {
        // The first popup option opens the three-button artwork dialog.
        showSongDialog();
    }

    public void onSelectAll() {

    }

    @Override
    public void onOption1() {
        try {
            Song songSel=songs.get(selectedPosition);
            // the copy gets a randomly offset id so it is a separate queue entry
            int id = (int) (Math.random() * 9000001.0 + 1.0);
            PlayerManager.playNext(new Song((songSel.id + id), songSel.albumId, songSel.album, songSel.title, songSel.artist, songSel.artistId, songSel.path, songSel.duration,songSel.genre));
            // The toast is skipped if the fragment has already detached.
            if (getContext()!=null){
                ToastUtils.show(getContext(), getContext().getResources().getString(R.string.success_add_to_next));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOption2() {
        try {
            Song songSel=songs.get(selectedPosition);
            // Builds the same kind of offset-id copy as onOption1, but appends it to the queue and
            // shows no toast.
            int id = (int) (Math.random() * 9000001.0 + 1.0);
            Song song=new Song((songSel.id + id), songSel.albumId, songSel.album, songSel.title, songSel.artist, songSel.artistId, songSel.path, songSel.duration,songSel.genre);
            PlayerManager.addToQueue(song, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption3() {
        try {
            // getContext() is cast to FragmentActivity to reach the support fragment manager; any
            // failure is swallowed.
            AddPlaylistDialog.newInstance(songs.get(selectedPosition))
                    .show(((FragmentActivity)getContext()).getSupportFragmentManager(), "ADD_PLAYLIST");
        } catch (Exception e) {
        }

    }

    @Override
    public void onOption4() {
        try {
            Song song = songs.get(selectedPosition);
            if (song!=null)
               MusicLibrary.showEditTagsDialog(getContext(),song.getId(),song.getTitle(),song.getArtist(),song.getAlbum(),song.getGenre(),song.getPath(),ResourceUtils.getColor(R.color.white),false, new SongActionListener() {
                   @Override
                   public void onSongUpdated(Song song) {
                       TrackListFragment2.this.onSongUpdated(song);
                   }
               });
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption5() {
        try {
            Song song = songs.get(selectedPosition);
            // A missing song, or a detached fragment, leads to the not_found toast instead.
            if (song != null && getContext() != null) {
                PlayerManager.setAsRingtone(getContext(), song);
            } else {
                ToastUtils.show(getContext(), R.string.not_found);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onOption6() {
        try {
            Song song = songs.get(selectedPosition);
            MusicLibrary.shareSong(getContext(),song.getId());
        }catch (Exception e){

        }
    }

    @Override
    public void onOption7() {

        try {
            Song song = songs.get(selectedPosition);
            // The delete dialog works on an array of ids, here holding just this one song.
            long[] ids = {song.getId()};
            MusicLibrary.showDeleteDialog(getContext(),song.getTitle(),ids,skin.support.b.a.d.a(getContext(),R.color.colorAccent),skin.support.b.a.d.a(getContext(),R.color.white),skin.support.b.a.d.a(getContext(),R.color.black),new SongActionListener2() {
                @Override
                public void onEntryRemoved(long id, int position) {
                }

                @Override
                public void onSongUpdated(Song song) {
                    // Unlike the fragment's own onSongUpdated, no loadSongs follows. The list
                    // changes only if the detail_update_page broadcast reaches the receiver.
                    PlayerManager.updateSong(getContext(), song);
                    if (song != null  && PlayerManager.getCurrentSong() != null) {
                        if (song.id == PlayerManager.getCurrentSong().getId() && getContext() != null) {
                            getContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
                            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
                            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
                        }
                    }
                }

                @Override
                public void onSongDeleted(long id) {
                    if (getContext() != null) {
                        // Removal from the player happens only while the fragment still has a
                        // context.
                        PlayerManager.removeSong(getContext(), id);
                    }
                }

                @Override
                public void onEntryCreated(int type, long id, int position, String title) {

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
        try {
            if (songs != null && songs.get(selectedPosition) != null) {
                return songs.get(selectedPosition).getTitle();
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    private void showSongDialog() {
        try {
            if (songs != null && songs.get(selectedPosition) != null) {
                // The first button picks artwork, the second searches for it online and the third
                // resets it; each one dismisses the dialog afterwards.
                final TripleButtonDialog dialog = new TripleButtonDialog(getContext(),
                        getContext().getResources().getString(R.string.button1),
                        getContext().getResources().getString(R.string.button2),
                        getContext().getResources().getString(R.string.button3),
                        getContext().getResources().getString(R.string.artist_work),
                        getContext().getResources().getString(R.string.artist_work_tip),
                        skin.support.b.a.d.a(getContext(), R.color.colorAccent),
                        ResourceUtils.getColor(R.color.black),
                        getContext().getResources().getColor(R.color.white),
                        false, true
                );
                // The title feature has to be requested before show() installs the dialog's
                // content.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                dialog.setListener(new TripleButtonDialog.Listener() {
                    @Override
                    public void onFirstButton() {
                        // The second argument passed on is the list position.
                        onEntryRemoved(songs.get(selectedPosition).id, selectedPosition);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSecondButton() {
                        // The search text joins title and artist with a space; title "Song" and
                        // artist "Band" give "Song Band".
                        onEntryCreated(0, songs.get(selectedPosition).id, selectedPosition, songs.get(selectedPosition).title + " " + songs.get(selectedPosition).artist);
                        dialog.dismiss();
                    }

                    @Override
                    public void onThirdButton() {
                        onEntryChanged(0, songs.get(selectedPosition).id, selectedPosition, songs.get(selectedPosition).title + " " + songs.get(selectedPosition).artist);
                        dialog.dismiss();
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final class LoadSongsTask extends AsyncTask<Void, Void, List<Song>> {

        private boolean showProgress;

        public LoadSongsTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected List<Song> doInBackground(Void... params) {
            return queryLibrary(params);
        }

        protected List<Song> queryLibrary(Void... params) {
            // Uses the application context, so the query does not depend on the fragment staying
            // attached while it runs off the main thread.
            ArrayList<Song> query = PlaylistQuery.getSongs(ResourceUtils.getAppContext(),BaseApplication.songFilter);
            // Only loads that show the progress bar add this 500 ms pause, which keeps the bar on
            // screen after the query returns.
            if (showProgress)
                SystemClock.sleep(500);
            return query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar is shown only when asked for, but onPostExecute hides it for every load that
            // is not cancelled.
            if (progressBar!= null && showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            super.onPostExecute(songs);
            // A cancelled task never touches the list or sets loaded. Only the most recent
            // task started by loadSongs can publish results.
            if (!isCancelled()) {
                if (progressBar!= null) {
                    progressBar.setVisibility(View.GONE);
                }
                // loaded is set even when the query returns an empty list. loadDataIfNeeded
                // then stops retrying, and updateSongs clears the list.
                loaded = true;
                updateSongs(songs);
            }
        }
    }




    /**
     * The first non-null result is adopted as the list object; later results are copied into it.
     * For example, a first load L of 3 songs becomes songs, and a later result M of 2 songs
     * empties L and refills it with those 2.
     */
    private void updateSongs(List<Song> songs) {
        try {
            // A null result is ignored; an empty one clears the list on screen.
            if (songs != null) {
                if (this.songs != null) {
                    this.songs.clear();
                    this.songs.addAll(songs);
                } else {
                    this.songs = songs;
                }
                refreshAdapter();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void refreshAdapter() {
        // An adapter is created only when none exists; setupRecyclerView then either just notifies
        // it or attaches it.
        if (adapter == null) createAdapter(layoutMode);
        setupRecyclerView(layoutMode);
        ensurePopupMenu();
    }

    private void ensurePopupMenu() {
        if (popupMenu == null) {
            // Created only once, on the first successful load; showPopupMenu does nothing until
            // then.
            popupMenu = new TrackMorePopup(getActivity());
            popupMenu.setCallback(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps a query that finishes late from updating views that are already
        // gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (adapter != null) {
            // Clearing the adapter makes the next refreshAdapter build a new one for a new view.
            adapter = null;
        }
        if (receiver != null) {
            // The receiver is unregistered on the same context getActivity() it was registered with in
            // registerUpdateReceiver.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (positionImage != null) {
            positionImage.release();
            positionImage = null;
        }
        if (popupMenu != null) {
            popupMenu.release();
            popupMenu = null;
        }
    }

    private void createAdapter(int mode) {
        adapter = null;
        int itemRes;
        if (mode == 0) {
            itemRes = R.layout.eq_itemkwgdggg;
        } else if (mode == 1) {
            itemRes = R.layout.itemkdskgfsg;
        } else {
            itemRes = R.layout.eq_itemkwgdggg;
        }
        adapter = new TrackAdapter(itemRes, songs, 1, 0L, mode);
        // setHasStableIds has to be called before the adapter is attached, because RecyclerView
        // rejects the change once observers are registered.
        adapter.setHasStableIds(true);
    }

    private void setupRecyclerView(int mode) {
        if (recyclerView != null && adapter != null) {
            // A reload keeps the attached adapter and layout manager, and so the scroll position.
            if (recyclerView.getAdapter() == adapter) { adapter.notifyDataSetChanged(); return; }
            // Listeners and the callback are set on every newly attached adapter, because a layout
            // change replaces the adapter with a new one.
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnItemChildClickListener(itemChildClickListener);
            adapter.setCallback(this);
            recyclerView.setAdapter(adapter);
            if (mode == 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The divider is added only when the view has no decorations yet, so switching
                // modes back and forth does not stack dividers.
                if (recyclerView.getItemDecorationCount()==0){
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                }
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
                // The grid strips item decorations so the list divider is not drawn between cells;
                // errors while removing them are ignored.
                try {
                    int decors = recyclerView.getItemDecorationCount();
                    for (int i = 0; i < decors; i++) {
                        recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void setLayoutMode(int mode) {
        // Ignored until the first load has produced an adapter, and also when the mode is
        // unchanged.
        if (adapter != null && recyclerView != null && mode != layoutMode) {
            changeLayoutMode(mode);
        }
    }

    private void changeLayoutMode(int mode) {
        if (songs != null) {
            // The new mode is saved, and a fresh adapter is built. Since that adapter is not the
            // one attached, setupRecyclerView re-attaches it and swaps the layout manager.
            layoutMode = mode;
            Preferences.getInstance(getActivity()).setTrackViewMode(layoutMode);
            createAdapter(layoutMode);
            setupRecyclerView(layoutMode);
        }else {
            // With no songs loaded yet, the mode is left unchanged and only a reload starts.
            loadSongs(false);
        }
    }


    private void toggleSelection(int position) {
        if (adapter != null) {
            adapter.toggleSelection(position);
            // Passes the total row count, or 0 when there are no songs, along with the toggled
            // row.
            adapter.updateSelection(false, songs == null ? 0 : songs.size());
        }
    }


    private void openPlayer() {
        if (settings.isAutoOpenPlayer()) {
            // The player opens 500 ms after the tap, and only when the auto-open setting is on and
            // the fragment is still attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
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

    private void showPopupMenu(View targetView, int position) {
        if (popupMenu != null) {
            // Set before the popup shows, so getTitle and the onOption handlers read the row that
            // was tapped.
            this.selectedPosition = position;
            popupMenu.loadItems();
            popupMenu.show(targetView);
        }
    }

    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;

    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter a, View v, int position) {
            // A normal tap starts a new queue made of the whole list, beginning at the tapped row.
            // Row positions line up with songs because the adapter was built on that same list. In
            // selection mode, the tap toggles the row instead.
            if (!PlayerManager.isSelectionMode()) {
                PlayerManager.setNewQueue(true);
                PlayerManager.playAt(position, songs);
                openPlayer();
            } else {
                toggleSelection(position);
            }
        }
    };

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int id = view.getId();
            // Only the row's menu button opens the popup; other child clicks are ignored.
            if (id == R.id.popup_menu) {
                showPopupMenu(view, position);
            }
        }
    };

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action registered in registerUpdateReceiver is handled here except the
            // artwork_item_notify action, which falls through and is ignored. List reloads happen
            // only once an adapter exists.
            if (intent != null) {
                if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.recent.fragment.action")) {
                    // Unlike the other actions, this one reloads even before an adapter exists, so
                    // it can also start the first load.
                    loadSongs(false);
                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.list_notifiy.action")) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boostertrack_artwork_item_notify")) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else if (intent.getAction().equals(BroadcastActions.trackCutterItemNotify)) {
                    if (adapter != null) {
                        loadSongs(false);
                    }

                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterdetail_update_page")) {
                    if (adapter != null) {
                        loadSongs(false);
                    }

                }else if (intent.getAction().equals("musicplayer.equalizer.bass.boostertrack_filter_notifiy")) {
                    if (adapter != null) {
                        loadSongs(false);
                    }

                }
            }
        }
    }
}
