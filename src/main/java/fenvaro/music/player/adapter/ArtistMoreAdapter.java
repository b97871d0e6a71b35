/*
 * Binds a short list of option rows. Each row shows the option's name and a themed icon, and the
 * icon is picked by the row's adapter position, not by the item. The base adapter calls convert
 * for each row shown, and convert hands the row to bindItem, which sets the text and then calls
 * bindIcon.
 */
package fenvaro.music.player.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.utils.ImageLoader;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class ArtistMoreAdapter extends BaseQuickAdapter<OptionItem,BaseViewHolder> {

    public ArtistMoreAdapter(int layoutResId, List<OptionItem> data) {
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
     * Positions 0, 1 and 2 each set one fixed drawable on the option image. Any later position
     * sets no image, so the icon order must follow the order of options in the list given to the
     * constructor.
     */
    private void bindIcon(BaseViewHolder helper){
        if(helper.getAdapterPosition()==0){
            ImageLoader.setThemeImage(R.drawable.eq_ldjgjfgkf, (ImageView) helper.getView(R.id.option_image));
        }else if(helper.getAdapterPosition()==1){
            ImageLoader.setThemeImage(R.drawable.eq_ligjsdg, (ImageView) helper.getView(R.id.option_image));
        }else if(helper.getAdapterPosition()==2){
            ImageLoader.setThemeImage(R.drawable.eq_liskjgjfdjg, (ImageView) helper.getView(R.id.option_image));
        }

    }
}
