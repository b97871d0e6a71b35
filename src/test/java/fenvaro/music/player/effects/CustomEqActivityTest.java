/*
 * Tests the sound-effect editor, CustomEqActivity, against the BASS channel of a playing song.
 * Each test starts from Fx.playSongs and an editor opened with pageType 1. It works the real
 * widgets with clicks, touch drags and knob turns, then reads attributes and FX parameters back
 * from the channel through Fx. Later tests also reopen the editor or skip to the next song to
 * check what was kept. SoundEffectPopupTest reuses click, dragBand, gain and the editor field on
 * editors it builds itself.
 */
package fenvaro.music.player.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import fenvaro.music.player.Host;
import fenvaro.music.player.activity.CustomEqActivity;
import fenvaro.music.player.data.EffectLoader;
import fenvaro.music.player.data.EffectStore;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.widget.PressButton;
import fenvaro.music.player.widget.RotatView;
import fenvaro.music.player.widget.VerticalSeekBar;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/** The sound-effect editor on a playing song: each control reaches the song's channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomEqActivityTest {
    /**
     * Package-private and reassignable so SoundEffectPopupTest can put in an editor it built from
     * a started intent and still use these helpers.
     */
    CustomEqActivity editor;

    @Before
    public void setUp() {
        Fx.playSongs();
        editor = open();
    }

    static CustomEqActivity open() {
        // A fresh editor reads the current state; the effect-group test relies on this to check
        // pressed buttons after reopening.
        return Robolectric.buildActivity(CustomEqActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomEqActivity.class).putExtra("pageType", 1)).setup().get();
    }

    void click(int id) {
        editor.findViewById(id).performClick();
        // Idling the main looper runs work the click posted, so the channel is updated before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RotatView knob(int id) {
        return editor.findViewById(id);
    }

    static float gain(int band) {
        // Fx.params returns null when the channel has fewer than band+1 peak-EQ FX, so this may be
        // called only while the equalizer is on.
        return Fx.params(BASS_FX.BASS_FX_BFX_PEAKEQ, band, new BASS_FX.BASS_BFX_PEAKEQ()).fGain;
    }

    /** Drags a band bar to progress (0.3 dB steps from -15 dB). */
    void dragBand(int id, int progress) {
        VerticalSeekBar bar = editor.findViewById(id);
        // The bar's top is its maximum, so y is measured down from it: progress 70 touches 30% of
        // the height below the top, which is -15 + 70 × 0.3 = 6 dB.
        float y = bar.getHeight() * (1 - progress / 100f);
        Fx.touch(bar, MotionEvent.ACTION_DOWN, 1, y);
        Fx.touch(bar, MotionEvent.ACTION_UP, 1, y);
    }

    /** Drags a seek bar to progress as a finger would: touch, move, lift. */
    private void drag(int id, int progress) {
        SeekBar bar = editor.findViewById(id);
        // Calling the listener's start and stop around setProgress brackets the change as a real
        // drag would, so work done on stop-tracking also runs.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void bandThreeAtSixDbReachesTheChannelAndMarksTheBandsCustom() throws Exception {
        click(R.id.equalizer_swicth);
        dragBand(R.id.bar3, 70);
        assertEquals(6f, gain(2), 0.01f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tv_custom).getVisibility());
        assertTrue(editor.findViewById(R.id.eq_save).isEnabled());
        Host.screenshot(editor, "effects_editor");
    }

    @Test
    public void bandsDraggedFromNormalToFlatAndBackAreSavedAsNormal() {
        int[] bars = {R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar8, R.id.bar9, R.id.bar10};
        // Progress 60, 57 and 53 give 3, 2.1 and 0.9 dB. The bands not listed are left where the
        // equalizer switch put them.
        int[] normal = {60, 57, 53, 53, 57, 60};
        click(R.id.equalizer_swicth);
        for (int bar : bars) dragBand(bar, 50);
        click(R.id.equalizer_swicth);
        click(R.id.equalizer_swicth);
        for (int i = 0; i < bars.length; i++) dragBand(bars[i], normal[i]);
        // Saved after toggling the equalizer off and on, so the expected preset index 0 (the
        // Normal tile) must come from matching the band levels.
        SoundEffectPopupTest.save(this, "Normal again");
        List<SoundEffect> effects = EffectStore.getInstance(editor).getEffects();
        SoundEffect saved = effects.get(effects.size() - 1);
        // Band 1 is stored at 1000 per dB, so 3 dB is saved as 3000.
        assertEquals(0, saved.getEqPresetIndex());
        assertEquals(3000f, saved.getBand1(), 0.01f);
    }

    @Test
    public void eachPresetTileSetsItsBands() {
        click(R.id.equalizer_swicth);
        int[] tiles = {R.id.ll_preset_normal, R.id.ll_preset_dance, R.id.ll_preset_folk, R.id.ll_preset_hip_hop,
                R.id.ll_preset_pop, R.id.ll_preset_classical, R.id.ll_preset_flat, R.id.ll_preset_heavy_metal,
                R.id.ll_preset_jazz, R.id.ll_preset_rock};
        for (int i = 0; i < tiles.length; i++) {
            click(tiles[i]);
            // Presets load in the same order as the tiles, so tile i is checked against preset i.
            // The stored values divided by 1000 give the channel gain in dB.
            float[] levels = new EffectLoader(editor).loadPresets().get(i).getValues();
            for (int band = 0; band < 10; band++) assertEquals(levels[band] / 1000, gain(band), 0.01f);
        }
    }

    @Test
    public void switchingTheEqualizerOffTakesItOffTheChannelAndDisablesTheBands() {
        click(R.id.equalizer_swicth);
        // Switching on adds one peak-EQ FX per band (ten), and switching off removes every one of
        // them.
        assertEquals(10, Fx.count(BASS_FX.BASS_FX_BFX_PEAKEQ));
        click(R.id.equalizer_swicth);
        assertEquals(0, Fx.count(BASS_FX.BASS_FX_BFX_PEAKEQ));
        assertFalse(editor.findViewById(R.id.bar3).isEnabled());
    }

    @Test
    public void rotateAndReverseKnobsReachTheChannel() {
        click(R.id.switch_rotate);
        // Fx.turn touches the knob's ring at the given degree. A turn to 166 must set a rotate
        // rate of 0.5.
        Fx.turn(knob(R.id.rv_rotate), 166);
        assertEquals(0.5f, Fx.params(BASS_FX.BASS_FX_BFX_ROTATE, 0, new BASS_FX.BASS_BFX_ROTATE()).fRate, 0.01f);
        click(R.id.switch_reverse);
        Fx.turn(knob(R.id.rv_reverse), 166);
        // The DX8 reverb takes its mix in dB, so the same 166 turn is expected as 20·log10(0.5),
        // about -6.02.
        assertEquals(20 * Math.log10(0.5), Fx.params(BASS.BASS_FX_DX8_REVERB, 0, new BASS.BASS_DX8_REVERB()).fReverbMix, 0.1);
        click(R.id.switch_rotate);
        assertEquals(0, Fx.count(BASS_FX.BASS_FX_BFX_ROTATE));
    }

    @Test
    public void timbreButtonsAndTheTempoAndSampleRateBarsReachTheChannel() {
        click(R.id.effect_switch);
        click(R.id.timbre_tall);
        // The channel's base frequency is 8000 (restored at the end), so the tall timbre's 49000
        // rate is expected as 8000 × 49000 / 44100.
        assertEquals(8000 * 49000 / 44100f, Fx.attribute(BASS.BASS_ATTRIB_TEMPO_FREQ), 1);
        assertTrue(((PressButton) editor.findViewById(R.id.timbre_tall)).isPress());

        drag(R.id.seekbar_tempo, 45);
        assertEquals(50f, Fx.attribute(BASS.BASS_ATTRIB_TEMPO), 0.01f);
        // Progress 17640 is 4410 above 13230, and the expected frequency reflects a 48510 rate. A
        // rate set by hand must also release the tall button.
        drag(R.id.seekbar_simpelerate, 13230 + 4410);
        assertEquals(8000 * 48510 / 44100f, Fx.attribute(BASS.BASS_ATTRIB_TEMPO_FREQ), 1);
        assertFalse(((PressButton) editor.findViewById(R.id.timbre_tall)).isPress());

        click(R.id.effect_switch);
        // Switching the effect group off must bring tempo back to 0 and the frequency back to
        // 8000.
        assertEquals(0f, Fx.attribute(BASS.BASS_ATTRIB_TEMPO), 0.01f);
        assertEquals(8000f, Fx.attribute(BASS.BASS_ATTRIB_TEMPO_FREQ), 1);
    }

    @Test
    public void balancePitchAndBoosterReachTheChannel() {
        click(R.id.balance_switch);
        Fx.turn(knob(R.id.rv_balance), 249);
        assertEquals(0.5f, Fx.attribute(BASS.BASS_ATTRIB_PAN), 0.01f);
        click(R.id.pitch_switch);
        Fx.turn(knob(R.id.rv_pitch), 249);
        assertEquals(5f, Fx.attribute(BASS.BASS_ATTRIB_TEMPO_PITCH), 0.01f);
        click(R.id.balance_switch);
        assertEquals(0f, Fx.attribute(BASS.BASS_ATTRIB_PAN), 0.01f);

        click(R.id.iv_volume_booster_button);
        // The booster's volume change is checked only after 60 ms of main-looper time, so work
        // delayed that long runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(1f, Fx.attribute(BASS.BASS_ATTRIB_VOL), 0.01f);
        click(R.id.iv_volume_booster_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(0.8f, Fx.attribute(BASS.BASS_ATTRIB_VOL), 0.01f);
    }

    @Test
    public void effectGroupChoicesReachTheChannelAndComeBackOnTheNextSongAndInTheEditor() {
        click(R.id.auto_wah_fast);
        click(R.id.pharse_med);
        click(R.id.chorus_water);
        click(R.id.compress_hard);
        click(R.id.eq_effects);
        click(R.id.distortion_soft);
        // The editor is closed before the next song so the check below sees only what was stored,
        // not the editor's live state.
        editor.finish();

        // The new song gets a new channel, so these parameters prove the choices are reapplied to
        // it.
        PlayerManager.next();
        assertEquals(5.3f, Fx.params(BASS_FX.BASS_FX_BFX_AUTOWAH, 0, new BASS_FX.BASS_BFX_AUTOWAH()).fRange, 0.01f);
        assertEquals(7f, Fx.params(BASS_FX.BASS_FX_BFX_PHASER, 0, new BASS_FX.BASS_BFX_PHASER()).fRange, 0.01f);
        assertEquals(-0.4f, Fx.params(BASS_FX.BASS_FX_BFX_CHORUS, 0, new BASS_FX.BASS_BFX_CHORUS()).fWetMix, 0.01f);
        assertEquals(10f, Fx.params(BASS_FX.BASS_FX_BFX_COMPRESSOR2, 0, new BASS_FX.BASS_BFX_COMPRESSOR2()).fRatio, 0.01f);
        assertEquals(-2.95f, Fx.params(BASS_FX.BASS_FX_BFX_DISTORTION, 0, new BASS_FX.BASS_BFX_DISTORTION()).fDryMix, 0.01f);

        editor = open();
        // The eq and distortion buttons are not checked here. For the four checked groups, the
        // reopened editor must show the chosen button pressed.
        for (int id : new int[]{R.id.auto_wah_fast, R.id.pharse_med, R.id.chorus_water, R.id.compress_hard}) {
            assertTrue(((PressButton) editor.findViewById(id)).isPress());
        }
        // Within a group only the chosen speed stays pressed.
        assertFalse(((PressButton) editor.findViewById(R.id.auto_wah_slow)).isPress());
    }
}
