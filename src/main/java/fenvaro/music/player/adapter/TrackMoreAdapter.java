/*
 * Binds the entries of a song's bottom sheet to tiles with a name and an icon. The icon is picked
 * by the row's adapter position, so the order of ICONS must match the order of the sheet's
 * entries.
 */
package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.utils.ImageLoader;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The tiles of a song row's bottom sheet; each of the eight rows gets its icon by position.
 */
public class TrackMoreAdapter extends BaseQuickAdapter<OptionItem, BaseViewHolder> {
    /**
     * One icon per position from 0 to 7; an entry added or moved in the sheet needs a matching
     * change here.
     */
    private static final int[] ICONS = {R.drawable.eq_ligjsdg, R.drawable.sheet_play_next,
            R.drawable.sheet_add_to_queue, R.drawable.eq_lidngjfjf, R.drawable.lskdghghhd,
            R.drawable.eq_lisdkjghfjghf, R.drawable.eq_lkdkhjg, R.drawable.eq_liskjgjfdjg};

    public TrackMoreAdapter(int layoutResId, List<OptionItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionItem item) {
        helper.setText(R.id.option_text, item.getName());
        // getAdapterPosition can be -1 while the row is not bound to a position.
        int position = helper.getAdapterPosition();
        // Rows outside 0 to 7 keep whatever icon the layout gives them.
        if (position >= 0 && position < ICONS.length) {
            ImageLoader.setThemeImage(ICONS[position], helper.getView(R.id.option_image));
        }
    }
}
