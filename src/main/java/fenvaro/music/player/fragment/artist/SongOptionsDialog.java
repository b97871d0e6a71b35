/*
 * Each view creation starts a background query for the genre's songs, using the app-wide song
 * filter. The result is stored in songs and marks the page loaded. showSongs builds the adapter
 * only when both the view and the songs exist, so it runs after whichever of the two arrives last.
 * It runs again when the layout mode changes. A tap replaces the play queue with this list and can
 * open MainActivity shortly after.
 */
package fenvaro.music.player.fragment.artist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.AnimationConfig;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.widget.DividerItemDecoration;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.cursor.GenreQuery;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

import java.util.List;

/**
 * The genre page: the songs of the genre "genre_id" (titled "genre_name"), as a grid or a list
 * like the other song pages. A tap plays the genre from that song.
 */
public class SongOptionsDialog extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private FastScrollRecyclerView recyclerView;
    private List<Song> songs;
    private int viewMode;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return AnimationUtils.loadAnimation(getActivity(),
                enter ? AnimationConfig.getEnterAnimation() : AnimationConfig.getExitAnimation());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.eq_titclcafrr, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        ArtistDialog.setTitle(this, rootView, getArguments().getString("genre_name"));
        viewMode = Preferences.getInstance(getActivity()).getTrackViewMode();
        // The query runs off the main thread, so the list appears when onPostExecute arrives,
        // after this view has been returned.
        loadData();
        return rootView;
    }

    @Override
    public void loadData() {
        new AsyncTask<Void, Void, List<Song>>() {
            @Override
            protected List<Song> doInBackground(Void... params) {
                return GenreQuery.queryGenreSongs(getActivity(), getArguments().getLong("genre_id"),
                        BaseApplication.songFilter);
            }

            @Override
            protected void onPostExecute(List<Song> result) {
                // This runs on the main thread; if the view was destroyed in the meantime,
                // recyclerView is null and showSongs draws nothing, but songs is kept.
                songs = result;
                loaded = true;
                showSongs();
            }
        }.execute();
    }

    private void showSongs() {
        // Both guards are needed: the load can finish after onDestroyView, and setLayoutMode can
        // be called before the first load ends.
        if (recyclerView == null || songs == null) return;
        TrackAdapter adapter = new TrackAdapter(viewMode == 1 ? R.layout.itemkdskgfsg : R.layout.eq_itemkwgdggg,
                songs, 3, 0L, viewMode);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Mode 1 is a list with dividers; any other value gives a two-column grid.
        if (viewMode == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The count check keeps repeated calls from adding a second divider to the same view.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            }
        } else {
            // The grid removes all decorations, so dividers added in list mode do not carry over
            // after a switch.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            while (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
        }
    }

    @Override
    public void setLayoutMode(int mode) {
        viewMode = mode;
        // The mode is saved, and the next song page reads it back in onCreateView.
        Preferences.getInstance(getActivity()).setTrackViewMode(mode);
        showSongs();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PlayerManager.setNewQueue(true);
        // position indexes songs directly because the adapter was built from the same list in the
        // same order.
        PlayerManager.playAt(position, songs);
        if (Preferences.getInstance(getActivity()).isAutoOpenPlayer()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached during the 500 ms delay, so the activity is
                    // checked before MainActivity is started.
                    if (getActivity() != null) startActivity(new Intent(getActivity(), MainActivity.class));
                }
            }, 500);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view reference makes a load that finishes later skip drawing into a
        // destroyed view.
        recyclerView = null;
    }
}
