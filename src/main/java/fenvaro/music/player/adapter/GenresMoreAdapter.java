/*
 * Binds option rows that show each option's name and a themed icon picked by adapter position.
 * convert passes each row to bindItem, which sets the text first and then the icon.
 */
package fenvaro.music.player.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.utils.ImageLoader;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class GenresMoreAdapter extends BaseQuickAdapter<OptionItem,BaseViewHolder> {


    public GenresMoreAdapter(int layoutResId, List<OptionItem> data) {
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
     * Only positions 0 and 1 set an icon, and position 0 uses the same drawable as the first row
     * of the artist and playlist option lists.
     */
    private void bindIcon(BaseViewHolder helper){
        if(helper.getAdapterPosition()==0){
            ImageLoader.setThemeImage(R.drawable.eq_ldjgjfgkf, (ImageView) helper.getView(R.id.option_image));
        }else if(helper.getAdapterPosition()==1){
            ImageLoader.setThemeImage(R.drawable.eq_lidngjfjf, (ImageView) helper.getView(R.id.option_image));
        }
    }
}
