/*
 * Shows the songs of one album in a RecyclerView, either as a list or as a two-column grid
 * depending on a saved view mode; the album is chosen by the "album_id" and "album_title"
 * arguments. onCreateView builds the views and starts an AsyncTask that queries the album's songs.
 * The task's result flows through setSongs into refreshList, which builds the adapter once and
 * attaches it. A row tap hands PlayerManager the album list and the tapped index, or toggles the
 * row when selection mode is on. A row's popup stores selectedPosition, and each onOption callback
 * reads the song at that index, so the popup must be opened before any option runs; a broadcast
 * receiver, registered while the view is built and removed in onDestroy, reloads the list or
 * refreshes rows.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.dialog.AddPlaylistDialog;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.listener.TitleClickListener;
import fenvaro.music.player.listener.TrackActions;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.AnimationConfig;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.music.player.widget.DeepDefaultTitle;
import fenvaro.music.player.widget.DividerItemDecoration;
import fenvaro.music.player.widget.popup.TrackMorePopup;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.cursor.SongQuery;
import fenvaro.musiclibrary.music.dialog.TripleButtonDialog;
import fenvaro.musiclibrary.music.listener.SongActionListener;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import skin.support.b.a.d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Serves as the callback for the row popup (setCallback(this) in initPopupMenu) and for the
 * adapter (setCallback in setupRecyclerView), and receives song update and delete results through
 * SongActionListener2.
 */
public class AlbumFragment extends BaseFragment implements
        TrackActions, ActivityCallback, SongActionListener2 {
    public static final String TAG = "a";

    /**
     * Holds -1 until the arguments are read; any value of zero or below stops loading in
     * readArguments with an error toast.
     */
    private long albumId = -1L;
    private String albumTitle;
    public TrackAdapter adapter;

    FastScrollRecyclerView recyclerView;

    ProgressBar progressBar;

    private DeepDefaultTitle titleBar;

    private UpdateReceiver receiver;

    private LoadTracksTask loadTask;

    /**
     * Null until the first load finishes; after that, setSongs refills this same list object on
     * each reload.
     */
    private List<Song> songs;

    /**
     * 1 selects the list layout and any other value selects the grid; onCreateView replaces this
     * default with the stored preference.
     */
    private int viewMode = 0;

    /**
     * Created in loadAlbum only after the arguments pass, and read by openMainActivity after a row
     * tap.
     */
    private Preferences prefs;

    private boolean hidden = false;

    private View rootView;

    private TrackMorePopup popupMenu;

    /**
     * Row index of the last popup opened, -1 before any; at -1, songs.get throws inside the option
     * handlers, and the exception is caught there.
     */
    private int selectedPosition = -1;

    private ImageView backgroundView;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An id of 0 falls back to the superclass transition; any other id is loaded as an
        // animation resource for entering or leaving.
        if (enter) {
            int id = AnimationConfig.getEnterAnimation();
            if (id == 0) {
                return super.onCreateAnimation(transit, enter, nextAnim);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), id);
            }
        } else {
            int id = AnimationConfig.getExitAnimation();
            if (id == 0) {
                return super.onCreateAnimation(transit, enter, nextAnim);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), id);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eq_titclcafrr, null);
        initViews();
        setupTitleListener();
        loadData();
        setupTitle();
        registerUpdateReceiver();
        // This runs after loadData has started the load but still comes first, because
        // onPostExecute, which builds the adapter from viewMode, runs on the main thread only
        // after onCreateView has returned.
        viewMode = Preferences.getInstance(getActivity()).getTrackViewMode();
        // Any selection mode or selected tracks left in PlayerManager are cleared when the view is
        // created, and again in onDestroyView.
        resetPlayer();
        return rootView;
    }

    @Override
    public void loadData() {
        loadAlbum();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, the notifyItemChanged calls made for artwork updates rebind
        // a row in place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        progressBar = rootView.findViewById(R.id.progressbar);
        titleBar = rootView.findViewById(R.id.defualt_title);
        backgroundView = rootView.findViewById(R.id.iv_bg);

        titleBar.setMutilIcon(true);
        titleBar.setMenuIcon(true);
        titleBar.setEqIcon(false);
        titleBar.setSearchIcon(false);
        titleBar.setRightIcons(true, true);
        // 7 is the same code that onSortByTrack passes to LibraryActivity.sortBy.
        titleBar.setSort(7);
    }

    private void loadAlbum() {
        // readArguments returns true on failure, so the preferences and the load are both skipped
        // when the album id is missing or invalid.
        if (readArguments()) return;

        prefs = new Preferences(getActivity());

        loadTracks(false);
    }

    private boolean readArguments() {
        if (getArguments() != null) {
            // getLong yields 0 when the key is absent, which the check below rejects, just as it
            // rejects the -1 left when there are no arguments at all.
            albumId = getArguments().getLong("album_id");
            albumTitle = getArguments().getString("album_title");
        }

        if (albumId <= 0L) {
            ResourceUtils.showToast(R.string.error);
            return true;
        }

        return false;
    }

    private void setupTitle() {
        titleBar.setTitleText(albumTitle);
        titleBar.setHomeIcon(false);
        ImageLoader.setThemeDrawable(R.drawable.hhhhlk, backgroundView);
    }

    /**
     * Registers the receiver that refreshes the track list.
     */
    private void registerUpdateReceiver() {
        // The view is made again when the page comes back from the back stack: the earlier
        // view's receiver goes first, so one stays registered.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        // Three actions are listened for, and UpdateReceiver.onReceive matches each of them by
        // exact string.
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.recent.fragment.action");
        filter.addAction("musicplayer.equalizer.bass.boosteralbum_track_artwork_item_notify");
        filter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.detail_list_notifiy.action");
        getActivity().registerReceiver(receiver, filter);
    }

    private void setupTitleListener() {
        TitleClickListener listener = new TitleClickListener() {
            @Override
            public void onBackClick() {
                // Back pops the hosting activity's fragment back stack and returns to the previous
                // screen.
                AlbumFragment.this.getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onMultiSelectClick() {
                super.onMultiSelectClick();
                // Selection mode starts with nothing picked, and the activity's selection bar
                // shows the album's song count.
                if (adapter != null) adapter.setSelectMode(true, albumId);
                if (AlbumFragment.this.getActivity() != null) {
                    FragmentActivity activity = AlbumFragment.this.getActivity();
                    if (activity instanceof LibraryActivity) {
                        ((LibraryActivity) activity).updateSelectionBar(false,
                                songs == null ? 0 : songs.size());
                    }
                }
            }

            @Override
            public void onSortByTitle() {
                // Each sort callback passes a code to LibraryActivity.sortBy: title 0, artist 1,
                // album 2, duration 3, date added 4, file name 5, year 6 and track 7. A host that
                // is not a LibraryActivity throws ClassCastException, which is caught and logged.
                super.onSortByTitle();
                try {
                    ((LibraryActivity) AlbumFragment.this.getActivity()).sortBy(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortByArtist() {
                super.onSortByArtist();
                try {
                    ((LibraryActivity) AlbumFragment.this.getActivity()).sortBy(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortByTrack() {
                super.onSortByTrack();
                try {
                    ((LibraryActivity) AlbumFragment.this.getActivity()).sortBy(7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortByYear() {
                super.onSortByYear();
                try {
                    ((LibraryActivity) AlbumFragment.this.getActivity()).sortBy(6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortByFileName() {
                super.onSortByFileName();
                try {
                    ((LibraryActivity) AlbumFragment.this.getActivity()).sortBy(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortByDateAdded() {
                super.onSortByDateAdded();
                try {
                    ((LibraryActivity) AlbumFragment.this.getActivity()).sortBy(4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortByDuration() {
                super.onSortByDuration();
                try {
                    ((LibraryActivity) AlbumFragment.this.getActivity()).sortBy(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortByAlbum() {
                super.onSortByAlbum();
                try {
                    ((LibraryActivity) AlbumFragment.this.getActivity()).sortBy(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMenuClick() {
                // The menu icon and the more icon both open the same LibraryActivity menu.
                super.onMenuClick();
                try {
                    ((LibraryActivity) AlbumFragment.this.getActivity()).showMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMoreClick() {
                super.onMoreClick();
                try {
                    ((LibraryActivity) AlbumFragment.this.getActivity()).showMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        titleBar.setTitleOnClickListener(listener);
    }

    public void loadTracks(boolean showProgress) {
        // Only a task still in RUNNING state is cancelled here. cancel(true) interrupts its
        // thread, and a cancelled AsyncTask calls onCancelled instead of onPostExecute, so its
        // stale result never reaches setSongs.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new LoadTracksTask(showProgress);
        // Each load runs on a newly created cached thread pool instead of AsyncTask's shared
        // serial executor.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void setSelectionMode(boolean hidden) {
        this.hidden = hidden;
        if (titleBar != null) {
            // INVISIBLE hides the title bar but keeps its layout space, so the list does not shift
            // when selection mode starts or ends.
            titleBar.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onAlphaChanged(float alpha) {
        // Only a LibraryActivity host receives the alpha; with any other host the cast fails and
        // the call is silently ignored.
        try {
            ((LibraryActivity) getActivity()).setToolbarAlpha(alpha);
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption0() {
        showSongMenu();
    }

    @Override
    public void onOption1() {
        try {
            Song s = songs.get(selectedPosition);
            // Math.random() lies in [0, 1), so after truncation index runs from 1 to 9000001; for
            // example, 0.5 gives 4500001. The copy keeps every field of the row's song except the
            // id, which is raised by that amount so that it differs from the original.
            int index = (int) (Math.random() * 9000001 + 1);
            Song copy = new Song(
                    s.id + index,
                    s.albumId,
                    s.album,
                    s.title,
                    s.artist,
                    s.artistId,
                    s.path,
                    s.duration,
                    s.genre
            );
            // playNext receives the new copy, not the Song object held in this fragment's list.
            PlayerManager.playNext(copy);
            if (getContext() != null) {
                ToastUtils.show(getContext(),
                        getContext().getResources().getString(R.string.success_add_to_next));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOption2() {
        try {
            Song s = songs.get(selectedPosition);
            int index = (int) (Math.random() * 9000001 + 1);
            Song copy = new Song(
                    s.id + index,
                    s.albumId,
                    s.album,
                    s.title,
                    s.artist,
                    s.artistId,
                    s.path,
                    s.duration,
                    s.genre
            );
            // The copy is built the same way as in onOption1 and then appended with addToQueue;
            // any exception, such as one from selectedPosition still being -1, is swallowed
            // without a log.
            PlayerManager.addToQueue(copy, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption3() {
        try {
            // Works only when the context is a FragmentActivity, whose fragment manager hosts the
            // dialog under the tag "ADD_PLAYLIST"; otherwise the cast fails and nothing happens.
            AddPlaylistDialog.newInstance(songs.get(selectedPosition))
                    .show(((FragmentActivity) getContext()).getSupportFragmentManager(), "ADD_PLAYLIST");
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption4() {
        try {
            Song song = songs.get(selectedPosition);
            if (song != null) {
                // The edit dialog receives the song's current tags and path, and its result comes
                // back through the fragment's own onSongUpdated, which reloads the list.
                MusicLibrary.showEditTagsDialog(getContext(), song.getId(), song.getTitle(), song.getArtist(),
                        song.getAlbum(), song.getGenre(), song.getPath(),
                        ResourceUtils.getColor(R.color.white), false, new SongActionListener() {
                            @Override
                            public void onSongUpdated(Song song) {
                                AlbumFragment.this.onSongUpdated(song);
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption5() {
        try {
            Song song = songs.get(selectedPosition);
            if (song != null && getContext() != null) {
                // A null song or a detached fragment shows the not_found toast instead of setting
                // the ringtone.
                PlayerManager.setAsRingtone(getContext(), song);
            } else
                ToastUtils.show(getContext(), R.string.not_found);
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption6() {
        try {
            Song song = songs.get(selectedPosition);
            // The song is shared by its media id alone.
            MusicLibrary.shareSong(getContext(), song.getId());
        } catch (Exception e) {
        }
    }

    @Override
    public void onOption7() {
        try {
            Song song = songs.get(selectedPosition);
            // The delete dialog takes an array of ids, and here it holds exactly one: the selected
            // song's id.
            long[] ids = new long[1];
            ids[0] = song.getId();
            // Results from this dialog go to the anonymous listener below, not to the fragment: a
            // delete is passed to PlayerManager.removeSong, and the three entry callbacks are
            // empty.
            MusicLibrary.showDeleteDialog(getContext(), song.getTitle(), ids,
                    d.a(getContext(), R.color.colorAccent),
                    d.a(getContext(), R.color.white),
                    d.a(getContext(), R.color.black), new SongActionListener2() {
                        @Override
                        public void onSongUpdated(Song song) {
                            PlayerManager.updateSong(getContext(), song);
                            // The page, notification and widget are told only when the updated
                            // song is the one playing.
                            if (song != null && PlayerManager.getCurrentSong() != null &&
                                    song.id == PlayerManager.getCurrentSong().getId()) {
                                if (getContext() != null) {
                                    getContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
                                    ResourceUtils.getAppContext().sendBroadcast(
                                            new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
                                    ResourceUtils.getAppContext().sendBroadcast(
                                            new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
                                }
                            }
                        }

                        @Override
                        public void onSongDeleted(long id) {
                            if (getContext() != null)
                                PlayerManager.removeSong(getContext(), id);
                        }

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
        // An empty title is the fallback; with selectedPosition at -1, songs.get throws
        // IndexOutOfBoundsException, which is caught, so "" is returned.
        String title = "";
        try {
            if (songs != null && songs.get(selectedPosition) != null)
                title = songs.get(selectedPosition).getTitle();
        } catch (Exception e) {

        }
        return title;
    }

    private void showSongMenu() {
        try {
            // The same guard applies here: an unset selectedPosition throws on this line, the
            // exception is logged and no dialog appears.
            if (songs != null && songs.get(selectedPosition) != null) {
                TripleButtonDialog dialog = new TripleButtonDialog(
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
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                dialog.setListener(new TripleButtonDialog.Listener() {
                    @Override
                    public void onFirstButton() {
                        // The first button picks artwork for the selected song; onEntryRemoved
                        // supplies the fixed type code 5.
                        onEntryRemoved(songs.get(selectedPosition).id, selectedPosition);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSecondButton() {
                        // The second button looks up artwork online, using the title and artist
                        // joined by a space as the search text; for example, "Song A" and "Band B"
                        // give "Song A Band B".
                        onEntryCreated(5, songs.get(selectedPosition).id, selectedPosition,
                                songs.get(selectedPosition).title + " " + songs.get(selectedPosition).artist);
                        dialog.dismiss();
                    }

                    @Override
                    public void onThirdButton() {
                        // The third button resets the row's artwork through the adapter, using
                        // type code 5 and the song id.
                        onEntryChanged(5, songs.get(selectedPosition).id, selectedPosition,
                                songs.get(selectedPosition).title + " " + songs.get(selectedPosition).artist);
                        dialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSongs(List<Song> songs) {
        // A null result leaves the current list and views untouched.
        if (songs == null || songs.size() < 0) return;

        if (this.songs != null) {
            // Later loads replace the contents of the existing list, not the field itself, so the
            // list object first passed to the adapter in createAdapter is the one refilled.
            this.songs.clear();
            this.songs.addAll(songs);
        } else {
            this.songs = songs;
        }

        refreshList();
    }

    private void refreshList() {
        // The adapter is built once per view; onDestroyView sets it to null, so a recreated view
        // gets a fresh adapter here.
        if (adapter == null) createAdapter(viewMode);

        setupRecyclerView(viewMode);

        // The popup is created once and kept until onDestroyView releases it, so repeated reloads
        // do not create new popups.
        initPopupMenu();
    }

    private void initPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new TrackMorePopup(getActivity());
            popupMenu.setCallback(this);
        }
    }

    private void createAdapter(int viewMode) {
        adapter = null;
        int layoutId;
        // Mode 1 picks the list row layout; 0 and every other value pick the other layout, so, for
        // example, mode 2 renders like mode 0.
        if (viewMode == 0) {
            layoutId = R.layout.eq_itemkwgdggg;
        } else {
            layoutId = viewMode == 1 ? R.layout.itemkdskgfsg : R.layout.eq_itemkwgdggg;
        }
        adapter = new TrackAdapter(layoutId, songs, 1, 0L, viewMode);
        // Stable ids let RecyclerView keep row identity across the notifyDataSetChanged calls made
        // on reloads.
        adapter.setHasStableIds(true);
    }

    private void setupRecyclerView(int viewMode) {
        if (recyclerView == null || adapter == null) return;
        // A reload keeps the attached adapter and layout manager, and so the scroll position.
        if (recyclerView.getAdapter() == adapter) { adapter.notifyDataSetChanged(); return; }

        // This point is reached only for an adapter not yet attached, such as on the first load or
        // after applyViewMode builds a new one, so each adapter gets its listeners exactly once.
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
        if (viewMode == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The divider is added only when no decoration exists, so switching to list mode
            // repeatedly does not stack dividers.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            }
        } else {
            // Grid mode uses two columns and removes decorations so that the list's divider is not
            // drawn between grid cells.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            try {
                int decorationCount = recyclerView.getItemDecorationCount();
                for (int i = 0; i < decorationCount; i++) {
                    recyclerView.removeItemDecorationAt(i);
                }
            } catch (Exception e) {
            }
        }
    }

    // 1 shows a list, any other mode a two-column grid
    public void setLayoutMode(int viewMode) {
        // Before the first load finishes there is no adapter, so a mode change at that point is
        // ignored; a call with the current mode also does nothing.
        if (adapter == null || recyclerView == null) return;

        if (viewMode != this.viewMode) {
            applyViewMode(viewMode);
        }
    }

    private void applyViewMode(int viewMode) {
        // With songs loaded, the mode is stored and a new adapter is built and attached. Without
        // songs, only a reload with the progress bar runs, and viewMode keeps its previous value.
        if (songs != null) {
            this.viewMode = viewMode;
            // The mode is saved so the next creation of this fragment reads it back in onCreateView via
            // getTrackViewMode.
            Preferences.getInstance(getActivity()).setTrackViewMode(this.viewMode);
            createAdapter(this.viewMode);
            setupRecyclerView(this.viewMode);
        } else {
            loadTracks(true);
        }
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener =
            new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only taps on the row's popup_menu view open the menu; other child clicks are
                    // ignored.
                    if (view.getId() == R.id.popup_menu) {
                        showPopup(view, position);
                    }
                }
            };

    private void showPopup(View view, int position) {
        if (popupMenu == null) return;
        // The position is remembered so that the popup's actions (play next, edit tags, delete
        // and others) act on this row. The popup's entries are loaded before it shows.
        selectedPosition = position;
        popupMenu.loadItems();
        popupMenu.show(view);
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener =
            new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Outside selection mode, a tap flags a new queue and hands PlayerManager the
                    // album list with the tapped index; for example, the third row gives index 2.
                    if (!PlayerManager.isSelectionMode()) {
                        PlayerManager.setNewQueue(true);

                        PlayerManager.playAt(position, songs);

                        openMainActivity();
                    } else {
                        selectTrack(position);
                    }
                }
            };

    private void selectTrack(int position) {
        if (adapter != null) {
            adapter.toggleSelection(position);
            // The selection bar receives the album's total song count, the same figure that
            // onMultiSelectClick passes to the activity.
            adapter.updateSelection(false, songs == null ? 0 : songs.size());
        }
    }

    private void openMainActivity() {
        // Opening the player depends on a preference; when it is on, MainActivity starts 500 ms
        // after the tap, and only if the fragment is still attached at that moment.
        if (prefs.isAutoOpenPlayer()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            AlbumFragment.this.startActivity(new Intent(
                                    getActivity(), MainActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500L);
        }
    }

    @Override
    public void onSongUpdated(Song song) {
        // After a tag edit, PlayerManager gets the new song and the list reloads with the progress
        // bar. When the edited song is the current one, broadcasts tell the detail page, the
        // notification and the widget to refresh.
        PlayerManager.updateSong(getActivity(), song);

        loadTracks(true);

        if (song != null && PlayerManager.getCurrentSong() != null
                && song.id == PlayerManager.getCurrentSong().getId() && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
            ResourceUtils.getAppContext().sendBroadcast(
                    new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
            ResourceUtils.getAppContext().sendBroadcast(
                    new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
        }
    }

    @Override
    public void onSongDeleted(long id) {
        // Only PlayerManager is told of the delete here.
        PlayerManager.removeSong(getActivity(), id);
    }

    @Override
    public void onEntryRemoved(long id, int position) {
        // Type code 5 is passed to pickArtwork, the same code showSongMenu uses for the other two
        // artwork actions.
        ArtworkUtils.pickArtwork(getActivity(), id, position, 5);
    }

    @Override
    public void onEntryCreated(int type, long id, int position, String title) {
        ArtworkUtils.startInternetArtwork(getActivity(), type, id, position, title);
    }

    @Override
    public void onEntryChanged(int type, long id, int position, String query) {
        ArtworkUtils.resetArtwork(adapter, type, id);
    }

    /**
     * This callback and the remaining equalizer and sound-effect callbacks below are empty in this
     * fragment.
     */
    public void onEqualizerStart() {

    }

    public void onEqualizerStop() {

    }

    public void onEqualizerReset() {

    }

    public void onEqualizerUpdate() {

    }

    public void onSoundEffectsLoaded(ArrayList<SoundEffect> soundEffects) {

    }

    public void onSoundEffectsUpdated(ArrayList<SoundEffect> soundEffects) {

    }

    public void onEqualizerChange() {

    }

    private final class LoadTracksTask extends AsyncTask<Void, Void, List<Song>> {

        /**
         * When true, the progress bar is shown before the query and the result is delayed by 500
         * ms after it.
         */
        private boolean showProgress = false;

        public LoadTracksTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected List<Song> doInBackground(Void... unused) {

            // Runs on the worker thread with the application context and
            // BaseApplication.songFilter; albumId is read from the fragment when the query runs.
            List<Song> songs = SongQuery.getAlbumSongs(
                    ResourceUtils.getAppContext(),
                    albumId,
                    BaseApplication.songFilter);

            if (showProgress) {
                // Slowing a visible reload keeps the progress bar on screen for at least half a
                // second.
                SystemClock.sleep(500L);
            }

            return songs;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null &&
                    showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            super.onPostExecute(songs);
            if (!this.isCancelled()) {
                // The bar is hidden whether or not it was shown for this load.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                // Set only when the task was not cancelled, so a load superseded by loadTracks or
                // stopped in onDestroy() neither marks the fragment loaded nor replaces the list.
                loaded = true;
                setSongs(songs);
            }
        }
    }

    private void resetPlayer() {
        // Selection mode and selected tracks live in PlayerManager's static state, so they are
        // reset there rather than in the adapter.
        PlayerManager.setSelectionMode(false);
        PlayerManager.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        resetPlayer();

        if (adapter != null) {
            // Setting the adapter to null makes refreshList build a new adapter for the next view
            // instead of reusing this one.
            adapter = null;
        }

        if (recyclerView != null) {
            recyclerView = null;
        }

        if (popupMenu != null) {
            // The popup is released here and rebuilt by initPopupMenu after the next load.
            popupMenu.release();
            popupMenu = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancelling here keeps onPostExecute from touching views after the fragment is
            // destroyed.
            loadTask.cancel(true);
            loadTask = null;
        }

        // The receiver is unregistered from the same activity it was registered with in
        // registerUpdateReceiver.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The playlist-removal action is never added to the filter in registerUpdateReceiver, so
            // this branch runs only if the receiver gets that action some other way; the other
            // three checks match the registered actions.
            if (intent.getAction().equals("musicplayer.equalizer.bass.boosterplaylist_detail_remove_notify")) {
                loadTracks(true);
            }

            if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.recent.fragment.action")) {
                // A reload with the progress bar queries the album's songs again.
                loadTracks(true);
            }

            if (intent.getAction().equals("musicplayer.equalizer.bass.boosteralbum_track_artwork_item_notify")) {
                if (adapter != null) {
                    // The extra defaults to -1 when it is absent, and negative positions are
                    // ignored.
                    int artworkPosition = intent.getIntExtra("artwork_position", -1);
                    if (artworkPosition >= 0) {
                        // The position is shifted by the adapter's header count; for example,
                        // artwork_position 3 with one header refreshes adapter item 4.
                        adapter.notifyItemChanged(artworkPosition +
                                adapter.getHeaderLayoutCount());
                    }
                }
            }

            if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.detail_list_notifiy.action")) {
                if (adapter != null) {
                    // Rebinds every row without querying the songs again.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
