/*
 * Runs a ten-band equalizer screen with two rotary knobs, one for rotate and one for surround,
 * wiring its widgets to PlayerManager and saving their state in Preferences. onCreateView inflates
 * the layout, but widgets are looked up only after the EQ view's first layout pass, so most fields
 * stay null until then. bindViews then restores knob and switch state from Preferences and
 * attaches listeners. Band bars turn progress into gain in 0.3 dB steps for the player, while the
 * preset popup sends whole band arrays back through the EqPresetCallback methods. onDestroy writes
 * the bands, the preset index and the knob angles back to Preferences.
 */
package fenvaro.music.player.fragment.equalizer;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.listener.EqPresetCallback;
import fenvaro.music.player.listener.EqSwitchCallback;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.widget.ArcProgressView;
import fenvaro.music.player.widget.AutoMoveView;
import fenvaro.music.player.widget.CmEQView;
import fenvaro.music.player.widget.PullPopuList;
import fenvaro.music.player.widget.RotatView;
import fenvaro.music.player.widget.SwitchLayout;
import fenvaro.music.player.widget.VerticalSeekBar;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class EqualizerFragment2 extends Fragment implements EqPresetCallback {
    private CmEQView eqView;
    private View rootView;
    private VerticalSeekBar seekBar1;
    private VerticalSeekBar seekBar2;
    private VerticalSeekBar seekBar3;
    private VerticalSeekBar seekBar4;
    private VerticalSeekBar seekBar5;
    private VerticalSeekBar seekBar6;
    private VerticalSeekBar seekBar7;
    private VerticalSeekBar seekBar8;
    private VerticalSeekBar seekBar9;
    private VerticalSeekBar seekBar10;
    /**
     * Set when a bar drag begins and cleared when bands are set from a preset, so the value labels
     * follow the thumb only after a user touch.
     */
    private boolean userDragging = false;
    /**
     * Bars in band order; index i is band i for PlayerManager and band i + 1 for the EQ view.
     */
    private VerticalSeekBar[] bandSeekBars;
    private AutoMoveView bassText1;
    private AutoMoveView bassText2;
    private AutoMoveView bassText3;
    private AutoMoveView bassText4;
    private AutoMoveView bassText5;
    private AutoMoveView bassText6;
    private AutoMoveView bassText7;
    private AutoMoveView bassText8;
    private AutoMoveView bassText9;
    private AutoMoveView bassText10;
    /**
     * Value labels paired by index with bandSeekBars.
     */
    private AutoMoveView[] bassTexts;
    private PullPopuList presetPopup;
    private Preferences prefs;
    private RotatView rotateView, reverseView;
    private SwitchLayout eqSwitch;
    private SwitchLayout reverseSwitch;
    private SwitchLayout rotateSwitch;
    private ArcProgressView reverseLevelArc;
    private ArcProgressView rotateLevelArc;
    private ArcProgressView reverseBgArc;
    private ArcProgressView rotateBgArc;
    private Vibrator vibrator;
    /**
     * Rotate knob: while it turns, only the arc and a vibration update; the player gets the new
     * speed when the turn ends, and the knob's degree is then stored as the rotate speed.
     */
    private final RotatView.OnChangeListener rotateListener = new RotatView.OnChangeListener() {
        @Override
        public void onRotating(float degree) {
            rotateLevelArc.setDegree(degree);
            vibrate();
        }

        @Override
        public void onRotateFinished(float degree) {
            applyRotateLevel(degree);
            prefs.setRotateSpeed(rotateView.getDegree());
            resetPreset(true);
        }
    };
    /**
     * Surround knob: works like rotateListener, but the finished degree is applied as surround
     * gain and stored as the surround level.
     */
    private final RotatView.OnChangeListener reverseListener = new RotatView.OnChangeListener() {
        @Override
        public void onRotating(float degree) {
            reverseLevelArc.setDegree(degree);
            vibrate();
        }

        @Override
        public void onRotateFinished(float degree) {
            applyReverseLevel(degree);
            prefs.setSurroundLevel(reverseView.getDegree());
            resetPreset(true);
        }
    };
    /**
     * The three switches share this callback; each method forwards to its own handler.
     */
    private final EqSwitchCallback switchListener = new EqSwitchCallback() {
        @Override
        public void onEqualizerChanged(boolean on, boolean fromUser) {
            handleEqSwitch(on, fromUser);
        }

        @Override
        public void onRotateChanged(boolean on, boolean fromUser) {
            handleRotateSwitch(on, fromUser);
        }

        @Override
        public void onReverseChanged(boolean on, boolean fromUser) {
            handleReverseSwitch(on, fromUser);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences is created before initViews because the deferred binding reads it.
        prefs = new Preferences(getActivity());
        initViews();
        return rootView;
    }

    private void initVibrator() {
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void initHook() {
    }

    private void initViews() {
        rootView = View.inflate(getActivity(), R.layout.eq_fragedjg, null);
        eqView = (CmEQView) rootView.findViewById(R.id.cmEqView);
        // the remaining views are bound once the EQ view has been laid out
        eqView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so bindViews runs once, not on every later layout pass.
                eqView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bindViews();
            }
        });
    }

    private void bindViews() {
        eqSwitch = (SwitchLayout) rootView.findViewById(R.id.equalizer_swicth);
        rotateSwitch = (SwitchLayout) rootView.findViewById(R.id.switch_rotate);
        reverseSwitch = (SwitchLayout) rootView.findViewById(R.id.switch_reverse);
        seekBar1 = (VerticalSeekBar) rootView.findViewById(R.id.bar1);
        seekBar2 = (VerticalSeekBar) rootView.findViewById(R.id.bar2);
        seekBar3 = (VerticalSeekBar) rootView.findViewById(R.id.bar3);
        seekBar4 = (VerticalSeekBar) rootView.findViewById(R.id.bar4);
        seekBar5 = (VerticalSeekBar) rootView.findViewById(R.id.bar5);
        seekBar6 = (VerticalSeekBar) rootView.findViewById(R.id.bar6);
        seekBar7 = (VerticalSeekBar) rootView.findViewById(R.id.bar7);
        seekBar8 = (VerticalSeekBar) rootView.findViewById(R.id.bar8);
        seekBar9 = (VerticalSeekBar) rootView.findViewById(R.id.bar9);
        seekBar10 = (VerticalSeekBar) rootView.findViewById(R.id.bar10);
        bassText1 = (AutoMoveView) rootView.findViewById(R.id.follow_txtbass_1);
        bassText2 = (AutoMoveView) rootView.findViewById(R.id.follow_txtbass_2);
        bassText3 = (AutoMoveView) rootView.findViewById(R.id.follow_txtbass_3);
        bassText4 = (AutoMoveView) rootView.findViewById(R.id.follow_txtbass_4);
        bassText5 = (AutoMoveView) rootView.findViewById(R.id.follow_txtbass_5);
        bassText6 = (AutoMoveView) rootView.findViewById(R.id.follow_txtbass_6);
        bassText7 = (AutoMoveView) rootView.findViewById(R.id.follow_txtbass_7);
        bassText8 = (AutoMoveView) rootView.findViewById(R.id.follow_txtbass_8);
        bassText9 = (AutoMoveView) rootView.findViewById(R.id.follow_txtbass_9);
        bassText10 = (AutoMoveView) rootView.findViewById(R.id.follow_txtbass_10);
        bassTexts = new AutoMoveView[]{bassText1, bassText2, bassText3, bassText4, bassText5, bassText6, bassText7, bassText8, bassText9, bassText10};
        rotateView = (RotatView) rootView.findViewById(R.id.rv_rotate);
        reverseView = (RotatView) rootView.findViewById(R.id.rv_reverse);
        reverseLevelArc = (ArcProgressView) rootView.findViewById(R.id.ac_reverse_level);
        rotateLevelArc = (ArcProgressView) rootView.findViewById(R.id.ac_rotate_level);
        rotateBgArc = (ArcProgressView) rootView.findViewById(R.id.ac_rotate_bg);
        reverseBgArc = (ArcProgressView) rootView.findViewById(R.id.ac_reverse_bg);
        bandSeekBars = new VerticalSeekBar[]{seekBar1, seekBar2, seekBar3, seekBar4, seekBar5, seekBar6, seekBar7, seekBar8, seekBar9, seekBar10};
        presetPopup = (PullPopuList) rootView.findViewById(R.id.pullPopulist);
        // The preset callback is registered before initPresets runs, so any band callback that
        // call makes already reaches this fragment.
        presetPopup.setPresetCallBack(this);
        eqSwitch.setOnEqSwitchCallBack(switchListener);
        rotateSwitch.setOnEqSwitchCallBack(switchListener);
        reverseSwitch.setOnEqSwitchCallBack(switchListener);
        presetPopup.initPresets();

        // The vibrator is fetched before the knob listeners are attached, since they call vibrate.
        initVibrator();
        initControls();
        setupListeners();
    }

    private void initControls() {
        // Arcs are set up before the switch restores, which enable or disable these same knobs and
        // arcs and push the stored levels to the player.
        setSwitchTypes();
        initHook();
        restoreArcs();
        restoreReverseSwitch();
        restoreRotateSwitch();
        restoreEqSwitch();
    }

    private void setSwitchTypes() {
        eqSwitch.setType(1);
        rotateSwitch.setType(2);
        reverseSwitch.setType(3);
    }

    private void restoreEqSwitch() {
        boolean eqOn = prefs.isEqualizerEnabled();
        eqSwitch.setOpen(eqOn, false);
    }

    private void restoreRotateSwitch() {
        boolean rotateOn = prefs.isRotateEnabled();
        // setRotateActive also writes the flag back to Preferences and either applies the stored
        // speed or turns the effect off.
        setRotateActive(rotateOn);
        rotateSwitch.setOpen(rotateOn, false);
    }

    private void restoreReverseSwitch() {
        boolean reverseOn = prefs.isSurroundEnabled();
        setReverseActive(reverseOn);
        reverseSwitch.setOpen(reverseOn, false);
    }

    private void restoreArcs() {
        // Background arcs are drawn as full circles; the level arcs and knobs take their stored
        // angles.
        rotateBgArc.setDegree(360.0f);
        reverseBgArc.setDegree(360.0f);
        rotateView.setArc(50);
        reverseView.setArc(50);
        // Knob positions come from the angle keys written by saveRotation, while setRotateActive
        // and setReverseActive apply levels from the speed and surround keys written when a turn
        // ends.
        rotateView.setDegree(prefs.getRotateAngle());
        reverseView.setDegree(prefs.getReverseAngle());
        rotateLevelArc.setDegree(prefs.getRotateAngle());
        reverseLevelArc.setDegree(prefs.getReverseAngle());
    }

    private void setupListeners() {
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                }
            }
        };
        setSeekBarListeners();
        rotateView.setOnChangeListener(rotateListener);
        reverseView.setOnChangeListener(reverseListener);
    }

    private void setReverseActive(boolean on) {
        reverseLevelArc.setEnabled(on);
        reverseView.setEnabled(on);
        prefs.setSurroundEnabled(on);
        // Turning off first stores the knob degree as the surround level, so turning back on
        // reapplies that level.
        if (on) {
            applyReverseLevel(prefs.getSurroundLevel());
        } else {
            releaseReverse();
        }
    }

    private void setRotateActive(boolean on) {
        rotateLevelArc.setEnabled(on);
        rotateView.setEnabled(on);
        prefs.setRotateEnabled(on);
        // Same pattern as setReverseActive: releaseRotate saves the knob degree, and turning on
        // reapplies it as the speed.
        if (on) {
            applyRotateLevel(prefs.getRotateSpeed());
        } else {
            releaseRotate();
        }
    }

    private void setSeekBarListeners() {
        for (int index = 0; index < bandSeekBars.length; index++) {
            // Final copy of the loop index, so each listener keeps its own band.
            final int band = index;
            bandSeekBars[index].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // EQ view bands are numbered from 1.
                    eqView.setBandProgress(band + 1, progress);
                    if (userDragging) {
                        bassTexts[band].follow(bandSeekBars[band], true);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    userDragging = true;
                    // Touching a bar counts as a user change and clears the stored current effect
                    // id.
                    resetPreset(true);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Gain reaches the player only while the equalizer switch is on; otherwise the
                    // bar moves without effect.
                    if (eqSwitch.isOpen()) {
                        applyBand(seekBar.getProgress(), band, true);
                        PlayerManager.applyEqualizer();
                        bassTexts[band].stopFollow();
                    }
                }
            });
        }
    }

    /**
     * Progress 50 gives 0 dB and level 0; progress 0 gives -15 dB and level -15000. The level,
     * gain times 1000, is also written into the popup's bandValues. With apply true the popup is
     * told a band changed; applyBands passes false because those values came from the popup.
     */
    private void applyBand(int progress, int band, boolean apply) {
        // The null check covers calls made before bindViews has run.
        if (eqSwitch != null && eqSwitch.isOpen()) {
            // each progress step is 0.3 dB, starting at -15 dB
            float value = (((float) progress) * 0.3f) - 15.0f;
            PlayerManager.setBandGain(band, value);
            PlayerManager.setBandLevel(band, presetPopup.bandValues[band] = 1000.0f * value);
            if (apply) {
                presetPopup.notifyBandChanged();
            }
        }
    }

    private void applyRotateLevel(float degree) {
        // The arithmetic reduces to degree / 332: e.g. 166 degrees gives a speed of 0.5.
        PlayerManager.setRotateSpeed((100.0f * degree) / 332.0f * 0.01f, true);
    }

    private void releaseRotate() {
        // The knob degree is saved before disabling so that setRotateActive(true) can reapply it.
        prefs.setRotateSpeed(rotateView.getDegree());
        PlayerManager.disableRotate();
    }

    private void applyReverseLevel(float degree) {
        // Degrees map onto levels 0 to 20 with 332 as the top, truncated by the int cast: e.g. 83
        // degrees gives level 5, so 20·log10(5/20) ≈ -12 dB.
        int level = (int) ((degree * 20.0f) / 332.0f);
        // levels of 3 or less are treated as silence
        float value = -96.0f;
        // Levels 1–3 (under about 66.4 degrees) stay at -96 like level 0. Above that,
        // 20·log10(level/20) gives the gain in dB, e.g. level 20 gives 0 and level 10 gives about
        // -6.
        if (level > 3) {
            value = (float) (20.0d * Math.log10(level / 20.0d));
        }
        PlayerManager.setSurroundGain(value, true);
    }

    private void releaseReverse() {
        prefs.setSurroundLevel(reverseView.getDegree());
        PlayerManager.disableReverse();
    }

    /**
     * Runs on destroy and when the user turns the equalizer off.
     */
    private void saveState() {
        savePresetBands();
        saveRotation();
    }

    private void saveRotation() {
        prefs.setRotateAngle(rotateView.getDegree());
        prefs.setReverseAngle(reverseView.getDegree());
    }

    private void savePresetBands() {
        // Bands are saved only when the preset title reads "Custom", and the index -1 then marks
        // the custom set; the preset index is stored either way. Each value uses the same
        // progress-to-level formula as applyBand.
        if (presetPopup.presetTitle.getText().toString().trim().equals("Custom")) {
            presetPopup.selectedPreset = -1;
            float value = (seekBar1.getProgress() * 0.3f - 15.0f) * 1000;
            prefs.setBandLevel0(value);
            value = (seekBar2.getProgress() * 0.3f - 15.0f) * 1000;
            prefs.setBandLevel1(value);
            value = (seekBar3.getProgress() * 0.3f - 15.0f) * 1000;
            prefs.setBandLevel2(value);
            value = (seekBar4.getProgress() * 0.3f - 15.0f) * 1000;
            prefs.setBandLevel3(value);
            value = (seekBar5.getProgress() * 0.3f - 15.0f) * 1000;
            prefs.setBandLevel4(value);
            value = (seekBar6.getProgress() * 0.3f - 15.0f) * 1000;
            prefs.setBandLevel5(value);
            value = (seekBar7.getProgress() * 0.3f - 15.0f) * 1000;
            prefs.setBandLevel6(value);
            value = (seekBar8.getProgress() * 0.3f - 15.0f) * 1000;
            prefs.setBandLevel7(value);
            value = (seekBar9.getProgress() * 0.3f - 15.0f) * 1000;
            prefs.setBandLevel8(value);
            value = (seekBar10.getProgress() * 0.3f - 15.0f) * 1000;
            prefs.setBandLevel9(value);
            Log.e("eq", "save");
        }
        prefs.setEqPresetIndex(presetPopup.selectedPreset);
    }

    private void vibrate() {
        if (prefs.isVibrateEnabled()) {
            // Waits 0 ms, then vibrates 5 ms; -1 makes the pattern play once.
            vibrator.vibrate(new long[]{0, 5}, -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveState();
    }

    @Override
    public void onBandsChanged(float[] bands) {
        applyBands(bands);
    }

    /**
     * The inverse of applyBand: a band of -3000 gives (15 - 3) / 0.3 = 40. For each band the bar,
     * the player gain and the EQ view are updated, and then everything is applied once. bands must
     * hold at least as many entries as there are bars.
     */
    private void applyBands(float[] bands) {
        // Cleared first so the setProgress calls below do not move the labels.
        userDragging = false;
        if (bandSeekBars != null) {
            for (int i = 0; i < bandSeekBars.length; i++) {
                int progress = (int) ((15.0f + (bands[i] / 1000)) / 0.3f);
                bandSeekBars[i].setProgress(progress);
                applyBand(progress, i, false);
                eqView.setBandProgress(i + 1, progress);
            }
            PlayerManager.applyEqualizer();
        }
    }

    @Override
    public void onPresetBands(int preset, float[] bands) {
        applyBands(bands);
    }

    private void handleReverseSwitch(boolean on, boolean fromUser) {
        // Only user toggles change the effect; other calls are ignored.
        if (fromUser) {
            setReverseActive(on);
            resetPreset(fromUser);
        }
    }

    private void handleRotateSwitch(boolean on, boolean fromUser) {
        if (fromUser) {
            setRotateActive(on);
            resetPreset(fromUser);
        }
    }

    private void handleEqSwitch(boolean on, boolean fromUser) {
        // Unlike the rotate and surround handlers, this runs for both user and non-user changes,
        // so the player and Preferences follow every change of the switch.
        PlayerManager.setEqualizerEnabled(on);
        prefs.setEqualizerEnabled(on);
        if (!on) {
            if (fromUser) {
                // Only a user turn-off saves, which stores the bands before the bars are disabled.
                saveState();
            }
        } else if (presetPopup != null) {
            presetPopup.refreshPreset(false);
        }
        // bandSeekBars is set by the time this runs, because bindViews fills it before it
        // registers switchListener.
        for (int i = 0; i < bandSeekBars.length; i++) {
            bandSeekBars[i].setEnabled(on);
        }
        presetPopup.setPullViewEnabled(on);
        resetPreset(fromUser);
    }

    private void resetPreset(boolean fromUser) {
        if (fromUser) {
            // -1 clears the stored current effect id; changes not made by the user leave it as it
            // is.
            prefs.setCurrentEffectId(-1);
        }
    }
}
