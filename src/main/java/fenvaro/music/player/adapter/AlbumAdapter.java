/*
 * Binds album items to grid cells or list rows for a BaseQuickAdapter list. Each bind fills the
 * texts, loads the artwork at a size chosen by view mode with a placeholder drawable as fallback,
 * and sends taps on the more button to the adapter's child-click listener.
 */
package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.AlbumSong;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The albums of the Albums page and of an artist's page as grid cells (view mode 0) or list rows
 * (1): title, artist, number of songs, artwork and the more button.
 */
public class AlbumAdapter extends BaseQuickAdapter<AlbumSong, BaseViewHolder> {
    private final int viewMode;
    /**
     * Created once per adapter from the application context and passed to every artwork lookup.
     */
    private final Preferences prefs;

    public AlbumAdapter(int layoutResId, List<AlbumSong> data, int viewMode) {
        super(layoutResId, data);
        this.viewMode = viewMode;
        prefs = new Preferences(ResourceUtils.getAppContext());
    }

    @Override
    public long getItemId(int position) {
        // The album id serves as the row id instead of the position.
        return getItem(position).albumId;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumSong item) {
        // A null title or artist is shown as empty text.
        helper.setText(R.id.song_title, item.title == null ? "" : item.title);
        helper.setText(R.id.song_artist, item.artist == null ? "" : item.artist);
        // Only counts above 1 take the plural word: 1 gives "1 " plus counttrack, and 0 takes the
        // singular too.
        helper.setText(R.id.song_time, item.songCount + " "
                + mContext.getString(item.songCount > 1 ? R.string.counttracks : R.string.counttrack));
        // Artwork is 100 dp in grid mode and 50 dp in list mode, converted to pixels.
        int size = ResourceUtils.dpToPx(viewMode == 0 ? 100 : 50);
        ImageLoader.loadImageWithDrawableFallback(
                ArtworkUtils.getArtworkPathOrDefault(3, item.albumId, item.albumId, prefs),
                skin.support.b.a.d.c(mContext, R.drawable.library_album_art),
                helper.getView(R.id.albumArt), size, size, false, true);
        // Taps on the more button reach the adapter's child-click listener instead of the row
        // click.
        helper.addOnClickListener(R.id.popup_menu);
    }
}
