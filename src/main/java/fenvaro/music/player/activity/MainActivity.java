/*
 * The player page, built in code by buildPage. Two receivers drive the refreshes: song and artwork
 * broadcasts call updateSong, while tempo and effect-switch broadcasts call updateEffects.
 * updateSong shows the current song and restarts progressUpdater, which polls PlayerManager every
 * 500 ms while playing. Clicks go to PlayerManager, to lazily made popups, or to other screens
 * whose results come back as 1020, 1021 or 1030 in onActivityResult. The shake detector runs only
 * between onResume and onPause; onDestroy stops the polling, unregisters both receivers and
 * releases the popups.
 */
package fenvaro.music.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.adapter.NowPlayListAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.dialog.AddPlaylistDialog;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.listener.FavoriteListener;
import fenvaro.music.player.listener.StepListener;
import fenvaro.music.player.manager.AdManager;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.AlbumArtLoader;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.ClickGuard;
import fenvaro.music.player.utils.FavoriteManager;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.IntentFactory;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.utils.ShakeDetector;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.music.player.utils.ViewIds;
import fenvaro.music.player.visualizer.LeftVisualizerView;
import fenvaro.music.player.widget.popup.OptionPopup;
import fenvaro.music.player.widget.popup.SoundEffectPopup;
import fenvaro.music.player.widget.popup.TempoPopup;
import fenvaro.music.player.visualizer.MusicImageView;
import fenvaro.musiclibrary.music.cursor.PlaylistQuery;
import fenvaro.musiclibrary.music.dialog.TripleButtonDialog;
import fenvaro.musiclibrary.music.cursor.SongRepository;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.model.Playlist;
import fenvaro.musiclibrary.music.listener.SongActionListener;
import fenvaro.musiclibrary.music.model.Song;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

import wetc.mylibrary.ActivityHelper;

/**
 * The player page: the current song with its art, level meter, times and seek bar, the play
 * controls and the buttons for the song's actions, the queue, the effects and the library.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback,
        FavoriteListener, StepListener {
    /**
     * Created on the main thread with the activity, so progressUpdater's runs touch the views on
     * the UI thread.
     */
    private final Handler handler = new Handler();
    private TextView playPauseButton;
    private TextView titleText;
    private TextView artistText;
    private TextView startTimeText;
    private TextView endTimeText;
    private SeekBar seekBar;
    private TextView favoriteButton;
    private TextView shuffleButton;
    private TextView soundEffectButton;
    private TextView tempoText;
    private SoundEffectPopup soundEffectPopup;
    private OptionPopup optionPopup;
    private TempoPopup tempoPopup;
    private MusicImageView artView;
    private LeftVisualizerView visualizerView;
    private FavoriteManager favoriteManager;

    /**
     * Re-posts itself every 500 ms only while a song plays, so the loop ends on pause. updateSong
     * starts it again.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (PlayerManager.isPlaying()) handler.postDelayed(this, 500);
        }
    };

    /**
     * Both the detail and the artwork update actions call the same full refresh of the song views.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSong();
        }
    };

    private final BroadcastReceiver effectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateEffects();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        BaseApplication.hasNavigationBar = ResourceUtils.hasNavigationBar(this);
        BaseApplication.navigationBarHeight = ResourceUtils.getNavigationBarHeight(this);
        // The page must exist before the banner is shown, because the ad container is found by its
        // id inside the built page.
        setContentView(buildPage());
        favoriteManager = new FavoriteManager(this);
        AdManager.getInstance().showBanner(this, findViewById(ViewIds.adLayoutId));
        IntentFilter songFilter = new IntentFilter("musicplayer.equalizer.bass.boosterdetail_update_page");
        songFilter.addAction("musicplayer.equalizer.bass.boosterartwork_update_page");
        registerReceiver(receiver, songFilter);
        IntentFilter effectFilter = new IntentFilter("musicplayer.equalizer.bass.boostermain_page_tempo_val");
        effectFilter.addAction("musicplayer.equalizer.bass.boostereq_switch");
        registerReceiver(effectReceiver, effectFilter);
        // ensureFavorites, updateSong and updateEffects use fields assigned in buildPage, so they
        // must run after setContentView.
        ensureFavorites();
        updateSong();
        updateEffects();
    }

    /** Shows the tempo and whether a sound effect is on. */
    private void updateEffects() {
        Preferences preferences = Preferences.getInstance(this);
        // The stored tempo maps to a multiplier with one decimal, with a floor of 0.1. For
        // example, 0 gives (30·2/6)=10, rounds to 10 and shows "1.0x"; 15 gives 15 and "1.5x"; -30
        // gives 0, which is raised to "0.1x".
        float tempo = Math.max(0.1f, Math.round((preferences.getTempo() + 30) * 2 / 6f) / 10f);
        tempoText.setText(tempo + "x");
        // An effect id of -1 means no effect, so the button is selected for any other id.
        soundEffectButton.setSelected(preferences.getCurrentEffectId() != -1);
    }

    /** The Favorites playlist that the favorite button fills is made at the first start. */
    private void ensureFavorites() {
        String name = getString(R.string.favorites);
        // Playlists are matched by exact name in the current locale. A new Favorites playlist is
        // created only when no playlist has that name.
        for (Playlist playlist : SongRepository.getPlaylists(this, false)) {
            if (name.equals(playlist.name)) return;
        }
        MusicLibrary.createPlaylist(this, name);
    }

    private View buildPage() {
        LinearLayout root = column(ViewIds.playViewRootId);
        root.setBackgroundColor(getResources().getColor(R.color.player_background));

        LinearLayout titleBar = row(ViewIds.titleLayoutId);
        titleBar.addView(button(ViewIds.libraryIconId, R.string.library));
        LinearLayout titles = column(0);
        titleText = text(ViewIds.songTitleId, 20);
        artistText = text(ViewIds.songArtistId, 14);
        titles.addView(titleText);
        titles.addView(artistText);
        // A zero width with weight 1 lets the title column take all the space the library button
        // leaves.
        titleBar.addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar);

        artView = new MusicImageView(this);
        artView.setId(ViewIds.mainBackgroundId);
        artView.setImageResource(R.drawable.player_default_art);
        // The same 140 dp square is used again in updateSong when loading custom artwork.
        int artSize = ResourceUtils.dpToPx(140);
        LinearLayout.LayoutParams artParams = new LinearLayout.LayoutParams(artSize, artSize);
        artParams.gravity = Gravity.CENTER_HORIZONTAL;
        artParams.topMargin = artParams.bottomMargin = ResourceUtils.dpToPx(12);
        root.addView(artView, artParams);

        visualizerView = new LeftVisualizerView(this, null);
        root.addView(visualizerView);

        LinearLayout seekLayout = row(ViewIds.seekBarLayoutId);
        startTimeText = text(ViewIds.startTimeId, 12);
        endTimeText = text(ViewIds.endTimeId, 12);
        seekBar = new SeekBar(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek. updateProgress's setProgress also fires this
                // callback, but with fromUser false, so polling never seeks back.
                if (fromUser) PlayerManager.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        seekLayout.addView(startTimeText);
        seekLayout.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        seekLayout.addView(endTimeText);
        root.addView(seekLayout);

        LinearLayout controls = row(ViewIds.playControlId);
        controls.setGravity(Gravity.CENTER);
        controls.addView(button(ViewIds.previousButtonId, R.string.previous));
        playPauseButton = button(ViewIds.playPauseButtonId, R.string.play);
        controls.addView(playPauseButton);
        controls.addView(button(ViewIds.nextButtonId, R.string.next));
        root.addView(controls);

        LinearLayout bottom = row(ViewIds.bottomControlId);
        bottom.setGravity(Gravity.CENTER);
        bottom.addView(button(ViewIds.playlistButtonId, R.string.queue));
        favoriteButton = button(ViewIds.favoriteButtonId, R.string.favorite);
        bottom.addView(favoriteButton);
        bottom.addView(button(ViewIds.addToPlaylistButtonId, R.string.add_to_playlist));
        bottom.addView(button(ViewIds.optionButtonId, R.string.options));
        root.addView(bottom);

        LinearLayout modes = row(ViewIds.bottomControlLayoutId);
        modes.setGravity(Gravity.CENTER);
        modes.addView(button(ViewIds.infoButtonId, R.string.info));
        shuffleButton = button(ViewIds.shuffleModeButtonId, R.string.shuffle);
        modes.addView(shuffleButton);
        soundEffectButton = button(ViewIds.soundEffectId, R.string.sound_effect);
        modes.addView(soundEffectButton);
        modes.addView(button(ViewIds.tempoButtonId, R.string.tempo));
        tempoText = text(ViewIds.tempoValueId, 14);
        modes.addView(tempoText);
        root.addView(modes);

        FrameLayout adLayout = new FrameLayout(this);
        adLayout.setId(ViewIds.adLayoutId);
        root.addView(adLayout);
        return root;
    }

    private LinearLayout row(int id) {
        LinearLayout layout = new LinearLayout(this);
        layout.setId(id);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    private LinearLayout column(int id) {
        // A column starts as a row, so it keeps the id and the CENTER_VERTICAL gravity before
        // turning vertical.
        LinearLayout layout = row(id);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    private TextView text(int id, int sizeSp) {
        TextView view = new TextView(this);
        view.setId(id);
        view.setTextSize(sizeSp);
        view.setTextColor(getResources().getColor(R.color.player_text));
        int padding = ResourceUtils.dpToPx(8);
        // The padding is 8 dp at the sides and half that above and below.
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    private TextView button(int id, int label) {
        TextView view = text(id, 12);
        view.setText(label);
        view.setBackgroundResource(R.drawable.player_button);
        view.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels and are not scaled by density, unlike the dp values used
        // elsewhere.
        params.setMargins(4, 4, 4, 4);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Song song = PlayerManager.getCurrentSong();
        // The branch order matters. The playback, shuffle and favorite buttons act on every tap.
        // ClickGuard only throttles the buttons after it. The queue, library, options, effects and
        // tempo buttons work without a song, while add-to-playlist and info reach the null-song
        // toast first. With an empty play list, play starts the filtered song list at index 0.
        if (id == ViewIds.playPauseButtonId && PlayerManager.getPlayList().isEmpty()) {
            PlayerManager.playAt(0, PlaylistQuery.getSongs(this, BaseApplication.songFilter));
        } else if (id == ViewIds.playPauseButtonId) {
            PlayerManager.playOrPause();
        } else if (id == ViewIds.nextButtonId) {
            PlayerManager.next();
        } else if (id == ViewIds.previousButtonId) {
            PlayerManager.previous();
        } else if (id == ViewIds.shuffleModeButtonId) {
            PlayerManager.setShuffle(!PlayerManager.isShuffle());
            // The button reflects the state read back from PlayerManager rather than the value
            // just requested.
            shuffleButton.setSelected(PlayerManager.isShuffle());
        } else if (id == ViewIds.favoriteButtonId) {
            favoriteManager.toggleFavorite();
        } else if (ClickGuard.isRapidClick()) {
            // a second tap on a button that opens a page or a sheet is ignored
        } else if (id == ViewIds.playlistButtonId) {
            showQueue(v);
        } else if (id == ViewIds.libraryIconId) {
            startActivity(new Intent(this, LibraryActivity.class));
        } else if (id == ViewIds.optionButtonId) {
            // Each popup is created once and reused; loadItems runs only on creation, while the
            // title is refreshed on every show.
            if (optionPopup == null) {
                optionPopup = new OptionPopup(this);
                optionPopup.setCallback(this);
                optionPopup.loadItems();
            }
            optionPopup.updateTitle();
            optionPopup.show(v);
        } else if (id == ViewIds.soundEffectId) {
            if (soundEffectPopup == null) {
                soundEffectPopup = new SoundEffectPopup(this);
                soundEffectPopup.setCallback(this);
            }
            // The items are reloaded on every show, so effects saved since the last opening
            // appear.
            soundEffectPopup.reloadItems();
            soundEffectPopup.show(v);
        } else if (id == ViewIds.tempoButtonId) {
            if (tempoPopup == null) tempoPopup = new TempoPopup(this);
            tempoPopup.showAnchored(this, v);
        } else if (song == null) {
            ToastUtils.show(this, R.string.not_found);
        } else if (id == ViewIds.addToPlaylistButtonId) {
            AddPlaylistDialog.newInstance(song).show(getSupportFragmentManager(), "ADD_PLAYLIST");
        } else if (id == ViewIds.infoButtonId) {
            MusicLibrary.showSongInfoDialog(this, song, getResources().getColor(R.color.white), false,
                    new SongActionListener() {
                        @Override
                        public void onSongUpdated(Song song) {
                            // Changes made in the info dialog are passed to PlayerManager as the
                            // updated song.
                            PlayerManager.updateSong(MainActivity.this, song);
                        }
                    });
        }
    }

    /** The now-playing list in a sheet; a tap on a row plays it. */
    private void showQueue(View anchor) {
        // The sheet and its adapter are built anew on each opening from the play list at that
        // moment.
        RecyclerView list = new RecyclerView(this);
        list.setBackgroundColor(getResources().getColor(R.color.player_background));
        list.setLayoutManager(new LinearLayoutManager(this));
        NowPlayListAdapter adapter = new NowPlayListAdapter(R.layout.item_now_playing, PlayerManager.getPlayList());
        // The sheet is half the screen's height and is created focusable.
        final PopupWindow sheet = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels / 2, true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter was built on PlayerManager's play list, so a row's position is the
                // index to play.
                PlayerManager.playIndex(position);
                sheet.dismiss();
            }
        });
        list.setAdapter(adapter);
        sheet.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** Shows the current song and its state. */
    private void updateSong() {
        Song song = PlayerManager.getCurrentSong();
        titleText.setText(song == null ? getString(R.string.no_song) : song.title);
        artistText.setText(song == null ? "" : song.artist);
        playPauseButton.setText(PlayerManager.isPlaying() ? R.string.pause : R.string.play);
        shuffleButton.setSelected(PlayerManager.isShuffle());
        // The bitmap is held only softly. When there is no song, or the reference is empty or
        // cleared, the default art is used.
        SoftReference<Bitmap> art = song == null ? null : AlbumArtLoader.loadAlbumArtBitmap(this, (int) song.albumId);
        Drawable albumArt = art != null && art.get() != null ? new BitmapDrawable(getResources(), art.get())
                : getResources().getDrawable(R.drawable.player_default_art);
        // Artwork type 0 is used here for songs, as in the artwork actions below. An empty path,
        // which includes the no-song case, shows the album art directly; otherwise the album art
        // is the loader's fallback.
        String artwork = song == null ? "" : ArtworkUtils.getArtworkPath(0, song.id, Preferences.getInstance(this));
        if (artwork.isEmpty()) {
            artView.setImageDrawable(albumArt);
        } else {
            int artSize = ResourceUtils.dpToPx(140);
            ImageLoader.loadImageWithDrawableFallback(artwork, albumArt, artView, artSize, artSize, false, false);
        }
        favoriteManager.checkFavorite();
        // Removing the pending run first keeps a single polling chain. Without this, every refresh
        // would start one more 500 ms loop.
        handler.removeCallbacks(progressUpdater);
        progressUpdater.run();
    }

    private void updateProgress() {
        Song song = PlayerManager.getCurrentSong();
        long position = PlayerManager.getPosition();
        long duration = song == null ? 0 : song.duration;
        // The max is set before the progress so the new position is not clamped to the previous
        // song's length. For example, 65000 of 200000 ms shows 65 and 200 seconds formatted.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        startTimeText.setText(ResourceUtils.formatDuration(position / 1000));
        endTimeText.setText(ResourceUtils.formatDuration(duration / 1000));
        visualizerView.invalidate();
    }

    @Override
    public void onFavoriteToggled(Integer status) {
        // Status 0 selects the button and 2 clears it; any other status leaves it as it is.
        if (status == 0 || status == 2) favoriteButton.setSelected(status == 0);
    }

    @Override
    public void onFavoriteChecked(Boolean isFavorite) {
        favoriteButton.setSelected(isFavorite);
    }

    /**
     * This is only called while the page is resumed, because the detector is started in onResume
     * and stopped in onPause.
     */
    @Override
    public void onShake() {
        PlayerManager.next();
    }

    /** Dims the page while a bottom sheet shows. */
    @Override
    public void onAlphaChanged(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /** OptionPopup's artwork entry: the artwork of the current song from the gallery, online or reset. */
    @Override
    public void onSecondaryAction() {
        // Without a current song the artwork dialog is not shown at all.
        final Song song = PlayerManager.getCurrentSong();
        if (song == null) return;
        final TripleButtonDialog dialog = new TripleButtonDialog(this, getString(R.string.button1),
                getString(R.string.button2), getString(R.string.button3), getString(R.string.artist_work),
                getString(R.string.artist_work_tip), getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.black), getResources().getColor(R.color.white), false, true);
        dialog.show();
        dialog.setListener(new TripleButtonDialog.Listener() {
            @Override
            public void onFirstButton() {
                // Gallery and online results come back to onActivityResult as requests 1020 and
                // 1021, which refresh the page.
                ArtworkUtils.pickArtwork(MainActivity.this, song.id, PlayerManager.getCurrentIndex(), 0);
                dialog.dismiss();
            }

            @Override
            public void onSecondButton() {
                ArtworkUtils.startInternetArtwork(MainActivity.this, 0, song.id, PlayerManager.getCurrentIndex(),
                        song.title + " " + song.artist);
                dialog.dismiss();
            }

            @Override
            public void onThirdButton() {
                ArtworkUtils.resetArtwork(null, 0, song.id);
                dialog.dismiss();
            }
        });
    }

    /**
     * A picture from the gallery becomes the current song's artwork; the page shows it, or the one
     * found online (1021). The effect chosen in the effect list (1030) is applied by the sheet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Song song = PlayerManager.getCurrentSong();
        // Only a gallery pick with data and a current song sets artwork here; the online screen
        // sets its own before it returns.
        if (requestCode == 1020 && resultCode == RESULT_OK && data != null && song != null) {
            ArtworkUtils.setArtwork(this, 0, song.id, PlayerManager.getCurrentIndex(), data.getData().toString());
        }
        // Both requests refresh the page whatever their result code, so a cancelled pick also
        // redraws the art.
        if (requestCode == 1020 || requestCode == 1021) updateSong();
        if (requestCode == 1030 && resultCode == RESULT_OK && soundEffectPopup != null) {
            // The list's chosen id, or -1 if none was sent, is applied only when the effect popup
            // exists.
            soundEffectPopup.selectEffectById(data.getIntExtra("soundEffectId", -1), true);
        }
    }

    @Override
    public void onMoreEffectsClick(ArrayList<SoundEffect> effects) {
        // The passed effects are not used; the list screen is opened and its choice returns as
        // request 1030.
        startActivityForResult(IntentFactory.createSoundEffectListIntent(this), 1030);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShakeDetector.getInstance().start(this, this);
    }

    @Override
    protected void onPause() {
        ShakeDetector.getInstance().stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The polling is stopped first so no queued run touches the views after destruction. The
        // receivers registered in onCreate are unregistered here, once each.
        handler.removeCallbacks(progressUpdater);
        favoriteManager.cancelTasks();
        unregisterReceiver(receiver);
        unregisterReceiver(effectReceiver);
        if (soundEffectPopup != null) soundEffectPopup.destroy();
        if (optionPopup != null) optionPopup.releaseViews();
        if (tempoPopup != null) tempoPopup.release();
        super.onDestroy();
    }
}
