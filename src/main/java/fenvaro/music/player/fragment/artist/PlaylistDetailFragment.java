/*
 * Shows the songs of one playlist, whose id, name and back behaviour come from the fragment
 * arguments, in a list or two-column grid with a per-row popup menu. onCreateView reads the
 * arguments in initViews before loadData, because the background LoadTracksTask and createAdapter
 * both depend on playlistId. A finished load copies its result into the shared songs list and then
 * creates or refreshes the adapter, which is a TopRateAdapter for id 1000 and a TrackAdapter
 * otherwise. The row menu stores selectedPosition, which the onOption callbacks, getTitle and the
 * artwork dialog read back. Broadcasts from elsewhere in the app make the page reload or redraw
 * rows.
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.adapter.TopRateAdapter;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.listener.TitleClickListener;
import fenvaro.music.player.listener.TrackActions;
import fenvaro.music.player.data.SongRepository;
import fenvaro.music.player.dialog.AddPlaylistDialog;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.AnimationConfig;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.BroadcastActions;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.music.player.widget.DeepDefaultTitle;
import fenvaro.music.player.widget.DividerItemDecoration;
import fenvaro.music.player.widget.popup.TrackMorePopup;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.cursor.FolderQuery;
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
 * Acts as the row-menu callback (TrackActions), the callback handed to TrackAdapter
 * (ActivityCallback) and the listener for song edits, deletes and artwork actions
 * (SongActionListener2).
 */
public class PlaylistDetailFragment extends BaseFragment implements TrackActions, ActivityCallback, SongActionListener2 {

    public static final String TAG = "n";

    /**
     * Stays -1 when no arguments arrive; readArguments rejects any value of zero or less, and 1000
     * switches both the query and the adapter type.
     */
    private long playlistId = -1;

    private String playlistName;

    /**
     * Decides what the back button does: true pops this fragment off the back stack, false
     * finishes the whole activity.
     */
    private boolean playAnimation;

    private DeepDefaultTitle titleBar;

    FastScrollRecyclerView recyclerView;

    ProgressBar progressBar;

    private SongRepository songRepository;

    /**
     * Set to null in onDestroyView, so a recreated view builds a fresh adapter on the next load.
     */
    public BaseQuickAdapter adapter;

    private View rootView;

    /**
     * Keeps one list object from initViews on: setSongs refills it in place, so it is the same
     * list that createAdapter handed to the adapter.
     */
    private List<Song> songs;

    private Preferences prefs;

    /**
     * Copied from Preferences at the start of each load and read on the worker thread; only the
     * id-1000 query uses the sort values.
     */
    private int sortType = 0;

    private int sortOrder = 0;

    /**
     * 1 gives a single-column list with dividers; 0 and any other value give a two-column grid.
     */
    private int viewType = 0;

    private TextView countText;

    private ImageView backgroundView;

    private UpdateReceiver receiver;

    private boolean titleHidden = false;

    /**
     * Set just before the row popup opens; stays -1 until then, so menu actions run before any row
     * is chosen end in a caught index exception.
     */
    private int selectedPosition = -1;

    private TrackMorePopup popupMenu;

    /**
     * Kept so a newer load can cancel a running one and onDestroy can cancel the last.
     */
    private LoadTracksTask loadTask;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An animation id of 0 from AnimationConfig means none is configured, and the fragment
        // default is used instead for both enter and exit.
        if (enter) {
            int animation = AnimationConfig.getEnterAnimation();
            if (animation == 0) {
                return super.onCreateAnimation(transit, enter, nextAnim);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), animation);
            }
        } else {
            int animation = AnimationConfig.getExitAnimation();
            if (animation == 0) {
                return super.onCreateAnimation(transit, enter, nextAnim);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), animation);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eq_titclcafrr, null);
        initViews();
        // Read after initViews and before loadData, so the first adapter and layout manager built
        // after the load use the saved view mode.
        viewType = Preferences.getInstance(getActivity()).getTrackViewMode();
        setupTitleClicks();
        loadData();
        setupTitle();
        resetPlayer();
        // Registered on the activity, so it outlives the view; onDestroy() unregisters it.
        registerUpdateReceiver();
        return rootView;

    }

    private void registerUpdateReceiver() {
        // The view is made again when the page comes back from the back stack: the earlier
        // view's receiver goes first, so one stays registered.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        receiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Three of these actions reload the songs, the two artwork actions redraw rows, and the
        // last only redraws the adapter; UpdateReceiver has the detail.
        intentFilter.addAction("musicplayer.equalizer.bass.boosterplaylist_detail_remove_notify");
        intentFilter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.recent.fragment.action");
        intentFilter.addAction("musicplayer.equalizer.bass.boosterplaylist_track_artwork_item_notify");
        intentFilter.addAction("musicplayer.equalizer.bass.boostertoprate_track_artwork_item_notify");
        intentFilter.addAction(BroadcastActions.cutterFolderDetailNotify);
        intentFilter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.detail_list_notifiy.action");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void loadData() {
        reloadTracks();

    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        progressBar = rootView.findViewById(R.id.progressbar);
        titleBar = rootView.findViewById(R.id.defualt_title);
        backgroundView = rootView.findViewById(R.id.iv_bg);
        countText = rootView.findViewById(R.id.tv_count);
        songRepository = SongRepository.getInstance(getContext());
        prefs = new Preferences(getActivity());
        sortType = prefs.getSortType();
        sortOrder = prefs.getSortOrder();
        songs = new ArrayList<>();
        // With a missing or invalid playlist id, the multi-select, equalizer and search icon setup
        // is skipped, though the caller still goes on to load and build the title.
        if (readArguments()) return;
        // The multi-select icon is shown for every playlist except id 1000, matching the item
        // click handler, which ignores selection mode for that id.
        titleBar.setMutilIcon(playlistId != 1000L);
        titleBar.setEqIcon(false);
        titleBar.setSearchIcon(false);


    }

    public void loadTracks(boolean withProgress) {
        // The sort is read on every load, so a sort chosen from the menu applies to the next one.
        sortType = prefs.getSortType();
        sortOrder = prefs.getSortOrder();
        // Only a task that is still RUNNING is cancelled; onSongsLoaded checks isCancelled, so a
        // cancelled task's list never reaches setSongs.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // Each load gets a new task and a new cached thread pool, so the next load can run while
        // the old one winds down.
        loadTask = new LoadTracksTask(withProgress);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());

    }

    private void reloadTracks() {
        loadTracks(false);
    }

    private boolean readArguments() {
        if (this.getArguments() != null) {
            // getLong returns 0 when the key is missing, which then fails the check below just
            // like a missing bundle does.
            playlistId = this.getArguments().getLong("playlist_id");
            playlistName = this.getArguments().getString("playlist_name");
            playAnimation = this.getArguments().getBoolean("playlist_animation");
        }
        // A false return means the arguments are usable; a true return means an error toast was
        // shown.
        if (playlistId <= 0) {
            ResourceUtils.showToast(R.string.error);
            return true;
        }
        return false;
    }


    private void setupTitle() {
        titleBar.setTitleText(playlistName);
        titleBar.setHomeIcon(false);
        titleBar.setMenuIcon(false);
        titleBar.setMenuIcon(true);
        titleBar.setEqIcon(false);
        titleBar.setRightIcons(true, true);
        titleBar.setSort(10);
        // Draws the themed background drawable into the header image.
        ImageLoader.setThemeDrawable(R.drawable.hhhhlk, backgroundView);
    }

    private void setupTitleClicks() {
        // All sort callbacks cast the host to LibraryActivity and pass one code: 0 title, 1
        // artist, 2 album, 3 duration, 4 date added, 5 file name. When the host is another
        // activity, the cast throws and only the stack trace is printed.
        TitleClickListener listener = new TitleClickListener() {
            @Override
            public void onBackClick() {
                // The argument flag tells which of the two ways this page was opened, so back
                // either returns to the page below or closes the activity.
                if (playAnimation) getActivity().getSupportFragmentManager().popBackStack();
                else getActivity().finish();
            }

            @Override
            public void onMultiSelectClick() {
                // Only a TrackAdapter gets select mode together with the playlist id; for id 1000
                // the adapter is a TopRateAdapter and is left as it is. The selection bar then
                // starts with the total song count.
                super.onMultiSelectClick();
                if (adapter != null && adapter instanceof TrackAdapter) {
                    ((TrackAdapter) adapter).setSelectMode(true, playlistId);
                }
                if (getActivity() != null) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof LibraryActivity) {
                        ((LibraryActivity) activity).updateSelectionBar(false, songs == null ? 0 : songs.size());
                    }
                }
            }

            @Override
            public void onSortByTitle() {
                super.onSortByTitle();
                try {
                    ((LibraryActivity) getActivity()).sortBy(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSortByArtist() {
                super.onSortByArtist();
                try {
                    ((LibraryActivity) getActivity()).sortBy(1);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSortByFileName() {
                super.onSortByFileName();
                try {
                    ((LibraryActivity) getActivity()).sortBy(5);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSortByDateAdded() {
                super.onSortByDateAdded();
                try {
                    ((LibraryActivity) getActivity()).sortBy(4);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSortByDuration() {
                super.onSortByDuration();
                try {
                    ((LibraryActivity) getActivity()).sortBy(3);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSortByAlbum() {
                super.onSortByAlbum();
                try {
                    ((LibraryActivity) getActivity()).sortBy(2);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAscendingClick() {
                super.onAscendingClick();
                try {
                    ((LibraryActivity) getActivity()).sortAscending();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDescendingClick() {
                super.onDescendingClick();
                try {
                    ((LibraryActivity) getActivity()).sortDescending();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        titleBar.setTitleOnClickListener(listener);
    }

    @Override
    public void setSelectionMode(boolean hidden) {
        titleHidden = hidden;
        if (titleBar != null) {
            titleBar.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void onServiceConnected() {

    }

    @Override
    public void onAlphaChanged(float alpha) {
        // Forwards the scroll alpha to the host toolbar; a null or different host is swallowed.
        try {
            ((LibraryActivity) getActivity()).setToolbarAlpha(alpha);
        } catch (Exception ignored) {

        }
    }

    public void onPlayStateChanged() {
        // Ignore
    }

    public void onMetaChanged() {
        // Ignore
    }

    public void onQueueChanged() {
        // Ignore
    }

    public void onRepeatModeChanged() {
        // Ignore
    }

    @Override
    public void onOption0() {
        showItemDialog();
    }

    @Override
    public void onOption1() {
        try {
            Song songs2 = songs.get(selectedPosition);
            // Math.random() is in [0, 1), so the value ranges from 1 to 9000001; for example 0.5
            // gives 4500501.5, truncated to 4500501. Adding it makes the copy's id differ from the
            // listed song's id.
            int number = (int) (Math.random() * 9000001 + 1);
            Song song = new Song(songs2.id + number, songs2.albumId, songs2.album, songs2.title, songs2.artist, songs2.artistId, songs2.path, songs2.duration, songs2.genre);
            PlayerManager.playNext(song);
            if (getContext() != null)
                ToastUtils.show(getContext(), getContext().getResources().getString(R.string.success_add_to_next));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onOption2() {
        try {
            // Same copying as onOption1, but the copy is appended to the queue; any failure,
            // including no chosen row, is ignored without a message.
            Song songs2 = songs.get(selectedPosition);
            int number = (int) (Math.random() * 9000001 + 1);
            Song song = new Song(songs2.id + number, songs2.albumId, songs2.album, songs2.title, songs2.artist, songs2.artistId, songs2.path, songs2.duration, songs2.genre);
            PlayerManager.addToQueue(song, true);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onOption3() {
        try {
            Song songs2 = songs.get(selectedPosition);
            // Casts the context to FragmentActivity to reach its fragment manager; a failed cast
            // is swallowed.
            AddPlaylistDialog.newInstance(songs2).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "ADD_PLAYLIST");
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onOption4() {
        try {
            Song songs2 = songs.get(selectedPosition);
            if (songs2 != null) {
                // When the tag editor saves, the result goes through this fragment's
                // onSongUpdated, which refreshes the player and reloads the list with the progress
                // bar.
                MusicLibrary.showEditTagsDialog(getContext(), songs2.getId(), songs2.getTitle(), songs2.getArtist(), songs2.getAlbum(), songs2.getGenre(), songs2.getPath(),
                        ResourceUtils.getColor(R.color.white), false, new SongActionListener() {
                            @Override
                            public void onSongUpdated(Song song) {
                                PlaylistDetailFragment.this.onSongUpdated(song);
                            }
                        });

            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onOption5() {
        try {
            Song songs2 = songs.get(selectedPosition);
            // With no song or no context, a "not found" toast is shown instead of setting the
            // ringtone.
            if (songs2 != null && getContext() != null) {
                PlayerManager.setAsRingtone(getContext(), songs2);
            } else
                ToastUtils.show(getContext(), R.string.not_found);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onOption6() {
        try {
            Song songs2 = songs.get(selectedPosition);
            // Shares by song id only, so the library looks the file up again.
            MusicLibrary.shareSong(getContext(), songs2.getId());
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onOption7() {
        try {
            Song songs2 = songs.get(selectedPosition);
            // The delete dialog takes an id array; here it holds just the chosen song.
            long[] ids = new long[]{songs2.getId()};
            MusicLibrary.showDeleteDialog(getContext(), songs2.getTitle(), ids,
                    skin.support.b.a.d.a(getContext(), R.color.colorAccent),
                    skin.support.b.a.d.a(getContext(), R.color.white), skin.support.b.a.d.a(getContext(), R.color.black)
                    , new SongActionListener2() {
                        @Override
                        public void onSongUpdated(Song song) {
                            PlayerManager.updateSong(getContext(), song);

                            if (song != null) {
                                Song playTracks = PlayerManager.getCurrentSong();
                                // Only the song playing now refreshes the detail page, the
                                // notification and the widget.
                                if (playTracks != null && playTracks.id == song.getId() && getContext() != null) {
                                    getContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
                                    ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
                                    ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
                                }
                            }
                        }

                        @Override
                        public void onSongDeleted(long v) {
                            // A deleted song is also taken out of the player; this list reloads
                            // only when a broadcast asks for it.
                            if (getContext() != null) PlayerManager.removeSong(getContext(), v);
                        }

                        @Override
                        public void onEntryCreated(int type, long id, int position, String title) {

                        }

                        @Override
                        public void onEntryChanged(int type, long id, int position, String title) {

                        }

                        @Override
                        public void onEntryRemoved(long id, int position) {

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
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
        } catch (Exception ex) {
            return "";
        }
    }

    private void showItemDialog() {
        // Opens the artwork dialog for the chosen row; its three buttons route to the same artwork
        // handlers this fragment implements as a listener.
        try {
            if (songs != null && songs.get(selectedPosition) != null) {
                String[] strings = new String[]{getContext().getResources().getString(R.string.button1)
                        , getContext().getResources().getString(R.string.button2)
                        , getContext().getResources().getString(R.string.button3)};
                TripleButtonDialog dialog = new TripleButtonDialog(getContext(), strings[0], strings[1], strings[2],
                        getContext().getResources().getString(R.string.artist_work), getContext().getResources().getString(R.string.artist_work_tip),
                        skin.support.b.a.d.a(getContext(), R.color.colorAccent), ResourceUtils.getColor(R.color.black), getContext().getResources().getColor(R.color.white), false,
                        true);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                dialog.setListener(new TripleButtonDialog.Listener() {
                    @Override
                    public void onFirstButton() {
                        // The first button picks artwork for the song id at the row position.
                        onEntryRemoved(songs.get(selectedPosition).id, selectedPosition);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSecondButton() {
                        // Type 7 and a search text of title plus artist, for example "Song Name
                        // Artist", go to the internet artwork lookup.
                        onEntryCreated(7, songs.get(selectedPosition).id, selectedPosition,
                                songs.get(selectedPosition).title + " " + songs.get(selectedPosition).artist);
                        dialog.dismiss();
                    }

                    @Override
                    public void onThirdButton() {
                        // Resets artwork for this song id in the current adapter, using the same
                        // type 7.
                        onEntryChanged(7, songs.get(selectedPosition).id, selectedPosition,
                                songs.get(selectedPosition).title + " " + songs.get(selectedPosition).artist);
                        dialog.dismiss();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setSongs(List<Song> songs) {
        // A null result leaves the current list and adapter as they are.
        if (songs == null || songs.size() < 0)
            return;
        // Refilling the existing list keeps the adapter's list and this field as one object, so
        // notifyDataSetChanged sees the new songs.
        if (this.songs != null) {
            this.songs.clear();
            this.songs.addAll(songs);
        } else {
            this.songs = songs;
        }
        // Shows the count followed by the localized word, for example "12 tracks" when the string
        // is "tracks".
        if (countText != null)
            countText.setText(this.songs.size() + " " + ResourceUtils.getString(R.string.counttrack));
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The first load creates the adapter; later loads keep it, and setupRecyclerView then only
        // notifies it.
        if (adapter == null)
            createAdapter(viewType);
        setupRecyclerView(viewType);
        initPopupMenu();
    }

    private void initPopupMenu() {
        // The popup is built once per view and released in onDestroyView; its callback is this
        // fragment's onOption methods.
        if (popupMenu == null) {
            popupMenu = new TrackMorePopup(getActivity());
            popupMenu.setCallback(this);
        }
    }

    private void createAdapter(int viewType) {
        // Called on the first load and on each view-mode change; the new adapter replaces the old
        // one and is attached by setupRecyclerView.
        adapter = null;
        int itemId = 0;
        if (viewType == 0) {
            itemId = R.layout.eq_itemkwgdggg;
        } else if (viewType == 1) {
            itemId = R.layout.itemkdskgfsg;
        } else {
            itemId = R.layout.eq_itemkwgdggg;
        }

        // Both adapters share the songs list; only the TrackAdapter gets the playlist id and,
        // below, this fragment as its callback.
        if (playlistId == 1000L) {
            adapter = new TopRateAdapter(itemId, songs, viewType);
        } else {
            adapter = new TrackAdapter(itemId, songs, 0, playlistId, viewType);
        }
        adapter.setHasStableIds(true);
    }

    private void setupRecyclerView(int viewType) {
        // Before the first load, or after onDestroyView cleared the fields, nothing is attached.
        if (recyclerView != null && adapter != null) {
            // A reload keeps the attached adapter and layout manager, and so the scroll position.
            if (recyclerView.getAdapter() == adapter) { adapter.notifyDataSetChanged(); return; }
            // Listeners are set only when a new adapter is attached, so each adapter gets them
            // once.
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnItemChildClickListener(itemChildClickListener);
            if (adapter instanceof TrackAdapter) {
                ((TrackAdapter) adapter).setCallback(this);
            }
            recyclerView.setAdapter(adapter);
            // List mode adds a single divider decoration, and only when none is present, so
            // switching back and forth does not stack dividers.
            if (viewType == 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                }
            } else {
                // Grid mode uses two columns and removes the dividers used by list mode.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                try {
                    int itemDecorationCount = recyclerView.getItemDecorationCount();
                    for (int i = 0; i < itemDecorationCount; i++) {
                        recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }

    public void setLayoutMode(int viewType) {
        // A change is applied only when the views and adapter exist and the mode actually differs,
        // so a repeat call does nothing.
        if (adapter != null && recyclerView != null) {
            if (viewType != this.viewType)
                applyViewType(viewType);
        }
    }

    private void applyViewType(int viewType) {
        // The new mode is saved to Preferences before the adapter is rebuilt, so the next
        // onCreateView reads it too.
        if (songs != null) {
            this.viewType = viewType;
            Preferences.getInstance(getActivity()).setTrackViewMode(this.viewType);
            createAdapter(this.viewType);
            setupRecyclerView(this.viewType);
        } else {

            // With no list yet, the mode is not stored; a plain load runs and builds the adapter
            // with the current mode.
            loadTracks(false);
        }
    }

    /**
     * Reads the fragment's fields (playlistId, sort settings, repository) from the worker thread
     * and hands the result back on the main thread through onSongsLoaded.
     */
    private final class LoadTracksTask extends AsyncTask<Void, Void, List<Song>> {

        private boolean showProgress;

        public LoadTracksTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected List<Song> doInBackground(Void... params) {
            return loadSongs(params);
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            onSongsLoaded(songs);
        }

        protected List<Song> loadSongs(Void... arg0) {
            List<Song> tList;
            // Id 1000 takes all songs from the repository with the current sort; any other id
            // reads the playlist's songs. Both apply the app-wide song filter.
            if (playlistId == 1000) {
                tList = songRepository.getSongs(sortType, sortOrder, BaseApplication.songFilter);
            } else {

                tList = FolderQuery.getPlaylistSongs(ResourceUtils.getAppContext(), playlistId, BaseApplication.songFilter);
            }
            // A load that shows the progress bar waits another 500 ms after the query, so the bar
            // stays visible at least that long.
            if (showProgress) {
                SystemClock.sleep(500);
            }
            return tList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null && showProgress) progressBar.setVisibility(View.VISIBLE);
        }

        protected void onSongsLoaded(List<Song> songs) {
            // The progress bar is hidden only when the result is applied; a cancelled task leaves
            // it for the newer task.
            super.onPostExecute(songs);
            if (!isCancelled()) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                setSongs(songs);
            }
        }
    }

    /**
     * Toggles one row in a TrackAdapter and refreshes the selection state against the full song
     * count.
     */
    private void highlightTrack(int position) {
        if (adapter != null && adapter instanceof TrackAdapter) {
            ((TrackAdapter) adapter).toggleSelection(position);
            ((TrackAdapter) adapter).updateSelection(false, songs == null ? 0 : songs.size());
        }
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Outside selection mode a tap starts a new queue from this list at the tapped
            // position. In selection mode the tap toggles the row, except for id 1000, where it
            // does nothing.
            if (!PlayerManager.isSelectionMode()) {
                PlayerManager.setNewQueue(true);
                PlayerManager.playAt(position, songs);
                openMainDelayed();
            } else if (PlayerManager.isSelectionMode() && playlistId != 1000L) {
                highlightTrack(position);
            }
        }
    };

    private void openMainDelayed() {
        // Opens the player screen 500 ms after playback starts, only when the auto-open preference
        // is on, and only if the fragment is still attached.
        if (prefs.isAutoOpenPlayer()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            startActivity(new Intent(getActivity(), MainActivity.class));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the row's popup-menu button opens the menu; taps on other child views are
            // ignored.
            if (view.getId() == R.id.popup_menu) {

                showPopupMenu(view, position);
            }
        }
    };

    private void showPopupMenu(View view, int position) {
        if (popupMenu != null) {
            // The position is stored before the menu opens, because loadItems and the later option
            // callbacks read the song at selectedPosition.
            selectedPosition = position;
            popupMenu.loadItems();
            popupMenu.show(view);
        }
    }

    @Override
    public void onSongUpdated(Song song) {
        // Reloads with the progress bar, then notifies the detail page, the notification and the
        // widget only when the edited song is the one playing.
        PlayerManager.updateSong(getActivity(), song);
        loadTracks(true);

        if (song != null) {
            Song playTracks = PlayerManager.getCurrentSong();
            if (playTracks != null && song.id == playTracks.getId() && getActivity() != null) {
                getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
                ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));

                ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
            }
        }
    }

    @Override
    public void onSongDeleted(long value) {
        // Only the player's copy is removed here; the list reloads through a broadcast.
        PlayerManager.removeSong(getActivity(), value);
    }

    @Override
    public void onEntryRemoved(long id, int position) {
        // Uses artwork type 8 for id 1000 and 7 for other playlists; the same numbers pick the
        // artwork broadcast this fragment later handles.
        ArtworkUtils.pickArtwork(getActivity(), id, position, playlistId == 1000L ? 8 : 7);
    }

    @Override
    public void onEntryCreated(int type, long id, int position, String title) {
        ArtworkUtils.startInternetArtwork(getActivity(), type, id, position, title);
    }

    @Override
    public void onEntryChanged(int type, long id, int position, String title) {
        // Resets artwork through the adapter currently attached, so it has no effect once
        // onDestroyView has cleared it.
        ArtworkUtils.resetArtwork(adapter, type, id);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the page also ends any selection mode in the player, so it does not carry over
        // to other pages.
        resetPlayer();
        if (adapter != null) {
            adapter = null;
        }
        // Dropping the view references keeps a running task from touching views that are gone;
        // setupRecyclerView checks for null.
        if (recyclerView != null) {
            recyclerView = null;
        }
        if (popupMenu != null) {
            popupMenu.release();
            popupMenu = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling means a finished query never calls setSongs on a destroyed fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // Unregisters through the activity, which also holds the registration made in
        // registerUpdateReceiver.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
    }

    private void resetPlayer() {
        // Called in onCreateView as well as onDestroyView, so each new view starts outside
        // selection mode.
        PlayerManager.setSelectionMode(false);
        PlayerManager.clearSelection();
    }

    public void onPresetsLoaded(ArrayList<SoundEffect> arrayList) {

    }

    public void onCustomPresetsLoaded(ArrayList<SoundEffect> arrayList) {

    }

    /**
     * Runs on the main thread for every action registered in registerUpdateReceiver; each check is
     * independent.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Playlist removal, recent-list and folder-detail actions all reload the list without
            // the progress bar.
            if (action.equals("musicplayer.equalizer.bass.boosterplaylist_detail_remove_notify")) {
                loadTracks(false);
            }
            if (action.equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.recent.fragment.action")) {
                loadTracks(false);


            }
            if (action.equals("musicplayer.equalizer.bass.boosterplaylist_track_artwork_item_notify")
                    || action.equals("musicplayer.equalizer.bass.boostertoprate_track_artwork_item_notify")) {
                if (adapter != null) {
                    // Without the position extra the value is -1, and nothing is redrawn.
                    int position = intent.getIntExtra("artwork_position", -1);
                    if (position >= 0) {
                        // A TopRateAdapter redraws every row; a TrackAdapter redraws one row
                        // shifted past its header rows, for example position 3 with one header
                        // redraws adapter item 4.
                        if (adapter instanceof TopRateAdapter) {
                            adapter.notifyDataSetChanged();
                        } else if (adapter instanceof TrackAdapter) {
                            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                        }

                    }
                }

            }

            if (action.equals(BroadcastActions.cutterFolderDetailNotify)) {
                loadTracks(false);

            }

            // Redraws the rows from the list already loaded, without a new query.
            if (action.equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.detail_list_notifiy.action")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
