/*
 * Binds the general option menu rows. Each row shows the option's name and a themed icon chosen by
 * adapter position from six fixed drawables. convert hands each row to bindItem, which sets the
 * text and then calls bindIcon.
 */
package fenvaro.music.player.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.utils.ImageLoader;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class OptionAdapter extends BaseQuickAdapter<OptionItem,BaseViewHolder> {

    public OptionAdapter(int layoutResId, List<OptionItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionItem item) {
        bindItem(helper,item);
    }


    protected void bindItem(BaseViewHolder helper, OptionItem item){
        helper.setText(R.id.option_text,item.getName());
        bindIcon(helper);
    }

    /**
     * Positions 0 to 5 each map to one drawable, and a seventh or later row gets no icon. The
     * icons therefore depend on the options being passed to the constructor in a matching order.
     */
    private void bindIcon(BaseViewHolder helper){
        if(helper.getAdapterPosition()==0){
            ImageLoader.setThemeImage(R.drawable.eq_lidngjfjf, (ImageView) helper.getView(R.id.option_image));
        }else if(helper.getAdapterPosition()==1){
            ImageLoader.setThemeImage(R.drawable.lskdghghhd, (ImageView) helper.getView(R.id.option_image));
        }else if(helper.getAdapterPosition()==2){
            ImageLoader.setThemeImage(R.drawable.eq_ligjsdg, (ImageView) helper.getView(R.id.option_image));
        }else if(helper.getAdapterPosition()==3){
            ImageLoader.setThemeImage(R.drawable.eq_lisdkjghfjghf, (ImageView) helper.getView(R.id.option_image));
        }else if(helper.getAdapterPosition()==4){
            ImageLoader.setThemeImage(R.drawable.eq_lkdkhjg, (ImageView) helper.getView(R.id.option_image));
        }else if (helper.getAdapterPosition()==5){
            ImageLoader.setThemeImage(R.drawable.eq_liskjgjfdjg, (ImageView) helper.getView(R.id.option_image));
        }

    }
}
