/*
 * Binds the sound-effect edit sheet's entries to tiles, each labelled with its entry's name.
 */
package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.OptionItem;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The tiles of the sound-effect edit sheet: each shows its entry's name.
 */
public class SoundEffectMoreAdapter extends BaseQuickAdapter<OptionItem, BaseViewHolder> {

    /**
     * The given list becomes the adapter's data.
     */
    public SoundEffectMoreAdapter(int layoutResId, List<OptionItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionItem item) {
        helper.setText(R.id.option_text, item.getName());
    }
}
