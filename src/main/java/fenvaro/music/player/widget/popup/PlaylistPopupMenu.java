package fenvaro.music.player.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import fenvaro.music.player.adapter.PlaylistMoreAdapter;
import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * Bottom sheet of a playlist row, built from R.array.playlist_more: play, rename and delete go to
 * the callback's primary, secondary and tertiary actions, then the sheet closes.
 */
public class PlaylistPopupMenu extends BasePopup {
    private final Context context;
    private final List<OptionItem> items = new ArrayList<>();
    private PlaylistMoreAdapter adapter;
    private TextView titleView;

    public PlaylistPopupMenu(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.eq_oosehng, null);
        setWidth(ResourceUtils.getScreenWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.nowplaylist);

        titleView = contentView.findViewById(R.id.option_title);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new PlaylistMoreAdapter(R.layout.eq_itmoldsop, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(PlaylistPopupMenu.this.context, "option_popu" + (position + 1) + "_press");
                if (listener != null) {
                    if (position == 0) {
                        listener.onPrimaryAction();
                    } else if (position == 1) {
                        listener.onSecondaryAction();
                    } else if (position == 2) {
                        listener.onTertiaryAction();
                    }
                }
                dismiss();
            }
        });
        contentView.findViewById(R.id.popu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Fills the tiles from R.array.playlist_more. */
    public void loadItems() {
        items.clear();
        String[] titles = ResourceUtils.getStringArray2(R.array.playlist_more);
        for (int i = 0; i < titles.length; i++) {
            OptionItem item = new OptionItem();
            item.setPosition(i);
            item.setTitle(titles[i]);
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void show(View anchor) {
        super.show(anchor);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        setOnDismissListener(dismissListener);
        if (listener != null) {
            titleView.setText(listener.getPopupTitle());
        }
    }

    public void release() {
        items.clear();
        adapter = null;
        titleView = null;
    }
}
