/*
 * Shows a full-width grid of six actions on the song PlayerManager reports as current: add to
 * playlist, edit tags, a callback action, set as ringtone, share and delete. loadItems builds the
 * tiles from the option array. A tap is dispatched by position to a private method that checks for
 * a current song and context, starts the work and dismisses the popup itself. The tag editor and
 * the delete dialog report back through listeners. These listeners update PlayerManager and, when
 * the current song changed, send three refresh broadcasts. show dims through BasePopup, positions
 * the sheet and titles it with the current song's title.
 */
package fenvaro.music.player.widget.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import fenvaro.music.player.adapter.OptionAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.dialog.AddPlaylistDialog;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.musiclibrary.music.listener.SongActionListener;
import fenvaro.musiclibrary.music.listener.SongActionListener2;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.model.Song;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import skin.support.b.a.d;

public class OptionPopup extends BasePopup {

    private Context context;
    /**
     * Used only by updateTitle, where it is passed to ArtworkUtils.
     */
    private Preferences artworkHelper = new Preferences(ResourceUtils.getAppContext());
    private View contentView;
    private RecyclerView recyclerView;
    private OptionAdapter adapter;
    /**
     * The adapter holds this same list, so loadItems clears and refills it rather than assigning a
     * new one.
     */
    private List<OptionItem> items = new ArrayList<>();
    private ImageView backgroundView;
    private ImageView closeButton;
    private TextView titleView;

    public OptionPopup(Context context) {
        super(context);
        this.context = context;
        initViews();
        initListeners();
    }

    private void initViews() {

        // Inflated before setupWindow, which makes it the window content. The view lookups come
        // afterwards.
        contentView = LayoutInflater.from(context).inflate(R.layout.eq_oosehng, null);

        setupWindow();

        backgroundView = contentView.findViewById(R.id.iv_play_backgroud);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        // Bottom padding equal to the navigation bar height keeps the last tiles clear of a
        // visible bar.
        if (BaseApplication.hasNavigationBar && BaseApplication.navigationBarVisible) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), BaseApplication.navigationBarHeight);
        }
        closeButton = contentView.findViewById(R.id.popu_back);
        titleView = contentView.findViewById(R.id.option_title);


        // Change animations are disabled so refreshing the tiles does not cross-fade them.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        adapter = new OptionAdapter(R.layout.eq_itmoldsop, items);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

    }

    private void initListeners() {
        BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The event name is one-based, e.g. the delete tile at position 5 logs
                // option_popu6_press. It is sent before dispatch, for any position.
                MobclickAgent.onEvent(context, "option_popu" + (position + 1) + "_press");

                // Each action method calls dismiss itself, so the switch only dispatches. A
                // position above 5 does nothing and the popup stays open.
                switch (position) {
                    case 0:
                        addToPlaylist();//添加到播放列表
                        break;
                    case 1:
                        editSongTags();
                        break;
                    case 2:
                        invokeBaseAction();
                        break;
                    case 3:
                        setCurrentSongAsRingtone();
                        break;
                    case 4:
                        shareCurrentSong();
                        break;
                    case 5:
                        deleteCurrentSong();
                        break;
                }
            }
        };

        BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                }
            }
        };

        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setOnItemChildClickListener(onItemChildClickListener);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.popu_back:
                        dismiss();
                        break;
                }
            }
        };

        closeButton.setOnClickListener(onClickListener);

    }

    /**
     * With no current song or no context, a not-found toast is shown instead. The popup closes
     * either way.
     */
    private void setCurrentSongAsRingtone() {
        Song song = PlayerManager.getCurrentSong();
        if (song != null && context != null) {
            PlayerManager.setAsRingtone(context, song);
        } else {
            ToastUtils.show(context, R.string.not_found);
        }
        dismiss();
    }

    private void deleteCurrentSong() {
        // When there is no current song or no context, no dialog is shown, but the popup still
        // closes.
        if (PlayerManager.getCurrentSong() != null && context != null) {
            // The delete dialog takes an array of ids, so the single current song is wrapped in a
            // one-element array.
            long[] songIds = new long[1];
            songIds[0] = PlayerManager.getCurrentSong().getId();
            MusicLibrary.showDeleteDialog(context, PlayerManager.getCurrentSong().getTitle(), songIds,
                    d.a(context, R.color.colorAccent),
                    d.a(context, R.color.white),
                    d.a(context, R.color.black), new SongActionListener2() {
                        @Override
                        public void onEntryChanged(int focusColor, long songId, int color, String name) {

                        }

                        @Override
                        public void onEntryRemoved(long songId, int color) {

                        }

                        @Override
                        public void onEntryCreated(int focusColor, long songId, int color, String name) {

                        }

                        @Override
                        public void onSongUpdated(Song song) {
                            // Every edited song is applied to PlayerManager. The three broadcasts
                            // go out only when the edited id matches the current song, e.g.
                            // editing song 42 while song 42 is current.
                            PlayerManager.updateSong(context, song);

                            if (song != null && PlayerManager.getCurrentSong() != null) {
                                if (song.id == PlayerManager.getCurrentSong().getId()) {
                                    if (context != null) {
                                        // The first broadcast is sent through the popup's context,
                                        // the other two through the application context.
                                        context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
                                        ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
                                        ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onSongDeleted(long songId) {
                            if (context != null) {
                                // Removes the deleted id from PlayerManager. This is skipped when
                                // the context is gone.
                                PlayerManager.removeSong(context, songId);
                            }
                        }
                    });
        }
        dismiss();
    }

    private void shareCurrentSong() {
        // Shares by the current song's id. With no current song nothing is shared, but the popup
        // still closes.
        if (PlayerManager.getCurrentSong() != null) {
            MusicLibrary.shareSong(context, PlayerManager.getCurrentSong().getId());
        }
        dismiss();
    }

    /**
     * Handles the third tile by handing it to the callback's secondary action. With no callback
     * set, only the dismiss happens.
     */
    private void invokeBaseAction() {
        if (listener != null) {
            listener.onSecondaryAction();
        }
        dismiss();
    }

    private void addToPlaylist() {
        // The cast requires the popup's context to be a FragmentActivity, because the dialog is
        // shown through its support fragment manager under the tag ADD_PLAYLIST.
        if (PlayerManager.getCurrentSong() != null && context != null) {
            AddPlaylistDialog dialog = AddPlaylistDialog.newInstance(PlayerManager.getCurrentSong());
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "ADD_PLAYLIST");
        }

        dismiss();
    }

    /**
     * Same refresh rule as the delete dialog: only an edit to the currently playing song triggers
     * the three broadcasts.
     */
    public void editSongTags() {
        if (PlayerManager.getCurrentSong() != null && context != null) {
            Song currentSong = PlayerManager.getCurrentSong();
            if (currentSong != null) {
                // The editor gets the current song's id, title, artist, album, genre and file
                // path, plus a white color from resources and false.
                MusicLibrary.showEditTagsDialog(context,
                        currentSong.getId(), currentSong.getTitle(),
                        currentSong.getArtist(), currentSong.getAlbum(), currentSong.getGenre(), currentSong.getPath(),
                        ResourceUtils.getColor(R.color.white), false, new SongActionListener() {
                            @Override
                            public void onSongUpdated(Song song) {
                                PlayerManager.updateSong(context, song);

                                if (song != null && PlayerManager.getCurrentSong() != null) {
                                    if (song.id == PlayerManager.getCurrentSong().getId()) {
                                        if (context != null) {
                                            context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
                                            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosternotify_notification"));
                                            ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterupdate_widget"));
                                        }
                                    }
                                }
                            }
                        });
            }
        }
        dismiss();
    }

    /**
     * Called by the base dismiss listener after the alpha raise starts.
     */
    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    /**
     * Sets full screen width and a wrapped height. The popup is focusable, and outside touch works
     * with the non-null background so a tap outside closes it.
     */
    private void setupWindow() {
        setWidth(ResourceUtils.getScreenWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        if (BaseApplication.hasNavigationBar) {
            boolean navigationBarVisible = BaseApplication.navigationBarVisible;
        }

        setContentView(contentView);

        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.nowplaylist);
    }

    /**
     * Tile i takes the i-th string and position i. A six-entry array gives positions 0 to 5, one
     * per case in the click switch, and any further entry becomes a tile that does nothing. It
     * needs the adapter, so it fails after releaseViews.
     */
    public void loadItems() {
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }

        String[] arrays = ResourceUtils.getStringArray(R.array.option);

        for (int i = 0; i < arrays.length; i++) {
            OptionItem item = new OptionItem();
            item.setPosition(i);
            item.setTitle(arrays[i]);
            items.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void show(View view) {
        // Starts the base dimming first. The dismiss listener installed below joins that thread
        // before raising the alpha.
        super.show(view);

        // The anchor's screen y, negated, is the offset from the bottom edge, e.g. an anchor at y
        // = 300 gives -300.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        if (BaseApplication.hasNavigationBar) {
            if (BaseApplication.navigationBarVisible) {
                // When the navigation bar is visible, the window is kept from resizing or panning
                // for the soft keyboard.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);

        setOnDismissListener(dismissListener);

        updateTitle();
    }

    /**
     * Both steps need a current song. With none, the title keeps its earlier text. The artwork
     * lookup takes the current song id, the current album id and artworkHelper.
     */
    public void updateTitle() {
        if (PlayerManager.getCurrentSong() != null && artworkHelper != null) {
            ArtworkUtils.getArtworkPathOrDefault(0, PlayerManager.getCurrentSong().getId(), PlayerManager.getCurrentAlbumId(), artworkHelper);
        }

        if (PlayerManager.getCurrentSong() != null) {
            // The text comes from PlayerManager.getCurrentTitle rather than from the Song object.
            titleView.setText(PlayerManager.getCurrentTitle());
        }
    }

    /**
     * Clears drawables and drops references to views, items and adapter. Use it only once the
     * popup is finished, since loadItems and updateTitle then reach null fields.
     */
    public void releaseViews() {

        if (backgroundView != null) {
            backgroundView.setBackground(null);
            backgroundView.setImageBitmap(null);
            backgroundView.setImageDrawable(null);
            backgroundView = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }

        if (closeButton != null) {
            closeButton.setImageBitmap(null);
            closeButton.setBackground(null);
            closeButton.setImageDrawable(null);
            closeButton.setBackgroundDrawable(null);
            closeButton = null;
        }

        if (backgroundView != null) {
            backgroundView.setImageBitmap(null);
            backgroundView.setBackground(null);
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }

        if (titleView != null) {
            titleView = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        if (contentView != null) {
            contentView = null;
        }

    }

}
