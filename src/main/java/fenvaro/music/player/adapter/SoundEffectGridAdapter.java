package fenvaro.music.player.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.SoundEffect;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * Sound-effect tiles: the effect's name, marked when it is the applied one; a tile with an id
 * below 0 is the "More" tile.
 */
public class SoundEffectGridAdapter extends BaseQuickAdapter<SoundEffect, BaseViewHolder> {

    public SoundEffectGridAdapter(int layoutResId, List<SoundEffect> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SoundEffect item) {
        TextView name = helper.getView(R.id.effect_name);
        // A tile with a negative id shows the More label, not a name.
        name.setText(item.getId() < 0 ? mContext.getString(R.string.more_effects) : item.getName());
        // The More tile never looks selected, even when its flag is set.
        name.setBackgroundResource(item.getId() >= 0 && item.isSelected() ? R.drawable.eq_effect_tile_selected
                : R.drawable.eq_effect_tile);
    }
}
