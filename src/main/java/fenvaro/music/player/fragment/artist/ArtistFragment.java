/*
 * Shows the device's artists as a two-column grid or a divided list, loading them off the main
 * thread and refreshing when broadcasts arrive. onCreateView inflates the layout, registers the
 * receiver, reads the saved view mode and calls loadData. loadData finds the views and starts an
 * ArtistLoadTask unless a load already finished; the task's result goes through setArtists into
 * the adapter and recycler view. Tapping a row's menu view records selectedPosition and popupType,
 * which the popup and dialog callbacks later use to play, delete or change artwork for an artist.
 * onDestroyView cancels the task, unregisters the receiver and releases the popup.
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
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.adapter.ArtistAdapter2;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.callback.ArtistCallback;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.loader.ArtistLoader;
import fenvaro.music.player.manager.AdManager;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.menu.popup.SongPopupMenu;
import fenvaro.music.player.mode.AlbumSong;
import fenvaro.music.player.mode.Artist;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.widget.DividerItemDecoration;
import fenvaro.music.player.widget.popup.ArtistMorePopup;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.cursor.MusicUtils;
import fenvaro.musiclibrary.music.dialog.TripleButtonDialog;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import wetc.mylibrary.b.Refreshable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Acts as the callback for the adapter, the artist popup, the song popup and the delete dialog;
 * several of these interface methods have empty bodies.
 */
public class ArtistFragment extends BaseFragment implements ArtistCallback, ActivityCallback, SongActionListener2 {

    private View rootView;
    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;
    private ArtistAdapter2 artistAdapter;

    private ArtworkReceiver artworkReceiver;

    private ArtistLoadTask loadTask;
    private List<Artist> artists;
    private ArtistMorePopup popupMenu;
    private SongPopupMenu songPopupMenu;

    /**
     * -1 until a popup opens, 2 after the artist popup and 3 after the song popup; onEntryRemoved
     * passes it to ArtworkUtils.pickArtwork.
     */
    private int popupType = -1;
    /**
     * 0 means a two-column grid and 1 a vertical list with dividers; other values get the grid
     * layout manager and the first item layout.
     */
    private int viewMode = 0;
    /**
     * Index into artists for the popup and dialog callbacks; while it is -1 or out of range, those
     * callbacks throw inside their try blocks and do nothing.
     */
    private int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eq_eirksdgsdgf, null);
        initListeners();
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view.
        registerArtworkReceiver();
        // Read before loadData because createAdapter and setupRecyclerView pick the item layout
        // and layout manager from it.
        viewMode = Preferences.getInstance(getActivity()).getArtistViewMode();
        loadData();
        return rootView;
    }

    private void registerArtworkReceiver() {
        artworkReceiver = new ArtworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.equalizer.bass.boosterartist_artwork_item_notify");
        intentFilter.addAction("musicplayer.equalizer.bass.boosteralbum_artwork_item_notify");
        intentFilter.addAction("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action");
        getActivity().registerReceiver(artworkReceiver, intentFilter);
    }

    @Override
    public void loadData() {
        // Does nothing until onCreateView has inflated rootView; the views are looked up again on
        // every call.
        if (rootView != null) {
            findViews();
            loadArtistsIfNeeded();
        }
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progressbar);
    }

    private void loadArtistsIfNeeded() {
        // loaded comes from BaseFragment; it is set in onPostExecute and cleared by the UI-state
        // broadcast, so repeated loadData calls start at most one finished load.
        if (!loaded) {
            loadArtists(true);
        }
    }

    public void loadArtists(boolean showProgress) {
        // Only a running task is cancelled; its onPostExecute then skips setArtists, so only the
        // newest result reaches the list.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new ArtistLoadTask(showProgress);
        // Each call creates a new cached thread pool to run the task.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private final class ArtistLoadTask extends AsyncTask<Void, Void, List<Artist>> {
        /**
         * Set from showProgress: it both shows the progress bar and adds the 500 ms pause below.
         */
        private boolean keepScreenOn;

        public ArtistLoadTask(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
        }

        @Override
        protected List<Artist> doInBackground(Void... voids) {
            // Uses the application context, so the background work does not reach the fragment's
            // activity.
            List<Artist> artists = ArtistLoader.loadArtists(ResourceUtils.getAppContext());
            if (keepScreenOn) {
                // Keeps the progress bar shown in onPreExecute on screen for at least 500 ms
                // beyond the query itself.
                SystemClock.sleep(500);
            }

            return artists;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null && keepScreenOn) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(List<Artist> artists) {
            super.onPostExecute(artists);
            // AsyncTask normally calls onCancelled instead of this for a cancelled task; the check
            // also keeps a cancelled result from being applied.
            if (!isCancelled()) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                // Set even when the result is empty or null, so a later updateView does not
                // reload; setArtists leaves the old list in place for a null one.
                loaded = true;
                setArtists(artists);
            }
        }
    }

    @Override
    public void onItemClick(BaseViewHolder holder, final Artist artist) {
        // The Refreshable opens the artist after the ad; a false return means no ad was shown, so
        // the artist opens here instead.
        if (!AdManager.getInstance().showAd(new Refreshable() {
            @Override
            public void refresh() {
                openArtist(artist);
            }
        })) {
            openArtist(artist);
        }
    }

    private void openArtist(Artist artist) {
        if (artist != null) {
            ArtistDialog.show(getActivity(), artist);
        }
    }

    @Override
    public void onAlphaChanged(float alpha) {
        // The cast throws when the host is not a LibraryActivity; the exception is swallowed and
        // the alpha change is ignored.
        try {
            ((LibraryActivity) getActivity()).setToolbarAlpha(alpha);
        } catch (Exception e) {

        }
    }

    @Override
    public void onSecondaryAction() {
        showArtistMenu();
    }

    @Override
    public void onTertiaryAction() {
        try {
            Artist artist = artists.get(selectedPosition);
            // The song ids of the selected artist are what the delete dialog removes; this
            // fragment is the SongActionListener2 the dialog reports to.
            long[] ids = MusicLibrary.getSongIdsForArtist(getContext(), artist.id);
            MusicLibrary.showDeleteDialog(getContext(), "this artist", ids, skin.support.b.a.d.a(getContext(), R.color.colorAccent),
                    ResourceUtils.getColor(R.color.white), ResourceUtils.getColor(R.color.black), this);
        } catch (Exception e) {
        }
    }

    @Override
    public String getPopupTitle() {
        try {
            // Returns an empty title when nothing is selected or the list is not loaded.
            return artists.get(selectedPosition).name;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onPrimaryAction() {
        try {
            // Marks the queue as new before playAt starts playback at index 0 of the artist's
            // songs.
            PlayerManager.setNewQueue(true);
            PlayerManager.playAt(0, MusicUtils.getSongsByArtist(getContext(), artists.get(selectedPosition).id));
        } catch (Exception e) {
        }
    }

    private void showArtistMenu() {
        try {
            // Returns early before the first load; a selectedPosition of -1 throws in get and ends
            // in the catch.
            if (artists == null || artists.get(selectedPosition) == null) {
                return;
            }

            // The first button picks artwork through onEntryRemoved, the second fetches it online
            // through onEntryCreated with from set to 2, and the third resets it through
            // onEntryChanged.
            final TripleButtonDialog dialog = new TripleButtonDialog(getContext(),
                    getContext().getResources().getString(R.string.button1),
                    getContext().getResources().getString(R.string.button2),
                    getContext().getResources().getString(R.string.button3),
                    getContext().getResources().getString(R.string.artist_work),
                    getContext().getResources().getString(R.string.artist_work_tip),
                    skin.support.b.a.d.a(getContext(), R.color.colorAccent),
                    ResourceUtils.getColor(R.color.black),
                    getContext().getResources().getColor(R.color.white),
                    false,
                    true);
            // Must run before show, since showing the dialog builds its content and a window
            // feature cannot be requested after that.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            // Each button reads selectedPosition when clicked, not when the dialog was built.
            dialog.setListener(new TripleButtonDialog.Listener() {
                @Override
                public void onFirstButton() {
                    onEntryRemoved(artists.get(selectedPosition).id, selectedPosition);
                    dialog.dismiss();
                }

                @Override
                public void onSecondButton() {
                    onEntryCreated(2, artists.get(selectedPosition).id, selectedPosition, artists.get(selectedPosition).name);
                    dialog.dismiss();
                }

                @Override
                public void onThirdButton() {
                    onEntryChanged(2, artists.get(selectedPosition).id, selectedPosition, artists.get(selectedPosition).name);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setArtists(List<Artist> artists) {
        // A null result is ignored, so the previous list stays visible; an empty one clears it.
        if (artists != null) {
            // Replacing the contents in place keeps the same list object the adapter was built
            // with, so notifyDataSetChanged shows the new rows.
            if (this.artists != null) {
                this.artists.clear();
                this.artists.addAll(artists);
            } else
                this.artists = artists;
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        // The adapter is built only once here; later refreshes reuse it and setupRecyclerView only
        // notifies it.
        if (artistAdapter == null) {
            createAdapter(viewMode);
        }
        setupRecyclerView(viewMode);
        // The popup is created after the first result, so showArtistPopup does nothing until
        // artists have loaded.
        initPopup();
    }

    private void initPopup() {
        if (popupMenu == null) {
            popupMenu = new ArtistMorePopup(getActivity());
            popupMenu.setCallback(this);
        }
    }

    private void createAdapter(int mode) {
        artistAdapter = null;
        int layoutId = R.layout.eq_itemkwgdggg;
        switch (mode) {
            case 0:
                layoutId = R.layout.eq_itemkwgdggg;
                break;
            // Falling through to default changes nothing; the list item layout stays chosen.
            case 1:
                layoutId = R.layout.itemkdskgfsg;
            default:
                break;
        }
        artistAdapter = new ArtistAdapter2(layoutId, artists, mode);
        // RecyclerView rejects a change to stable ids once observers are registered, so this is
        // set before setupRecyclerView attaches the adapter.
        artistAdapter.setHasStableIds(true);
    }

    private void setupRecyclerView(int mode) {
        if (recyclerView != null && artistAdapter != null) {
            // A reload keeps the attached adapter and layout manager, and so the scroll position.
            if (recyclerView.getAdapter() == artistAdapter) { artistAdapter.notifyDataSetChanged(); return; }
            // A new adapter from createAdapter needs its callback and child click listener
            // attached again.
            artistAdapter.setCallback(this);
            artistAdapter.setOnItemChildClickListener(itemChildClickListener);
            recyclerView.setAdapter(artistAdapter);
            switch (mode) {
                case 0:
                default:
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    // The grid drops the decorations so the list divider added in mode 1 does not
                    // show between grid cells.
                    try {
                        int count = recyclerView.getItemDecorationCount();
                        for (int i = 0; i < count; i++) {
                            recyclerView.removeItemDecorationAt(i);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 1:
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // Adds the divider only when none exists, so switching modes back and forth
                    // does not stack dividers.
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                    }
                    break;
            }
        }
    }

    public void setLayoutMode(int nextMode) {
        // Ignored before the first load or when the mode is unchanged.
        if (artistAdapter != null && recyclerView != null && nextMode != viewMode) {
            saveViewMode(nextMode);
        }
    }

    private void saveViewMode(int nextMode) {

        // Without a list the mode is not saved; for example setLayoutMode(1) before loading starts
        // loadArtists(false) and viewMode stays 0.
        if (artists != null) {
            viewMode = nextMode;
            Preferences.getInstance(getActivity()).setArtistViewMode(viewMode);
            // A new adapter is needed because the item layout is fixed at construction; as it
            // differs from the attached one, setupRecyclerView attaches it and swaps the layout
            // manager.
            createAdapter(viewMode);
            setupRecyclerView(viewMode);
        } else {
            loadArtists(false);
        }
    }

    private void showArtistPopup(BaseQuickAdapter adapter, View view, int position) {
        if (popupMenu != null) {
            // The click listener's adapter position is kept for the later popup and dialog
            // callbacks.
            selectedPosition = position;
            popupType = 2;
            popupMenu.loadItems();
            popupMenu.show(view);
        }
    }

    private void showSongPopup(BaseQuickAdapter adapter, View view, int position) {
        // The item is read as an AlbumSong; its albumId and title feed a new SongPopupMenu of type
        // 3.
        if (adapter.getItem(position) != null) {
            songPopupMenu = new SongPopupMenu(getActivity(), 3);
            popupType = 3;
            songPopupMenu.setData(((AlbumSong) adapter.getItem(position)).albumId, position, ((AlbumSong) adapter.getItem(position)).title);
            songPopupMenu.setCallback(this);
            songPopupMenu.show(view);
        }
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Dispatches by the clicked child view id; two ids lead to the artist popup.
            switch (view.getId()) {
                case R.id.album_popup_menu:
                    showSongPopup(adapter, view, position);
                    break;
                case R.id.popup_menu:
                case R.id.artist_popup_menu:
                    showArtistPopup(adapter, view, position);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onSongUpdated(Song song) {
        PlayerManager.updateSong(getActivity(), song);
        // The artist list reloads after every song update; the three broadcasts go out only when
        // the updated song is the one currently playing.
        loadArtists(true);
        if (song != null && PlayerManager.getCurrent() != null && song.id == PlayerManager.getCurrent().getCurrentSongId() && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
        }
    }

    @Override
    public void onAlbumSongSelected(AlbumSong song) {

    }

    public void onSoundEffectsLoaded(ArrayList<SoundEffect> list) {

    }

    public void onSoundEffectsChanged(ArrayList<SoundEffect> list) {

    }

    public void onDelete() {

    }

    @Override
    public void onSongDeleted(long id) {
        // Removes the deleted song from the player.
        PlayerManager.removeSong(getActivity(), id);
    }

    @Override
    public void onEntryRemoved(long id, int position) {
        // popupType tells pickArtwork whether the artist popup (2) or the song popup (3) started
        // the pick.
        ArtworkUtils.pickArtwork(getActivity(), id, position, popupType);
    }

    @Override
    public void onEntryCreated(int from, long id, int position, String title) {
        ArtworkUtils.startInternetArtwork(getActivity(), from, id, position, title);
    }

    @Override
    public void onEntryChanged(int from, long id, int position, String title) {
        // Works on the adapter so the affected rows can be redrawn.
        ArtworkUtils.resetArtwork(artistAdapter, from, id);
    }

    /*artwork*/
    private class ArtworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("musicplayer.equalizer.bass.boosterartist_artwork_item_notify") ||
                        intent.getAction().equals("musicplayer.equalizer.bass.boosteralbum_artwork_item_notify")) {
                    if (artistAdapter != null) {
                        // A missing extra gives -1 and is skipped; the header count turns a data
                        // position into an adapter position, so position 3 with one header updates
                        // row 4.
                        int position = intent.getIntExtra("artwork_position", -1);
                        if (position >= 0) {
                            artistAdapter.notifyItemChanged(position + artistAdapter.getHeaderLayoutCount());
                        }
                    }
                } else if (intent.getAction().equals("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action")) {
                    if (recyclerView != null) {
                        // Clearing loaded keeps loadArtistsIfNeeded reloading until this new task
                        // finishes and sets it again.
                        loaded = false;
                        loadArtists(true);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled first so a pending onPostExecute does not touch views after they are
        // destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (artworkReceiver != null) {
            getActivity().unregisterReceiver(artworkReceiver);
            artworkReceiver = null;
        }
        if (popupMenu != null) {
            // Releases the popup's views and drops the reference, so a new view builds a fresh
            // popup in initPopup.
            popupMenu.releaseViews();
            popupMenu = null;
        }
    }

    /**
     * This and the following menu callbacks have empty bodies, so these actions do nothing here.
     */
    public void onPlayNext() {

    }

    public void onAddToQueue() {

    }

    public void onShuffleAll() {

    }

    public void onShare() {

    }

    public void onEditTags() {

    }

    public void onSortChanged() {

    }

    public void onSelectAll() {

    }

    public void onShowDetails() {

    }

    public void onHide() {

    }

    /**
     * Called from onCreateView but has an empty body; the click listeners are attached in
     * setupRecyclerView instead.
     */
    private void initListeners() {

    }
}
