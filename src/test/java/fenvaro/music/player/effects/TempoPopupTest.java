package fenvaro.music.player.effects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.un4seen.bass.BASS;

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
    public void tempoBarSetsTheTempoAndResetReturnsToOneX() {
        Fx.playSongs();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TempoPopup popup = new TempoPopup(activity);
        popup.showAnchored(activity, activity.getWindow().getDecorView());
        SeekBar bar = (SeekBar) popup.getContentView().findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(45);
        listener.onStopTrackingTouch(bar);
        assertEquals(50f, Fx.attribute(BASS.BASS_ATTRIB_TEMPO), 0.01f);
        TextView label = (TextView) popup.getContentView().findViewById(R.id.tempo_val);
        assertEquals("Tempo : 1.5x", label.getText().toString());

        popup.getContentView().findViewById(R.id.iv_reset).performClick();
        assertEquals(0f, Fx.attribute(BASS.BASS_ATTRIB_TEMPO), 0.01f);
        assertEquals("Tempo : 1.0x", label.getText().toString());
    }
}
