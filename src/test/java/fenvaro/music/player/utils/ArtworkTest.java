package fenvaro.music.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import fenvaro.music.player.Host;
import fenvaro.music.player.activity.InternetArtworkActivity;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.musiclibrary.music.dialog.TripleButtonDialog;

import java.net.InetSocketAddress;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ArtworkTest {
    private static final long ALBUM = 42;
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    /** The artwork menu of an album row (type 3, list position 4), as the album pages open it. */
    private TripleButtonDialog showArtworkMenu(final Activity activity) {
        TripleButtonDialog dialog = new TripleButtonDialog(activity, activity.getString(R.string.button1),
                activity.getString(R.string.button2), activity.getString(R.string.button3),
                activity.getString(R.string.artist_work), activity.getString(R.string.artist_work_tip),
                0xff2e7dd7, 0xff000000, 0xffffffff, false, true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setListener(new TripleButtonDialog.Listener() {
            public void onFirstButton() { ArtworkUtils.pickArtwork(activity, ALBUM, 4, 3); }
            public void onSecondButton() { ArtworkUtils.startInternetArtwork(activity, 3, ALBUM, 4, "Dawn"); }
            public void onThirdButton() { ArtworkUtils.resetArtwork(null, 3, ALBUM); }
        });
        return dialog;
    }

    private static void tap(View root, String label) {
        for (View view : root.getTouchables()) {
            if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private Intent lastArtworkBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("musicplayer.equalizer.bass.boosteralbum_artwork_item_notify", last.getAction());
        return last;
    }

    @Test
    public void menuButtonsRunGalleryOnlineAndResetAsLabelled() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        View menu = showArtworkMenu(activity).getWindow().getDecorView();

        tap(menu, "Choose from gallery");
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(1020, pick.requestCode);
        // What the activities do with the picked image
        ArtworkUtils.setArtwork(activity, 3, ALBUM, 4, "content://media/external/images/media/7");
        assertEquals("content://media/external/images/media/7", preferences.getArtwork("album", ALBUM));
        assertEquals(4, lastArtworkBroadcast().getIntExtra("artwork_position", -1));

        tap(menu, "Search online");
        ShadowActivity.IntentForResult search = shadow.getNextStartedActivityForResult();
        assertEquals(InternetArtworkActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("Dawn", search.intent.getBundleExtra("artwork_bundle").getString("artwork"));
        assertEquals(1021, search.requestCode);

        tap(menu, "Reset artwork");
        assertEquals("", preferences.getArtwork("album", ALBUM));
    }

    @Test
    public void onlineSearchListsTheResultsAndStoresTheChosenOne() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String images = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/";
        server.createContext("/search", exchange -> {
            byte[] body = ("Dawn".equals(exchange.getRequestURI().getQuery().substring(2))
                    ? images + "dawn-1.png\n" + images + "dawn-2.png\n" : "").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            InternetArtworkActivity.searchUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/search?q=";
            Activity library = Robolectric.setupActivity(MainActivity.class);
            ArtworkUtils.startInternetArtwork(library, 3, ALBUM, 4, "Dawn");
            Intent intent = shadowOf(library).getNextStartedActivityForResult().intent;
            InternetArtworkActivity activity = Robolectric.buildActivity(InternetArtworkActivity.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.artwork_list);
            for (int i = 0; i < 100 && list.getCount() < 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, list.getCount());
            assertTrue(Host.texts(activity.getWindow().getDecorView()).contains(images + "dawn-2.png"));

            list.performItemClick(list.getChildAt(1), 1, 1);
            assertEquals(images + "dawn-2.png", preferences.getArtwork("album", ALBUM));
            assertEquals(4, lastArtworkBroadcast().getIntExtra("artwork_position", -1));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
