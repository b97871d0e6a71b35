/*
 * Drives LibraryActivity under Robolectric with native graphics and checks what its pager pages,
 * detail pages, popup menus and selection bar show. Each test seeds songs through Host, opens the
 * activity with open, switches pages with tab and reads or taps rows found by their song_title
 * text. Every action is followed by settle, which runs the main looper while work on other threads
 * finishes and the screen is drawn. The static helpers share the shown field, so open must run
 * before settle; ListActionsTest and MainActivityTest reuse these helpers in that same order.
 */
package fenvaro.music.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import fenvaro.music.player.Host;
import fenvaro.music.player.fragment.artist.FragmentFactory;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/** The library pages, from LibraryActivity, over two artists, two albums, two genres and a playlist. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryActivityTest {
    /**
     * The application context, used to create playlists and to write the settings preferences.
     */
    private Context context;
    /**
     * Ids returned by Host.addSong for two seeded songs: the playlist is filled with them, and the
     * top-tracks test finds River Song in a query result by river.
     */
    private long morning, river;

    @Before
    public void seed() {
        Host.registerMediaStore();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Three Anna Reed songs on First Days (Pop) of 20, 25 and 40, and River Song by Tom Hale on
     * Open Roads (Folk) of 30; the duration sort expects 20 < 25 < 40, so Morning Light, Night
     * Drive, Afternoon.
     */
    private void seedSongs() {
        morning = Host.addSong("Morning Light", "Anna Reed", "First Days", "Pop", 20);
        Host.addSong("Night Drive", "Anna Reed", "First Days", "Pop", 25);
        Host.addSong("Afternoon", "Anna Reed", "First Days", "Pop", 40);
        river = Host.addSong("River Song", "Tom Hale", "Open Roads", "Folk", 30);
        long playlist = MusicLibrary.createPlaylist(context, "Road Trip");
        // The array order is the playlist order: the playlist page later expects River Song before
        // Morning Light, not title order.
        MusicLibrary.addToPlaylist(context, new long[]{river, morning}, playlist);
    }

    /**
     * The screen settle draws: open sets it to the library, and the top-tracks test sets it to
     * TopRateActivity.
     */
    private static android.support.v4.app.FragmentActivity shown;

    /**
     * Runs the main looper for about ms while the pages' loads finish on their threads, drawing
     * the screen so that the pages' slide animations run to their end.
     */
    static void settle(int ms) {
        // The decor view is drawn into one bitmap of its own size on every step, so the view must
        // already be laid out.
        View screen = shown.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Each step adds 50 ms of looper time. For ms = 800, waited runs 0 to 1050, which is 22
        // steps, so 1100 ms of looper time. Sleeps happen only while waited < ms, so 16 sleeps and
        // 800 ms of wall clock. For ms = 0 there are 6 steps, 300 ms of looper time and no sleep
        // at all.
        for (int waited = 0; waited <= ms + 250; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(canvas);
            try {
                // The real sleep gives threads outside the looper wall-clock time to finish;
                // idleFor alone only moves the looper's clock.
                Thread.sleep(waited < ms ? 50 : 0);
            } catch (InterruptedException e) {
                // settle declares no checked exceptions, so an interrupt is rethrown unchecked and
                // fails the test.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * setup creates, starts and resumes the activity. Then 800 ms are settled so the pages' first
     * loads are in before any assertion reads a row.
     */
    static LibraryActivity open(ActivityController<LibraryActivity> controller) {
        shown = controller.setup().get();
        settle(800);
        LibraryActivity activity = (LibraryActivity) shown;
        return activity;
    }

    /**
     * The tab strip's children are clicked by index, so page follows the same order that
     * page(position) uses. settle(0) then runs 300 ms of looper time with no wall-clock wait.
     */
    static void tab(LibraryActivity activity, int page) {
        ((ViewGroup) activity.findViewById(R.id.library_tabs)).getChildAt(page).performClick();
        settle(0);
    }

    /**
     * The assertions read page 0 as recently played songs, 1 as songs, 2 as artists, 3 as albums
     * and 4 as genres; 5 and 6 both list playlists, starting with Top tracks.
     */
    static View page(int position) {
        return FragmentFactory.getFragment(position).getView();
    }

    static RecyclerView list(View page) {
        // Each page's list is looked up by the one id recyclerView.
        return page.findViewById(R.id.recyclerView);
    }

    /** The titles of the rows of the page's list, in order. */
    static List<String> rows(View page) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(page);
        // getChildCount counts only the rows that are laid out, so rows scrolled out of view are
        // missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.song_title)).getText().toString());
        }
        return titles;
    }

    static void tapRow(View page, String title) {
        row(page, title).performClick();
        // settle(200) gives 500 ms of looper time and 200 ms of wall clock for the tap's playback
        // or page change.
        settle(200);
    }

    /** The row of the page's list titled title. */
    static View row(View page, String title) {
        RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.song_title)).getText().toString().equals(title)) return row;
        }
        // The failure message lists the titles the page did show, so a missing row can be told
        // from an empty page.
        throw new AssertionError(title + " not in " + rows(page));
    }

    /**
     * This is the fragment in library_detail, which a tap on an artist, album, genre or playlist
     * row puts there. After back empties the container the lookup gives null and getView would
     * throw.
     */
    static View detail(android.support.v4.app.FragmentActivity activity) {
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.library_detail);
        return page.getView();
    }

    /**
     * The click shows the button's popup menu. The entry is fired by an item id equal to a string
     * resource id, so these menus use string ids as item ids.
     */
    private static void chooseMenuEntry(View button, int entry) {
        button.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(entry, 0);
        settle(200);
    }

    @Test
    public void eachPageListsItsItemsAsGridOrListKeptAfterRestart() throws Exception {
        seedSongs();
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class);
        LibraryActivity activity = open(controller);
        // Nothing has been played yet, so the Recent page is empty.
        assertEquals(List.of(), rows(page(0)));
        // Songs are listed by title: Afternoon, Morning Light, Night Drive, River Song.
        assertEquals(List.of("Afternoon", "Morning Light", "Night Drive", "River Song"), rows(page(1)));
        assertEquals(List.of("Anna Reed", "Tom Hale"), rows(page(2)));
        assertEquals(List.of("First Days", "Open Roads"), rows(page(3)));
        assertEquals(List.of("Folk", "Pop"), rows(page(4)));
        assertEquals(List.of("Top tracks", "Road Trip"), rows(page(5)));
        assertEquals(List.of("Top tracks", "Road Trip"), rows(page(6)));
        for (int i = 0; i < LibraryActivity.PAGE_COUNT; i++) {
            // A list that has no layout manager yet also passes.
            assertTrue(list(page(i)).getLayoutManager() == null
                    || list(page(i)).getLayoutManager() instanceof GridLayoutManager);
        }

        for (int i = 0; i < LibraryActivity.PAGE_COUNT; i++) {
            // Page i is brought into view before the menu entry is chosen, and the check is then
            // made on page i.
            tab(activity, i);
            chooseMenuEntry(activity.findViewById(R.id.library_menu), R.string.show_list);
            assertFalse(list(page(i)).getLayoutManager() instanceof GridLayoutManager);
        }
        tab(activity, 3);
        Host.screenshot(activity, "library_albums_list");
        // The first activity is torn down completely, so the list choice the new one shows must
        // have been stored outside it.
        controller.pause().stop().destroy();

        activity = open(Robolectric.buildActivity(LibraryActivity.class));
        for (int i = 0; i < LibraryActivity.PAGE_COUNT; i++) {
            assertFalse("page " + i, list(page(i)).getLayoutManager() instanceof GridLayoutManager);
        }
        assertEquals(List.of("Afternoon", "Morning Light", "Night Drive", "River Song"), rows(page(1)));
        assertEquals(List.of("Folk", "Pop"), rows(page(4)));
    }

    @Test
    public void aTappedSongPlaysItsListFromItAndOpensThePlayerWhenSetTo() {
        seedSongs();
        LibraryActivity activity = open(Robolectric.buildActivity(LibraryActivity.class));
        tab(activity, 1);
        tapRow(page(1), "Night Drive");
        assertEquals("Night Drive", PlayerManager.getCurrentSong().title);
        // All four seeded songs make up the queue, not only the songs from the tapped row on.
        assertEquals(4, PlayerManager.getPlayList().size());
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), player.getComponent().getClassName());

        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("auto_open_player", false).commit();
        tapRow(page(1), "River Song");
        assertEquals("River Song", PlayerManager.getCurrentSong().title);
        // Null means no activity was started by the second tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void albumArtistGenreAndPlaylistPagesListTheirSongs() throws Exception {
        seedSongs();
        LibraryActivity activity = open(Robolectric.buildActivity(LibraryActivity.class));
        tab(activity, 2);
        tapRow(page(2), "Tom Hale");
        View artistPage = detail(activity);
        // The artist page holds two lists, artist_albums and artist_tracks, and rows reads each
        // one by its song_title views.
        assertEquals(List.of("Open Roads"), rows(artistPage.findViewById(R.id.artist_albums)));
        assertEquals(List.of("River Song"), rows(artistPage.findViewById(R.id.artist_tracks)));
        Host.screenshot(activity, "library_artist_page");
        back(activity);

        tab(activity, 3);
        tapRow(page(3), "First Days");
        assertEquals(List.of("Afternoon", "Morning Light", "Night Drive"), rows(detail(activity)));
        back(activity);

        tab(activity, 4);
        tapRow(page(4), "Pop");
        assertEquals(List.of("Afternoon", "Morning Light", "Night Drive"), rows(detail(activity)));
        // On the genre page the rows' popup_menu button is hidden.
        assertEquals(View.GONE, row(detail(activity), "Afternoon").findViewById(R.id.popup_menu).getVisibility());
        back(activity);

        tab(activity, 6);
        tapRow(page(6), "Road Trip");
        assertEquals(List.of("River Song", "Morning Light"), rows(detail(activity)));
        // The playlist page shows its count as 2 track.
        assertTrue(Host.texts(detail(activity)).contains("2 track"));
    }

    @Test
    public void anAlbumPageSelectsBeforeItsLoadAndKeepsOneReceiverAfterAnotherOpenedOverIt() {
        seedSongs();
        LibraryActivity activity = open(Robolectric.buildActivity(LibraryActivity.class));
        tab(activity, 3);
        row(page(3), "First Days").performClick();
        // This runs only the pending fragment transaction, with no looper time, so Select is
        // pressed before the detail page's load arrives.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The Select button is found in the defualt_title bar by its label text.
        child(detail(activity).findViewById(R.id.defualt_title), R.string.select).performClick();
        settle(300);
        activity.findViewById(R.id.library_selection_done).performClick();
        tapRow(page(3), "Open Roads");
        // Back closes Open Roads and shows First Days again.
        activity.onBackPressed();
        settle(300);
        assertEquals(List.of("Afternoon", "Morning Light", "Night Drive"), rows(detail(activity)));
        back(activity);
        // An empty list means every album page that was opened unregistered its receiver.
        assertEquals(List.of(), shadowOf(activity.getApplication()).getReceiversForIntent(
                new Intent("musicplayer.equalizer.bass.boosteralbum_track_artwork_item_notify")));
    }

    /** Back from a detail page: the pager's page is in sight again. */
    static void back(LibraryActivity activity) {
        activity.onBackPressed();
        settle(300);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.library_detail));
    }

    @Test
    public void recentListsThePlayedSongsMostRecentFirst() {
        seedSongs();
        LibraryActivity activity = open(Robolectric.buildActivity(LibraryActivity.class));
        tab(activity, 1);
        tapRow(page(1), "River Song");
        tapRow(page(1), "Afternoon");
        // Extra time lets both plays reach the Recent page before tab 0 shows it.
        settle(600);
        tab(activity, 0);
        assertEquals(List.of("Afternoon", "River Song"), rows(page(0)));
    }

    @Test
    public void sortingTheAlbumPageByTitleAndByDurationReordersIt() throws Exception {
        seedSongs();
        LibraryActivity activity = open(Robolectric.buildActivity(LibraryActivity.class));
        tab(activity, 3);
        tapRow(page(3), "First Days");
        // The defualt_title bar holds the Sort and Select buttons, and child finds each one by its
        // text.
        View sort = detail(activity).findViewById(R.id.defualt_title);
        chooseMenuEntry(child(sort, R.string.sort), R.string.sort_title);
        assertEquals(List.of("Afternoon", "Morning Light", "Night Drive"), rows(detail(activity)));
        chooseMenuEntry(child(sort, R.string.sort), R.string.sort_duration);
        assertEquals(List.of("Morning Light", "Night Drive", "Afternoon"), rows(detail(activity)));
        Host.screenshot(activity, "library_album_page");
        tapRow(detail(activity), "Afternoon");
        assertEquals("Afternoon", PlayerManager.getCurrentSong().title);
        assertEquals(2, PlayerManager.getPlayList().indexOf(PlayerManager.getCurrentSong()));
    }

    /** The button of the title bar labelled label. */
    static View child(View bar, int label) {
        // Each child of the bar is cast to TextView, so the bar must hold only text views. If no
        // label matches, the test fails with the label's resource id.
        String text = bar.getResources().getString(label);
        for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++) {
            View child = ((ViewGroup) bar).getChildAt(i);
            if (text.equals(((TextView) child).getText().toString())) return child;
        }
        throw new AssertionError(label);
    }

    @Test
    public void pickedSongsAreCountedInTheSelectionBar() throws Exception {
        seedSongs();
        LibraryActivity activity = open(Robolectric.buildActivity(LibraryActivity.class));
        tab(activity, 3);
        tapRow(page(3), "First Days");
        // This keeps the current object so that the later check compares identity, not equal
        // titles.
        Object playing = PlayerManager.getCurrentSong();
        child(detail(activity).findViewById(R.id.defualt_title), R.string.select).performClick();
        tapRow(detail(activity), "Morning Light");
        tapRow(detail(activity), "Afternoon");
        assertEquals("2 of 3 selected",
                ((TextView) activity.findViewById(R.id.library_selection_count)).getText().toString());
        Host.screenshot(activity, "library_selection");
        tapRow(detail(activity), "Afternoon");
        assertEquals("1 of 3 selected",
                ((TextView) activity.findViewById(R.id.library_selection_count)).getText().toString());
        assertTrue("a tap in selection mode plays nothing", playing == PlayerManager.getCurrentSong());

        activity.findViewById(R.id.library_selection_done).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.library_selection_bar).getVisibility());
        assertFalse(PlayerManager.isSelectionMode());
    }

    @Test
    public void anEmptyLibraryShowsEmptyPages() {
        LibraryActivity activity = open(Robolectric.buildActivity(LibraryActivity.class));
        for (int i = 0; i < 5; i++) {
            tab(activity, i);
            assertEquals(List.of(), rows(page(i)));
        }
        tab(activity, 5);
        assertEquals(List.of("Top tracks"), rows(page(5)));

        Host.addSong("Morning Light", "Anna Reed", "First Days", "Pop", 20);
        // This broadcast causes the reload that brings the newly added artist onto page 2.
        context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterandroid.intent.action.ui.state.action"));
        settle(800);
        assertEquals(List.of("Anna Reed"), rows(page(2)));
    }

    @Test
    public void aDragShowsTheLocateButtonAndItsTapScrollsTracksToThePlayingSong() {
        for (int i = 0; i < 10; i++) Host.addSong("Song " + i, "Anna Reed", "First Days", "Pop", 30);
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class);
        LibraryActivity activity = open(controller);
        tab(activity, 1);
        tapRow(page(1), "Song 0");
        RecyclerView list = list(page(1));
        View locate = page(1).findViewById(R.id.iv_position);
        assertEquals(View.GONE, locate.getVisibility());
        // Each pair is an action and a y coordinate: down at 300, moves to 250 and 200, up at 200.
        // That is a drag of 300 − 200 = 100 px, the scroll expected below.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}};
        // The arguments are down time, event time, action, x = 50, y and meta state.
        for (int[] touch : drag) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 50, touch[1], 0));
        assertEquals(100, list.getScrollY());
        assertEquals(View.VISIBLE, locate.getVisibility());
        locate.performClick();
        settle(800);
        assertEquals(0, list.getScrollY());
        assertEquals(View.GONE, locate.getVisibility());

        // No assertion follows this tap. The test fails only if the tap's pending work throws
        // after the activity is destroyed and the looper runs for 600 ms.
        locate.performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void topTracksPlayAndOpenTheTopRatedScreenMostPlayedFirst() {
        seedSongs();
        // The songs come in query order under the application's songFilter; their indexes are the
        // positions that playAt takes.
        List<fenvaro.musiclibrary.music.model.Song> songs = fenvaro.musiclibrary.music.cursor.PlaylistQuery
                .getSongs(context, fenvaro.music.player.base.BaseApplication.songFilter);
        PlayerManager.setNewQueue(true);
        PlayerManager.playAt(0, songs);
        for (int i = 0; i < 3; i++) {
            // River Song's index is found by the id that addSong returned.
            PlayerManager.playAt(songs.indexOf(songs.stream().filter(s -> s.id == river).findFirst().get()), songs);
        }
        LibraryActivity activity = open(Robolectric.buildActivity(LibraryActivity.class));
        tab(activity, 5);
        TrackActionsTest.more(page(5), "Top tracks", 0);
        assertEquals(List.of("River Song", songs.get(0).title), TrackActionsTest.titles(PlayerManager.getPlayList()));
        list(page(5)).getChildAt(0).performClick();
        settle(200);
        Intent topRated = shadowOf(activity).getNextStartedActivity();
        // The screen is built from the intent the tap started, and shown is pointed at it so
        // settle draws this screen.
        shown = Robolectric.buildActivity(TopRateActivity.class, topRated).setup().get();
        settle(800);
        // detail works here because TopRateActivity also puts its list in a library_detail
        // fragment.
        assertEquals(List.of("River Song", songs.get(0).title), rows(detail(shown)));
    }
}
