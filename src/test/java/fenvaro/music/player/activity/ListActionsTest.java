/*
 * Checks the more sheets of LibraryActivity's album, artist, genre and playlist rows and the
 * artwork drawn on rows. It reuses LibraryActivityTest's helpers and TrackActionsTest's more and
 * titles. Each test starts with four songs by three artists on three albums, a Favorites playlist,
 * a Road Trip playlist holding River Song, and the activity already open. more picks a sheet entry
 * by index, and confirm, name or artworkMenu then answer the dialog that entry opens. Shuffle is
 * turned off after each test because the genre row's play entry turns it on.
 */
package fenvaro.music.player.activity;

import static fenvaro.music.player.activity.LibraryActivityTest.open;
import static fenvaro.music.player.activity.LibraryActivityTest.page;
import static fenvaro.music.player.activity.LibraryActivityTest.row;
import static fenvaro.music.player.activity.LibraryActivityTest.rows;
import static fenvaro.music.player.activity.LibraryActivityTest.settle;
import static fenvaro.music.player.activity.LibraryActivityTest.tab;
import static fenvaro.music.player.activity.TrackActionsTest.more;
import static fenvaro.music.player.activity.TrackActionsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import fenvaro.music.player.Host;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import server.ImageSearchServer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "more" sheets of the album, artist, genre and playlist rows of LibraryActivity, and row artwork. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListActionsTest {
    /**
     * The application context, used to create playlists and to read the files directory.
     */
    private Context context;
    /**
     * Opened in seed after the library is seeded, and shared by the tests.
     */
    private LibraryActivity activity;

    @Before
    public void seed() {
        Host.registerMediaStore();
        context = RuntimeEnvironment.getApplication();
        Host.addSong("Morning Light", "Anna Reed", "First Days", "Pop", 20);
        Host.addSong("Night Drive", "Anna Reed", "First Days", "Pop", 25);
        long river = Host.addSong("River Song", "Tom Hale", "Open Roads", "Folk", 30);
        Host.addSong("Sea Breeze", "Cleo Marsh", "Blue Coast", "Jazz", 35);
        // Favorites is created under its string-resource name; the playlist test checks that this
        // row refuses rename and delete.
        MusicLibrary.createPlaylist(context, context.getString(R.string.favorites));
        // createPlaylist returns the new playlist's id, and addToPlaylist puts River Song into it.
        MusicLibrary.addToPlaylist(context, new long[]{river}, MusicLibrary.createPlaylist(context, "Road Trip"));
        PlayerManager.setNewQueue(true);
        // The activity is opened last, so its first loads already see the seeded songs and
        // playlists.
        activity = open(Robolectric.buildActivity(LibraryActivity.class));
    }

    @After
    public void unshuffle() {
        PlayerManager.setShuffle(false);
    }

    private static void confirm(int button) {
        // The delete dialog's buttons have the library module's ids cancel and comfirm. 800 ms of
        // wall clock then let the delete and the page reloads finish.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        settle(800);
    }

    @Test
    public void albumArtistAndGenreRowsPlayAndDeleteTheirSongs() {
        tab(activity, 4);
        more(page(4), "Pop", 0);
        assertTrue(PlayerManager.isShuffle());
        // Shuffle order varies, so the titles are compared after sorting.
        assertEquals(List.of("Morning Light", "Night Drive"), titles(PlayerManager.getPlayList()).stream().sorted().toList());

        tab(activity, 2);
        more(page(2), "Tom Hale", 0);
        assertEquals(List.of("River Song"), titles(PlayerManager.getPlayList()));
        more(page(2), "Tom Hale", 2);
        confirm(fenvaro.musiclibrary.R.id.cancel);
        assertEquals(List.of("Anna Reed", "Cleo Marsh", "Tom Hale"), rows(page(2)));
        more(page(2), "Tom Hale", 2);
        confirm(fenvaro.musiclibrary.R.id.comfirm);
        assertEquals(List.of("Anna Reed", "Cleo Marsh"), rows(page(2)));
        // Deleting also removes the song's file from the files directory.
        assertFalse(new File(context.getFilesDir(), "River_Song.wav").exists());
        // The queue held only River Song, so it is now empty.
        assertEquals(List.of(), titles(PlayerManager.getPlayList()));

        tab(activity, 3);
        assertEquals(List.of("Blue Coast", "First Days"), rows(page(3)));
        more(page(3), "First Days", 0);
        assertEquals(List.of("Morning Light", "Night Drive"), titles(PlayerManager.getPlayList()));
        more(page(3), "First Days", 2);
        confirm(fenvaro.musiclibrary.R.id.comfirm);
        assertEquals(List.of("Blue Coast"), rows(page(3)));
        assertEquals(List.of("Cleo Marsh"), rows(page(2)));
        assertEquals(List.of("Jazz"), rows(page(4)));
        assertEquals(List.of("Sea Breeze"), rows(page(1)));
    }

    private static void name(String text) {
        // This is the latest alert dialog; its custom view is the EditText that holds the name,
        // and the positive button saves it.
        AlertDialog naming = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = (EditText) shadowOf(naming).getView();
        field.setText(text);
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(400);
    }

    @Test
    public void playlistsAreCreatedFilledRenamedPlayedAndDeletedButNotFavorites() {
        tab(activity, 4);
        more(page(4), "Pop", 1);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        settle(0);
        name("Pop Mix");
        tab(activity, 6);
        // Favorites and Top tracks come first, then the other playlists by name.
        assertEquals(List.of("Favorites", "Top tracks", "Pop Mix", "Road Trip"), rows(page(6)));
        // The count text starts with a space and uses the plural for two.
        assertEquals(" 2 tracks", ((TextView) row(page(6), "Pop Mix").findViewById(R.id.song_time)).getText().toString());

        more(page(6), "Road Trip", 1);
        name("Highway");
        // After the rename, Highway sorts before Pop Mix.
        assertEquals(List.of("Favorites", "Top tracks", "Highway", "Pop Mix"), rows(page(6)));
        more(page(6), "Highway", 0);
        assertEquals(List.of("River Song"), titles(PlayerManager.getPlayList()));
        more(page(6), "Pop Mix", 2);
        confirm(fenvaro.musiclibrary.R.id.comfirm);
        assertEquals(List.of("Favorites", "Top tracks", "Highway"), rows(page(6)));

        more(page(6), "Favorites", 1);
        assertEquals("Favorites can't be renamed", ShadowToast.getTextOfLatestToast());
        more(page(6), "Favorites", 2);
        assertEquals("Favorites can't be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Favorites", "Top tracks", "Highway"), rows(page(6)));
    }

    /** The colour in the middle of the row's artwork. */
    private static int art(View row) {
        // The artwork view is drawn into a bitmap of its own size, and its centre pixel is
        // compared with a placeholder or with an image's solid colour.
        View art = row.findViewById(R.id.albumArt);
        Bitmap drawn = Bitmap.createBitmap(art.getWidth(), art.getHeight(), Bitmap.Config.ARGB_8888);
        art.draw(new Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    /** Opens the artwork menu of the row (sheet entry entry) and taps its button labelled label. */
    private static void artworkMenu(View page, String title, int entry, String label) {
        more(page, title, entry);
        // Only TextView touchables are compared. The first label that matches is clicked, and 600
        // ms are settled for the artwork to load.
        for (View button : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (button instanceof TextView && label.equals(((TextView) button).getText().toString())) {
                button.performClick();
                settle(600);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /**
     * The gallery answers with the uri of the chosen image; here one that the image-search
     * stand-in serves (the media-store stand-in holds no images).
     */
    private void pickFromGallery(String image) {
        // The next activity started for a result must be the gallery pick; it receives RESULT_OK
        // with the image's uri as data.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(image)));
        settle(800);
    }

    @Test
    public void artworkFromTheGalleryOrTheSearchShowsOnTheRowAndResetRemovesIt() throws Exception {
        ImageSearchServer server = new ImageSearchServer();
        server.http.start();
        try {
            String address = server.address;
            // searchUrl is static, so the search screen built later queries this server, with the
            // query text appended after q=.
            InternetArtworkActivity.searchUrl = address + "search?q=";
            tab(activity, 3);
            int placeholder = art(row(page(3), "First Days"));
            artworkMenu(page(3), "First Days", 1, "Choose from gallery");
            pickFromGallery(address + "morning-light.png");
            assertEquals(Color.YELLOW, art(row(page(3), "First Days")));
            artworkMenu(page(3), "First Days", 1, "Reset artwork");
            assertEquals(placeholder, art(row(page(3), "First Days")));

            tab(activity, 1);
            artworkMenu(page(1), "Night Drive", 0, "Choose from gallery");
            pickFromGallery(address + "river.png");
            assertEquals(Color.GREEN, art(row(page(1), "Night Drive")));
            artworkMenu(page(1), "Night Drive", 0, "Search online");
            Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
            InternetArtworkActivity searching = Robolectric.buildActivity(InternetArtworkActivity.class, search).setup().get();
            ListView found = searching.findViewById(R.id.artwork_list);
            // This runs up to 100 settle(0) calls, 300 ms of looper time each, until the search
            // shows a result.
            for (int i = 0; i < 100 && found.getCount() < 1; i++) settle(0);
            found.performItemClick(found.getChildAt(0), 0, 0);
            // Tapping a result finishes the search screen, and the settle that follows lets the
            // row pick up the chosen image.
            assertTrue(searching.isFinishing());
            settle(800);
            assertEquals(Color.BLUE, art(row(page(1), "Night Drive")));
        } finally {
            server.http.stop(0);
        }
    }
}
