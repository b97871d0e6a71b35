package fenvaro.music.player.widget.popup;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.adapter.PlaylistMoreAdapter;
import fenvaro.music.player.mode.OptionItem;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * Bottom sheet of a playlist row: ArtistMorePopup's sheet with R.array.playlist_more and
 * PlaylistMoreAdapter's icons; play, rename and delete go to the callback's primary, secondary and
 * tertiary actions.
 */
public class PlaylistPopupMenu extends ArtistMorePopup {

    public PlaylistPopupMenu(Context context) {
        super(context);
    }

    @Override
    protected BaseQuickAdapter<OptionItem, BaseViewHolder> createAdapter(List<OptionItem> items) {
        // Rows are built with R.layout.eq_itmoldsop, and PlaylistMoreAdapter supplies their icons.
        return new PlaylistMoreAdapter(R.layout.eq_itmoldsop, items);
    }

    @Override
    protected int getItemsArray() {
        // The sheet's row texts come from this array.
        return R.array.playlist_more;
    }

    /** PlaylistsFragment2 calls releaseViews by this name. */
    public void release() {
        releaseViews();
    }
}
