/*
 * Binds artists to grid cells or list rows: the name, album and song counts, and the artwork with
 * a placeholder drawable as fallback. A tap on a row goes to the ArtistCallback set by the page. A
 * tap on the more button goes to the adapter's child-click listener, so the page handles the two
 * separately.
 */
package fenvaro.music.player.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.callback.ArtistCallback;
import fenvaro.music.player.mode.Artist;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The artists of the Artists page as grid cells (view mode 0) or list rows (1): name, number of
 * albums and songs, artwork and the more button. A tap on an artist goes to the callback.
 */
public class ArtistAdapter2 extends BaseQuickAdapter<Artist, BaseViewHolder> {
    private final int viewMode;
    private final Preferences prefs;
    /**
     * Optional; until it is set, row taps do nothing.
     */
    private ArtistCallback callback;

    public ArtistAdapter2(int layoutResId, List<Artist> data, int viewMode) {
        super(layoutResId, data);
        this.viewMode = viewMode;
        prefs = new Preferences(ResourceUtils.getAppContext());
    }

    public void setCallback(ArtistCallback callback) {
        this.callback = callback;
    }

    @Override
    public long getItemId(int position) {
        // The artist id serves as the row id.
        return getItem(position).id;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Artist item) {
        helper.setText(R.id.song_title, item.name == null ? "" : item.name);
        // Like the song count below, the plural word is used only above 1, so 0 and 1 both take
        // the singular.
        helper.setText(R.id.song_artist, item.albumCount + " "
                + mContext.getString(item.albumCount > 1 ? R.string.countalbums : R.string.countalbum));
        helper.setText(R.id.song_time, item.songCount + " "
                + mContext.getString(item.songCount > 1 ? R.string.counttracks : R.string.counttrack));
        int size = ResourceUtils.dpToPx(viewMode == 0 ? 100 : 50);
        // The artwork lookup takes only the artist id; without a stored image the placeholder
        // drawable is shown.
        ImageLoader.loadImageWithDrawableFallback(ArtworkUtils.getArtworkPath(2, item.id, prefs),
                skin.support.b.a.d.c(mContext, R.drawable.library_artist_art),
                helper.getView(R.id.albumArt), size, size, false, true);
        // A new listener is set on each bind so it reports the item now bound to this recycled
        // row; callback is read at tap time, so a callback set later still applies.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onItemClick(helper, item);
            }
        });
        // Kept apart from the row click, which is handled above.
        helper.addOnClickListener(R.id.popup_menu);
    }
}
