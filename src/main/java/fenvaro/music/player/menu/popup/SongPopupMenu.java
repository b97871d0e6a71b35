/*
 * Holds one item's type, id, position and name, and maps the three fixed menu entries to the
 * listener: entry 0 to onEntryRemoved, entry 1 to onEntryCreated and entry 2 to onEntryChanged.
 * The fields are read when an entry is tapped, not when show runs, so the listener gets the values
 * from the latest setData call.
 */
package fenvaro.music.player.menu.popup;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import fenvaro.musiclibrary.music.listener.SongActionListener2;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The artwork menu of one item (an album inside an artist row): choose from the gallery, search
 * online or reset, passed to the listener's artwork slots with the item's type, id, list position
 * and name.
 */
public class SongPopupMenu {
    private final Context context;
    private final int type;
    private long id;
    private int position;
    private String name;
    private SongActionListener2 listener;

    public SongPopupMenu(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Until this is called, id and position are 0 and name is null.
     */
    public void setData(long id, int position, String name) {
        this.id = id;
        this.position = position;
        this.name = name;
    }

    public void setCallback(SongActionListener2 listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.getMenu().add(Menu.NONE, 0, 0, R.string.button1);
        menu.getMenu().add(Menu.NONE, 1, 1, R.string.button2);
        menu.getMenu().add(Menu.NONE, 2, 2, R.string.button3);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Without a listener the tap is still consumed, and nothing else happens.
                if (listener == null) return true;
                if (item.getItemId() == 0) {
                    // The first entry passes only id and position; type and name are not sent.
                    listener.onEntryRemoved(id, position);
                } else if (item.getItemId() == 1) {
                    listener.onEntryCreated(type, id, position, name);
                } else {
                    // Any id other than 0 and 1 falls through to here, which with the three
                    // entries added above means id 2.
                    listener.onEntryChanged(type, id, position, name);
                }
                return true;
            }
        });
        menu.show();
    }
}
