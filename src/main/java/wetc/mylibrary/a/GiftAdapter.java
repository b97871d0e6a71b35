/*
 * Feeds a GridView with gift cells that each show a title and an icon. setGifts keeps the list
 * non-null so the other methods can index it without checks, and refreshGifts swaps the list and
 * asks the grid to redraw. getView reuses recycled cells through a ViewHolder kept in the cell's
 * tag and asks ImageLoader for the icon: a bitmap returned at once is shown directly, otherwise
 * the default icon stays until the callback delivers one for the same URL.
 */
package wetc.mylibrary.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wetc.mylibrary.GiftManager;
import wetc.mylibrary.R;
import wetc.mylibrary.c.GiftItem;
import wetc.mylibrary.d.ImageLoader;

public class GiftAdapter extends BaseAdapter {
    private List<GiftItem> gifts;

    private LayoutInflater inflater;

    private ImageLoader imageLoader;

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null list
     * is kept as given, not copied.
     */
    public void setGifts(List<GiftItem> gifts) {
        if (null != gifts) {
            this.gifts = gifts;
        } else {
            this.gifts = new ArrayList<GiftItem>();
        }
    }

    public GiftAdapter(Context context, List<GiftItem> gifts, GridView gridView) {
        setGifts(gifts);

        this.inflater = LayoutInflater.from(context);

        this.imageLoader = new ImageLoader();
    }

    public void refreshGifts(List<GiftItem> gifts) {
        setGifts(gifts);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only names the same gift while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // With no recycled cell to reuse, one is inflated and its two child views are cached in a
        // holder so findViewById runs once per cell, not once per bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gift_grid, null);

            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_gift_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GiftItem gift = gifts.get(position);
        viewHolder.title.setText(gift.getAppName());
        // The callback compares the loaded URL with this tag to drop bitmaps that arrive after the
        // cell was rebound.
        viewHolder.icon.setTag(gift.getIconUrl());
        final ImageView icon = viewHolder.icon;
        Bitmap iconBitmap = this.imageLoader.load(GiftManager.appContext, gift, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onImageLoaded(String iconUrl, Bitmap iconBmp) {
                // the cell may have been reused for another gift meanwhile
                if (null != iconBmp && iconUrl.equals(icon.getTag())) {
                    icon.setImageBitmap(iconBmp);
                }
            }
        });
        // The default icon replaces whatever a recycled cell still showed from its previous gift.
        if (null == iconBitmap) {
            viewHolder.icon.setImageResource(R.drawable.gift_default_icon);
        } else {
            viewHolder.icon.setImageBitmap(iconBitmap);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView title;
    }
}
