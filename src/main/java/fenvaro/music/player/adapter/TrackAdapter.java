package fenvaro.music.player.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.listener.TrackActions;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.musiclibrary.music.model.Song;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The songs of a library page as grid cells (view mode 0) or list rows (1): title, artist,
 * duration, artwork and the more button. In selection mode a picked song is highlighted.
 */
public class TrackAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {
    private final int viewMode;
    /**
     * This decides whether the more button shows; see the constructor.
     */
    private final int pageType;
    private final Preferences prefs;
    private TrackActions callback;

    /**
     * pageType: 0 a playlist's songs, 1 the library's or an album's or artist's, 2 the recent ones,
     * 3 a genre's (no song actions, so no more button).
     */
    public TrackAdapter(int layoutResId, List<Song> data, int pageType, long playlistId, int viewMode) {
        super(layoutResId, data);
        this.viewMode = viewMode;
        this.pageType = pageType;
        prefs = new Preferences(ResourceUtils.getAppContext());
    }

    /** The page told when selection mode starts or ends. */
    public void setCallback(TrackActions callback) {
        this.callback = callback;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        helper.setText(R.id.song_title, item.title == null ? "" : item.title);
        helper.setText(R.id.song_artist, item.artist == null ? "" : item.artist);
        // Duration is in milliseconds and is cut to whole seconds, so 215500 becomes 215.
        helper.setText(R.id.song_time, ResourceUtils.formatDuration(item.duration / 1000));
        int size = ResourceUtils.dpToPx(viewMode == 0 ? 100 : 50);
        // Song artwork is type 0, keyed by the song id with the album id as the second key.
        // library_song_art is the fallback.
        ImageLoader.loadImageWithDrawableFallback(
                ArtworkUtils.getArtworkPathOrDefault(0, item.id, item.albumId, prefs),
                skin.support.b.a.d.c(mContext, R.drawable.library_song_art),
                helper.getView(R.id.albumArt), size, size, false, true);
        // Selection lives in PlayerManager, not here. The background is set on every bind, to 0
        // when the row is not picked, so a recycled row drops an old highlight.
        helper.itemView.setBackgroundColor(PlayerManager.isSelectionMode() && PlayerManager.getSelection().contains(item)
                ? mContext.getResources().getColor(R.color.library_row_selected) : 0);
        // Genre pages hide the more button. Visibility is reset each bind because rows are
        // recycled.
        helper.getView(R.id.popup_menu).setVisibility(pageType == 3 ? View.GONE : View.VISIBLE);
        helper.addOnClickListener(R.id.popup_menu);
    }

    /** Starts or ends selection mode on the page's songs; the selection starts empty. */
    public void setSelectMode(boolean selectMode, long playlistId) {
        // Order: mode, then an empty selection, then the page is told, then all rows are redrawn
        // so no old highlight remains.
        PlayerManager.setSelectionMode(selectMode);
        PlayerManager.clearSelection();
        if (callback != null) callback.setSelectionMode(selectMode);
        notifyDataSetChanged();
    }

    /** Picks the song at position, or drops it when it is picked. */
    public void toggleSelection(int position) {
        Song song = getItem(position);
        // getItem can give null for a position outside the data; then nothing is toggled.
        if (song == null) return;
        PlayerManager.toggleSelection(song);
        // Header rows come before the data, so a data position of 2 with one header redraws
        // adapter row 3.
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /** Shows (hidden false) or hides the library's selection bar with the picked count of total. */
    public void updateSelection(boolean hidden, int total) {
        // Only a LibraryActivity has the bar; on any other page this does nothing.
        if (mContext instanceof LibraryActivity) {
            ((LibraryActivity) mContext).updateSelectionBar(hidden, total);
        }
    }
}
