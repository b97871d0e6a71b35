package fenvaro.music.player.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.listener.TrackActions;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.musiclibrary.music.model.Song;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The songs of a library page as grid cells (view mode 0) or list rows (1): title, artist,
 * duration, artwork and the more button. In selection mode a picked song is highlighted.
 */
public class TrackAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {
    private final int pageType;
    private long playlistId;
    private final int viewMode;
    private TrackActions callback;

    public TrackAdapter(int layoutResId, List<Song> data, int pageType, long playlistId, int viewMode) {
        super(layoutResId, data);
        this.pageType = pageType;
        this.playlistId = playlistId;
        this.viewMode = viewMode;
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
        helper.setText(R.id.song_time, ResourceUtils.formatDuration(item.duration / 1000));
        ((ImageView) helper.getView(R.id.albumArt)).setImageResource(R.drawable.library_song_art);
        helper.itemView.setBackgroundColor(PlayerManager.isSelectionMode() && PlayerManager.getSelection().contains(item)
                ? mContext.getResources().getColor(R.color.library_row_selected) : 0);
        helper.addOnClickListener(R.id.popup_menu);
    }

    /** Starts or ends selection mode on the songs of playlistId; the selection starts empty. */
    public void setSelectMode(boolean selectMode, long playlistId) {
        this.playlistId = playlistId;
        PlayerManager.setSelectionMode(selectMode);
        PlayerManager.clearSelection();
        if (callback != null) callback.setSelectionMode(selectMode);
        notifyDataSetChanged();
    }

    /** Picks the song at position, or drops it when it is picked. */
    public void toggleSelection(int position) {
        Song song = getItem(position);
        if (song == null) return;
        PlayerManager.toggleSelection(song);
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /** Shows (hidden false) or hides the library's selection bar with the picked count of total. */
    public void updateSelection(boolean hidden, int total) {
        if (mContext instanceof LibraryActivity) {
            ((LibraryActivity) mContext).updateSelectionBar(hidden, total);
        }
    }

    /**
     * Orders the songs by type (0 title, 1 artist, 2 album, 3 duration, 4 date added, 5 file
     * name), descending when asked. The page's list is this list, so a tap plays the new order.
     */
    public void sort(final int type, boolean descending) {
        Comparator<Song> comparator = new Comparator<Song>() {
            @Override
            public int compare(Song a, Song b) {
                switch (type) {
                    case 0:
                        return text(a.title).compareToIgnoreCase(text(b.title));
                    case 1:
                        return text(a.artist).compareToIgnoreCase(text(b.artist));
                    case 2:
                        return text(a.album).compareToIgnoreCase(text(b.album));
                    case 3:
                        return Long.compare(a.duration, b.duration);
                    case 4:
                        return Long.compare(a.id, b.id);
                    case 5:
                        return ResourceUtils.getLastPathSegment(text(a.path))
                                .compareToIgnoreCase(ResourceUtils.getLastPathSegment(text(b.path)));
                    default:
                        return 0;
                }
            }
        };
        Collections.sort(getData(), descending ? Collections.reverseOrder(comparator) : comparator);
        notifyDataSetChanged();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
