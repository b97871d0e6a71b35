/*
 * Builds a horizontal bar in code: a back button, a title that takes the spare width, then the
 * select, sort, menu and more buttons, all plain text views added in that order. Every button
 * click reaches one onClick method, which checks which view was tapped and forwards the click to
 * the current TitleClickListener. The sort button instead builds a popup on each tap. Its items
 * use string resource ids as item ids, so onMenuItemClick can route each choice back to the
 * listener. The sort kind set beforehand decides whether the last two entries are year and track
 * or ascending and descending.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import fenvaro.music.player.listener.TitleClickListener;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The title bar of a library detail page: back, the title, and the buttons for selection mode,
 * the sort menu, the page menu and more. The sort menu lists the entries of the page's sort kind
 * (SORT_ALBUM with year and track, SORT_PLAYLIST with ascending and descending order).
 */
public class DeepDefaultTitle extends LinearLayout implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {
    /**
     * Only SORT_PLAYLIST changes the menu; any other kind, SORT_ALBUM included, gets year and
     * track.
     */
    public static final int SORT_ALBUM = 7;
    public static final int SORT_PLAYLIST = 10;

    private final TextView back;
    private final TextView title;
    private final TextView multiSelect;
    private final TextView sort;
    private final TextView menu;
    private final TextView more;
    private int sortKind = SORT_ALBUM;
    private TitleClickListener listener = new TitleClickListener();

    public DeepDefaultTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.library_bar));
        // The order of these calls is the order on screen, because button() adds each view as it
        // creates it; the title is added by hand between back and select.
        back = button(R.string.back);
        title = new TextView(context);
        title.setTextColor(getResources().getColor(R.color.library_bar_text));
        title.setTextSize(17);
        title.setSingleLine(true);
        // A width of 0 with weight 1 lets the title take all the width left after the buttons and
        // keep long text to one line.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        multiSelect = button(R.string.select);
        sort = button(R.string.sort);
        menu = button(R.string.menu);
        more = button(R.string.more);
    }

    private TextView button(int label) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(getResources().getColor(R.color.library_bar_text));
        // 8 dp converted to pixels: at a density of 2.0, the padding is 16 px on each side.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(this);
        addView(button);
        return button;
    }

    public void setTitleOnClickListener(TitleClickListener listener) {
        // Replaces the default listener. If null is passed here, the next click throws
        // NullPointerException.
        this.listener = listener;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setMutilIcon(boolean visible) {
        // GONE, not INVISIBLE, so a hidden button gives its space to the title.
        multiSelect.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuIcon(boolean visible) {
        menu.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the sort button and the more button. */
    public void setRightIcons(boolean sortVisible, boolean moreVisible) {
        sort.setVisibility(sortVisible ? VISIBLE : GONE);
        more.setVisibility(moreVisible ? VISIBLE : GONE);
    }

    /** The library bar has no equalizer, search or home button; its pages ask for none. */
    public void setEqIcon(boolean visible) {
    }

    public void setSearchIcon(boolean visible) {
    }

    public void setHomeIcon(boolean visible) {
    }

    /** SORT_ALBUM or SORT_PLAYLIST: which entries the sort menu lists. */
    public void setSort(int kind) {
        // Read only when the sort popup opens, so a change takes effect from the next tap on the
        // sort button.
        sortKind = kind;
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            listener.onBackClick();
        } else if (v == multiSelect) {
            listener.onMultiSelectClick();
        } else if (v == menu) {
            listener.onMenuClick();
        } else if (v == more) {
            listener.onMoreClick();
        } else if (v == sort) {
            // A new popup is built on each tap, so its entries always follow the current sort
            // kind.
            PopupMenu popup = new PopupMenu(getContext(), sort);
            // Each item's id is its label's string resource id, which onMenuItemClick matches
            // against; all items share order 0, so they appear in the order they are added.
            popup.getMenu().add(0, R.string.sort_title, 0, R.string.sort_title);
            popup.getMenu().add(0, R.string.sort_artist, 0, R.string.sort_artist);
            popup.getMenu().add(0, R.string.sort_album, 0, R.string.sort_album);
            popup.getMenu().add(0, R.string.sort_duration, 0, R.string.sort_duration);
            popup.getMenu().add(0, R.string.sort_date_added, 0, R.string.sort_date_added);
            popup.getMenu().add(0, R.string.sort_file_name, 0, R.string.sort_file_name);
            if (sortKind == SORT_PLAYLIST) {
                popup.getMenu().add(0, R.string.sort_ascending, 0, R.string.sort_ascending);
                popup.getMenu().add(0, R.string.sort_descending, 0, R.string.sort_descending);
            } else {
                popup.getMenu().add(0, R.string.sort_year, 0, R.string.sort_year);
                popup.getMenu().add(0, R.string.sort_track, 0, R.string.sort_track);
            }
            popup.setOnMenuItemClickListener(this);
            popup.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // An id with no match does nothing, and the click is still consumed because the method
        // returns true.
        if (id == R.string.sort_title) listener.onSortByTitle();
        else if (id == R.string.sort_artist) listener.onSortByArtist();
        else if (id == R.string.sort_album) listener.onSortByAlbum();
        else if (id == R.string.sort_duration) listener.onSortByDuration();
        else if (id == R.string.sort_date_added) listener.onSortByDateAdded();
        else if (id == R.string.sort_file_name) listener.onSortByFileName();
        else if (id == R.string.sort_year) listener.onSortByYear();
        else if (id == R.string.sort_track) listener.onSortByTrack();
        else if (id == R.string.sort_ascending) listener.onAscendingClick();
        else if (id == R.string.sort_descending) listener.onDescendingClick();
        return true;
    }
}
