/*
 * Drives the tempo popup of a playing song by hand. It starts playback and the main activity, taps
 * the tempo button and takes the popup Robolectric saw last. It then moves the popup's seek bar
 * and taps reset, each time checking the BASS tempo attribute, the popup's label and the page's
 * tempo text.
 */
package fenvaro.music.player.effects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.un4seen.bass.BASS;

import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.utils.ViewIds;
import fenvaro.music.player.widget.popup.TempoPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/** The player page's tempo bar on a playing song. */
@RunWith(RobolectricTestRunner.class)
public class TempoPopupTest {
    @Test
    public void tempoBarSetsTheTempoAndResetReturnsToOneX() throws InterruptedException {
        Fx.playSongs();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(600);
        activity.findViewById(ViewIds.tempoButtonId).performClick();
        TempoPopup popup = (TempoPopup) shadowOf(activity.getApplication()).getLatestPopupWindow();
        TextView pageTempo = activity.findViewById(ViewIds.tempoValueId);
        SeekBar bar = popup.getContentView().findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Start and stop tracking wrap the progress change, so the listener gets a whole drag as a
        // touch would give, not only the new progress.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(45);
        listener.onStopTrackingTouch(bar);
        // BASS's tempo attribute is a percent change, so 50 means one and a half times the speed.
        // That is the 1.5x both labels show for progress 45.
        assertEquals(50f, Fx.attribute(BASS.BASS_ATTRIB_TEMPO), 0.01f);
        TextView label = popup.getContentView().findViewById(R.id.tempo_val);
        assertEquals("Tempo : 1.5x", label.getText().toString());
        // The page text is read only after the main looper has run its queued work, while the
        // popup label is read at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.5x", pageTempo.getText().toString());

        popup.getContentView().findViewById(R.id.iv_reset).performClick();
        assertEquals(0f, Fx.attribute(BASS.BASS_ATTRIB_TEMPO), 0.01f);
        assertEquals("Tempo : 1.0x", label.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0x", pageTempo.getText().toString());
    }
}
