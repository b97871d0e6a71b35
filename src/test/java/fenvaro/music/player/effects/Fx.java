package fenvaro.music.player.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.un4seen.bass.BASS;

import fenvaro.music.player.Host;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.widget.RotatView;
import fenvaro.musiclibrary.music.cursor.PlaylistQuery;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;

/** A playing song, and what its channel holds: attributes and the parameters of its FX. */
class Fx {
    /**
     * Two songs, so next() has a second song to move to.
     */
    static void playSongs() {
        Host.registerMediaStore();
        Host.addSong("Alpha", "Ann", "First", "Pop", 30);
        Host.addSong("Bravo", "Bob", "Second", "Rock", 30);
        PlayerManager.setNewQueue(true);
        PlayerManager.playAt(0, PlaylistQuery.getSongs(RuntimeEnvironment.getApplication(), BaseApplication.songFilter));
    }

    static int channel() {
        // Always the current song's channel, so after next() every read goes to the new channel.
        return PlayerManager.getCurrent().getChannel();
    }

    static float attribute(int attrib) {
        BASS.FloatValue value = new BASS.FloatValue();
        BASS.BASS_ChannelGetAttribute(channel(), attrib, value);
        return value.value;
    }

    /** The parameters of the FX of type on the channel (index-th of that type), or null. */
    static <T> T params(int type, int index, T params) {
        int[] handles = BASS.fxHandles(channel(), type);
        // Null when the channel holds fewer FX of that type than index + 1.
        if (handles.length <= index) return null;
        BASS.BASS_FXGetParameters(handles[index], params);
        return params;
    }

    static int count(int type) {
        return BASS.fxHandles(channel(), type).length;
    }

    /** Turns a knob to degree by a touch down and a lift at that place of its ring. */
    static void turn(RotatView knob, float degree) {
        // Degree 0 sits 14 degrees clockwise from straight below the centre, and higher degrees go
        // on clockwise. The touch lands a third of the width out from the centre.
        double angle = Math.toRadians(degree + 14);
        float r = knob.getWidth() / 3f;
        float x = (float) (knob.getWidth() / 2f - Math.sin(angle) * r);
        float y = (float) (knob.getHeight() / 2f + Math.cos(angle) * r);
        touch(knob, MotionEvent.ACTION_DOWN, x, y);
        touch(knob, MotionEvent.ACTION_UP, x, y);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with no meta state, recycled once it is dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Draws a popup's window into target/NAME.png. */
    static void shot(View content, String name) throws IOException {
        // The root view is drawn, so the whole popup window goes in the image, not just its
        // content.
        View root = content.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
