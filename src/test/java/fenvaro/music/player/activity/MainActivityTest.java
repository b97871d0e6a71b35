/*
 * Drives MainActivity, the player screen, under Robolectric with three seeded songs, Alpha, Beta
 * and Gamma, of 20, 25 and 30 seconds. Each test starts after a tap on play with an empty queue,
 * so Alpha plays. Buttons are found through ViewIds and clicked by tap, which runs a second of
 * looper time before the click and then idles the looper. Buttons that open a sheet need
 * tapAfterGuard's wall-clock wait first. Results are read from PlayerManager, the BASS channel,
 * view text and selection, drawn pixels and FavoriteQuery; library checks reuse
 * LibraryActivityTest's helpers.
 */
package fenvaro.music.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.un4seen.bass.BASS;

import fenvaro.music.player.Host;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.ViewIds;
import fenvaro.music.player.visualizer.LeftVisualizerView;
import fenvaro.musiclibrary.music.cursor.FavoriteQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import server.ImageSearchServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        Host.registerMediaStore();
        Host.addSong("Alpha", "Anna", "First", "Pop", 20);
        Host.addSong("Beta", "Bert", "First", "Pop", 25);
        Host.addSong("Gamma", "Cleo", "Second", "Folk", 30);
        // The queue is emptied before the screen is built, so the first tap on play starts from
        // the seeded songs.
        PlayerManager.getPlayList().clear();
        PlayerManager.setNewQueue(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(ViewIds.playPauseButtonId);
    }

    /** A button that opens a sheet ignores a tap within half a second (wall clock) of the last one. */
    private void tapAfterGuard(int id) throws InterruptedException {
        // 600 ms is more than the half-second guard, so the tap that follows is never ignored.
        Thread.sleep(600);
        tap(id);
    }

    private void tap(int id) {
        // A second of looper time runs work still posted from earlier taps; the idle after the
        // click runs what the click posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the favorite tasks' threads finish and their results arrive. */
    private void awaitTasks() throws InterruptedException {
        // Twenty rounds of 50 ms give the tasks about a second of wall clock, and the looper is
        // idled after each round to deliver their results.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void playShowsTheFirstSong() {
        assertTrue(PlayerManager.isPlaying());
        assertEquals("Alpha", text(ViewIds.songTitleId));
        assertEquals("Anna", text(ViewIds.songArtistId));
        assertEquals("0:20", text(ViewIds.endTimeId));
        assertEquals(activity.getString(R.string.pause), text(ViewIds.playPauseButtonId));
    }

    @Test
    public void controlsMoveThroughTheQueue() {
        tap(ViewIds.nextButtonId);
        assertEquals("Beta", text(ViewIds.songTitleId));
        tap(ViewIds.previousButtonId);
        tap(ViewIds.previousButtonId);
        assertEquals("Gamma", text(ViewIds.songTitleId));
        tap(ViewIds.playPauseButtonId);
        assertFalse(PlayerManager.isPlaying());
        assertEquals(activity.getString(R.string.play), text(ViewIds.playPauseButtonId));
    }

    @Test
    public void seekBarMovesThePosition() {
        // Child 1 of the seek-bar layout is the SeekBar. The listener is called with 12000 and
        // fromUser true, and the BASS channel's byte position, turned into seconds, must be 12
        // within 0.01.
        SeekBar bar = (SeekBar) ((ViewGroup) activity.findViewById(ViewIds.seekBarLayoutId)).getChildAt(1);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 12000, true);
        int channel = PlayerManager.getCurrent().getChannel();
        double seconds = BASS.BASS_ChannelBytes2Seconds(channel,
                BASS.BASS_ChannelGetPosition(channel, BASS.BASS_POS_BYTE));
        assertEquals(12.0, seconds, 0.01);
    }

    @Test
    public void queueMarksTheCurrentSongAndPlaysATappedRow() throws InterruptedException {
        tap(ViewIds.nextButtonId);
        tapAfterGuard(ViewIds.playlistButtonId);
        PopupWindow sheet = shadowOf(activity.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) sheet.getContentView();
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.play_bg).getVisibility());
        }
        list.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Gamma", text(ViewIds.songTitleId));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void favoriteButtonAddsAndRemovesAndTheFavoritesRowCountFollows() throws InterruptedException {
        tapAfterGuard(ViewIds.libraryIconId);
        // open also makes the library the screen that settle draws in favoritesCount.
        LibraryActivityTest.open(Robolectric.buildActivity(LibraryActivity.class, shadowOf(activity).getNextStartedActivity()));
        tap(ViewIds.favoriteButtonId);
        awaitTasks();
        assertEquals("Alpha", FavoriteQuery.getFavorites(activity).get(0).title);
        assertTrue(activity.findViewById(ViewIds.favoriteButtonId).isSelected());
        assertEquals(" 1 track", favoritesCount());
        tap(ViewIds.favoriteButtonId);
        awaitTasks();
        assertTrue(FavoriteQuery.getFavorites(activity).isEmpty());
        assertFalse(activity.findViewById(ViewIds.favoriteButtonId).isSelected());
        assertEquals(" 0 track", favoritesCount());
    }

    /** The count on the Favorites row of the library's Playlists page. */
    private static String favoritesCount() {
        // The settle lets the library's playlists page reload the new count before the row is
        // read.
        LibraryActivityTest.settle(300);
        View row = LibraryActivityTest.row(LibraryActivityTest.page(5), "Favorites");
        return ((TextView) row.findViewById(R.id.song_time)).getText().toString();
    }

    @Test
    public void shuffleFollowsItsTapWithNoSong() {
        PlayerManager.getPlayList().clear();
        tap(ViewIds.shuffleModeButtonId);
        assertTrue(activity.findViewById(ViewIds.shuffleModeButtonId).isSelected());
        tap(ViewIds.shuffleModeButtonId);
        assertFalse(activity.findViewById(ViewIds.shuffleModeButtonId).isSelected());
    }

    /** The colour in the middle of the page's artwork. */
    static int art(Activity page) {
        // The mainBackground view is drawn into a bitmap of its own size, and the centre pixel is
        // compared with a placeholder or with a solid colour.
        View art = page.findViewById(ViewIds.mainBackgroundId);
        Bitmap drawn = Bitmap.createBitmap(art.getWidth(), art.getHeight(), Bitmap.Config.ARGB_8888);
        art.draw(new Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    @Test
    public void theAlbumArtOfASongInsertedWithItShows() throws IOException {
        File cover = new File(activity.getFilesDir(), "cover.png");
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int placeholder = art(activity);
        Host.addSong("Delta", "Anna", "First", "Pop", 10, cover.getPath());
        tap(ViewIds.nextButtonId);
        assertEquals(Color.RED, art(activity));
        tap(ViewIds.nextButtonId);
        assertEquals(placeholder, art(activity));
    }

    /** Options, Artwork, then the artwork menu's button labelled label. */
    private void artworkMenu(String label) throws InterruptedException {
        // Tile 2 of the options sheet opens the artwork dialog. Each touchable there is cast to
        // TextView, and every one whose text matches label is clicked.
        tapAfterGuard(ViewIds.optionButtonId);
        ((RecyclerView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recyclerview)).getChildAt(2).performClick();
        for (View button : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (label.equals(((TextView) button).getText().toString())) button.performClick();
        }
    }

    @Test
    public void aPickedFoundAndResetArtworkShowsOnThePage() throws Exception {
        ImageSearchServer images = new ImageSearchServer();
        images.http.start();
        InternetArtworkActivity.searchUrl = images.address + "search?q=";
        Host.addSong("River Song", "Tom", "Third", "Folk", 10);
        PlayerManager.getPlayList().clear();
        tap(ViewIds.playPauseButtonId);
        // Previous from the first song wraps to the last one, River Song.
        tap(ViewIds.previousButtonId);
        assertEquals("River Song", text(ViewIds.songTitleId));
        int placeholder = art(activity);

        artworkMenu("Choose from gallery");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(images.address + "night-drive.png")));
        awaitTasks();
        assertEquals(Color.BLUE, art(activity));
        Host.screenshot(activity, "player_artwork");

        artworkMenu("Search online");
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        InternetArtworkActivity searching = Robolectric.buildActivity(InternetArtworkActivity.class, search).setup().get();
        ListView found = searching.findViewById(R.id.artwork_list);
        // This waits up to 100 rounds of about a second each for the search to show a result.
        for (int i = 0; i < 100 && found.getCount() < 1; i++) awaitTasks();
        found.performItemClick(null, 0, 0);
        // The search screen's result code is passed back by hand with no data, and the chosen
        // image is then read by the player.
        shadowOf(activity).receiveResult(search, shadowOf(searching).getResultCode(), null);
        awaitTasks();
        assertEquals(Color.GREEN, art(activity));

        artworkMenu("Reset artwork");
        awaitTasks();
        assertEquals(placeholder, art(activity));
        images.http.stop(0);
    }

    @Test
    public void shakePlaysTheNextSong() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added, then the activity is paused and resumed, then two seconds of
        // looper time pass before the event is sent. The test expects the shake to move from Alpha
        // to Beta.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        activity.onPause();
        activity.onResume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{25f, 5f, 9.8f}).build());
        ShadowLooper.idleMainLooper();
        assertEquals("Beta", text(ViewIds.songTitleId));
    }

    @Test
    public void levelMeterFollowsTheSamples() {
        // After this tap the meter is drawn at 2 ms and at 3 ms into the song, and the bar widths
        // must differ.
        tap(ViewIds.playPauseButtonId);
        assertNotEquals(meterWidthAt(3), meterWidthAt(2));
    }

    @Test
    public void silenceFillsHalfTheLevelMeter() {
        // At position 0 the bar fills half the meter, within a fifteenth of its width. For a 300
        // px meter that is 150 ± 20.
        assertEquals(meter().getWidth() / 2, meterWidthAt(0), meter().getWidth() / 15);
    }

    private LeftVisualizerView meter() {
        // This returns the last LeftVisualizerView among the play root's direct children, or null
        // if there is none.
        LeftVisualizerView meter = null;
        ViewGroup root = activity.findViewById(ViewIds.playViewRootId);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof LeftVisualizerView) meter = (LeftVisualizerView) root.getChildAt(i);
        }
        return meter;
    }

    /** Width of the drawn bar with the song at millis. */
    private int meterWidthAt(int millis) {
        PlayerManager.seekTo(millis);
        LeftVisualizerView meter = meter();
        Bitmap bitmap = Bitmap.createBitmap(meter.getWidth(), meter.getHeight(), Bitmap.Config.ARGB_8888);
        meter.draw(new Canvas(bitmap));
        int width = 0;
        while (width < bitmap.getWidth() && bitmap.getPixel(width, bitmap.getHeight() / 2) != 0) width++;
        return width;
    }

    @Test
    public void withNoSongTheOptionsRingtoneEntrySaysNotFound() throws InterruptedException {
        PlayerManager.getPlayList().clear();
        tapAfterGuard(ViewIds.optionButtonId);
        PopupWindow sheet = shadowOf(activity.getApplication()).getLatestPopupWindow();
        RecyclerView tiles = sheet.getContentView().findViewById(R.id.recyclerview);
        tiles.getChildAt(3).performClick();
        assertEquals(activity.getString(R.string.not_found), ShadowToast.getTextOfLatestToast());
    }
}
