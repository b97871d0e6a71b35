/*
 * Binds effect items to rows that show the effect's name and a checkbox, which is both checked and
 * visible only for a selected item.
 */
package fenvaro.music.player.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.EffectItem;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class PagerEffectAdapter extends BaseQuickAdapter<EffectItem,BaseViewHolder> {

    /**
     * Gives the base adapter a layout id of 0, and being protected, the constructor can only be
     * called from this package or a subclass.
     */
    protected PagerEffectAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, EffectItem item) {
        bindEffect(helper,item);
    }


    protected void bindEffect(BaseViewHolder helper, EffectItem item){
        helper.setText(R.id.tv_page_effect,item.getName());
        CheckBox checkBox = (CheckBox) helper.getView(R.id.iv_page_effect_select);
        checkBox.setChecked(item.isSelected());
        // An unselected item's checkbox is unchecked and also hidden, so only selected items show
        // any mark.
        checkBox.setVisibility(item.isSelected()? View.VISIBLE : View.GONE);
        bindEffectIcon(helper,item);
    }

    private void bindEffectIcon(BaseViewHolder helper , EffectItem effectItem){
        ImageView imageView = (ImageView) helper.getView(R.id.iv_page_effect);
    }

}
