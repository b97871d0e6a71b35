/*
 * Binds playlist option rows that show each option's name and a themed icon picked by adapter
 * position. convert passes each row to bindItem, which sets the text before it chooses the icon.
 */
package fenvaro.music.player.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.utils.ImageLoader;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class PlaylistMoreAdapter extends BaseQuickAdapter<OptionItem,BaseViewHolder> {


    public PlaylistMoreAdapter(int layoutResId, List<OptionItem> data) {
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
     * Positions 0, 1 and 2 each set one drawable, and positions 0 and 2 use the same icons as the
     * first and third rows of the artist option list. Rows after position 2 get no icon.
     */
    private void bindIcon(BaseViewHolder helper){
        if(helper.getAdapterPosition()==0){
            ImageLoader.setThemeImage(R.drawable.eq_ldjgjfgkf, (ImageView) helper.getView(R.id.option_image));
        }else if(helper.getAdapterPosition()==1){
            ImageLoader.setThemeImage(R.drawable.eq_lsdlgkfff, (ImageView) helper.getView(R.id.option_image));
        }else if(helper.getAdapterPosition()==2){
            ImageLoader.setThemeImage(R.drawable.eq_liskjgjfdjg, (ImageView) helper.getView(R.id.option_image));
        }

    }
}
