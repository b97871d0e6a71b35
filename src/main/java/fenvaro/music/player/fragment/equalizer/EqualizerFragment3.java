/*
 * Builds an equalizer screen with three rotary dials for balance, volume and pitch, two seek bars
 * for tempo and sample rate, twelve timbre buttons and four on/off switches. All of these are read
 * from and written back to Preferences and pushed to PlayerManager. onCreateView inflates and
 * finds the views, then reads settings and tags each button with its timbre type, then sets dial
 * angles and seek positions, and only then attaches listeners. Dials map a 0 to 100 step scale
 * onto 0 to 332 degrees, and releasing a dial converts its angle back into a setting. Effect id -1
 * marks custom mode, whose seek positions are saved in onDestroyView and restored on the next view
 * creation.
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
import android.widget.SeekBar;
import android.widget.TextView;

import fenvaro.music.player.listener.EqBandCallback;
import fenvaro.music.player.listener.EqSwitchCallback;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.widget.ArcProgressView;
import fenvaro.music.player.widget.PressButton;
import fenvaro.music.player.widget.RotatView;
import fenvaro.music.player.widget.SwitchLayout;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * Holds the views, the Preferences instance and the derived constants shared by every listener
 * below, so the fields are only valid after onCreateView has run.
 */
public class EqualizerFragment3 extends Fragment {
    private RotatView balanceRotView, volumeRotView, pitchRotView;
    private ArcProgressView balanceBg, volumeBg, pitchBg, balanceLevel, volumeLevel, pitchLevel;
    private SeekBar tempoSeekBar, simpleRateSeekBar;
    private TextView tempoValue, simpleRateValue;
    private PressButton rudeButton, solidButton, aboundButton, strongButton, steadyButton, resonantButton, amiableButton, tallButton,
            coloraturaButton, crispButton, brightButton, expressButton;
    /**
     * Holds the same twelve button objects as the named fields, in a fixed order, so loops can
     * enable, highlight or match them by timbre type.
     */
    private PressButton[] timbreButtons;
    private SwitchLayout effectSwitch, balanceSwitch, volumeSwitch, pitchSwitch;
    private Preferences settings;
    private View mRootView;
    private Vibrator vibrator;
    /**
     * Base sample rate; only 70 percent of it is used, as the offset added to the sample rate seek
     * progress.
     */
    Float sampleRate = 44100.0f;
    /**
     * 44100 times 0.7 gives 30870, so seek progress 0 maps to a sample rate of 30870 and progress
     * 1000 maps to 31870.
     */
    int simpleRateOffset = (int) (sampleRate * 0.7f);
    /**
     * Replaced by the stored reverb type in initSettings; on non-click effect updates the button
     * whose type equals this value is drawn pressed.
     */
    private int defaultTimbre = 38;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initSettings calls setType on buttons that initViews finds, refreshViews
        // reads settings, and listeners come last so that restoring the dials and seek bars does
        // not fire them, push values to the player or vibrate.
        initViews();
        initSettings();
        refreshViews();
        setupListeners();
        return mRootView;
    }

    private void initSettings() {
        settings = new Preferences(getActivity());
        // Same value as the field initializer, 30870, recomputed from sampleRate.
        simpleRateOffset = (int) (sampleRate * 0.7f);
        defaultTimbre = settings.getReverbType();
        initTimbreButtons();
    }

    /**
     * Gives each button the timbre type that the select methods send to PlayerManager;
     * timbreListener and applyEffectSwitch find buttons by comparing against these types.
     */
    private void initTimbreButtons() {
        rudeButton.setType((byte) 24);
        solidButton.setType((byte) 25);
        aboundButton.setType((byte) 32);
        strongButton.setType((byte) 33);
        steadyButton.setType((byte) 34);
        resonantButton.setType((byte) 35);
        // The array holds references to the same buttons, so the setType calls after it still
        // reach its elements.
        timbreButtons = new PressButton[]{rudeButton, solidButton, aboundButton, strongButton, steadyButton, resonantButton, amiableButton,
                tallButton, coloraturaButton, crispButton, brightButton, expressButton};
        amiableButton.setType((byte) 39);
        tallButton.setType((byte) 40);
        coloraturaButton.setType((byte) 41);
        crispButton.setType((byte) 48);
        brightButton.setType((byte) 49);
        expressButton.setType((byte) 51);
    }

    private void setupListeners() {
        // One listener serves all twelve buttons and dispatches on view id to the matching select
        // method.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.timbre_abound:
                        selectAbound();
                        break;
                    case R.id.timbre_amiable:
                        selectAmiable();
                        break;
                    case R.id.timbre_bright:
                        selectBright();
                        break;
                    case R.id.timbre_coloratura:
                        selectColoratura();
                        break;
                    case R.id.timbre_crisp:
                        selectCrisp();
                        break;
                    case R.id.timbre_express:
                        selectExpress();
                        break;
                    case R.id.timbre_resonant:
                        selectResonant();
                        break;
                    case R.id.timbre_rude:
                        selectRude();
                        break;
                    case R.id.timbre_solid:
                        selectSolid();
                        break;
                    case R.id.timbre_steady:
                        selectSteady();
                        break;
                    case R.id.timbre_strong:
                        selectStrong();
                        break;
                    case R.id.timbre_tall:
                        selectTall();
                        break;
                }
            }
        };
        rudeButton.setOnClickListener(onClickListener);
        solidButton.setOnClickListener(onClickListener);
        aboundButton.setOnClickListener(onClickListener);
        strongButton.setOnClickListener(onClickListener);
        steadyButton.setOnClickListener(onClickListener);
        resonantButton.setOnClickListener(onClickListener);
        amiableButton.setOnClickListener(onClickListener);
        tallButton.setOnClickListener(onClickListener);
        coloraturaButton.setOnClickListener(onClickListener);
        crispButton.setOnClickListener(onClickListener);
        brightButton.setOnClickListener(onClickListener);
        expressButton.setOnClickListener(onClickListener);

        // Dial listeners update their level arcs while rotating and apply the value only when
        // rotation finishes.
        balanceRotView.setOnChangeListener(balanceChangeListener);
        volumeRotView.setOnChangeListener(volumeChangeListener);
        pitchRotView.setOnChangeListener(pitchChangeListener);
        tempoSeekBar.setOnSeekBarChangeListener(tempoSeekListener);
        simpleRateSeekBar.setOnSeekBarChangeListener(simpleRateSeekListener);
    }

    private void initViews() {
        // Inflated without a parent; the returned root view is what onCreateView gives back to the
        // fragment.
        mRootView = View.inflate(getActivity(), R.layout.eq_faskgdkgjlfhf, null);
        balanceBg = mRootView.findViewById(R.id.ac_balance_bg);
        volumeBg = mRootView.findViewById(R.id.ac_volume_bg);
        pitchBg = mRootView.findViewById(R.id.ac_pitch_bg);
        balanceRotView = mRootView.findViewById(R.id.rv_balance);
        volumeRotView = mRootView.findViewById(R.id.rv_volume);
        pitchRotView = mRootView.findViewById(R.id.rv_pitch);
        tempoSeekBar = mRootView.findViewById(R.id.seekbar_tempo);
        simpleRateSeekBar = mRootView.findViewById(R.id.seekbar_simpelerate);
        balanceLevel = mRootView.findViewById(R.id.ac_balance_level);
        volumeLevel = mRootView.findViewById(R.id.ac_volume_level);
        pitchLevel = mRootView.findViewById(R.id.ac_pitch_level);
        balanceSwitch = mRootView.findViewById(R.id.balance_switch);
        volumeSwitch = mRootView.findViewById(R.id.volume_switch);
        pitchSwitch = mRootView.findViewById(R.id.pitch_switch);
        tempoValue = mRootView.findViewById(R.id.tempo_value);
        simpleRateValue = mRootView.findViewById(R.id.simpelerate_value);
        initTimbreViews();
        // Used by vibrateFeedback for a short pulse on every dial or seek change.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void initTimbreViews() {
        rudeButton = mRootView.findViewById(R.id.timbre_rude);
        solidButton = mRootView.findViewById(R.id.timbre_solid);
        aboundButton = mRootView.findViewById(R.id.timbre_abound);
        strongButton = mRootView.findViewById(R.id.timbre_strong);
        steadyButton = mRootView.findViewById(R.id.timbre_steady);
        resonantButton = mRootView.findViewById(R.id.timbre_resonant);
        amiableButton = mRootView.findViewById(R.id.timbre_amiable);
        tallButton = mRootView.findViewById(R.id.timbre_tall);
        coloraturaButton = mRootView.findViewById(R.id.timbre_coloratura);
        crispButton = mRootView.findViewById(R.id.timbre_crisp);
        brightButton = mRootView.findViewById(R.id.timbre_bright);
        expressButton = mRootView.findViewById(R.id.timbre_express);
        effectSwitch = mRootView.findViewById(R.id.effect_switch);
        // Each switch gets a distinct type number, 4 to 7, in the order effect, balance, volume,
        // pitch.
        effectSwitch.setType(4);
        balanceSwitch = mRootView.findViewById(R.id.balance_switch);
        balanceSwitch.setType(5);
        volumeSwitch = mRootView.findViewById(R.id.volume_switch);
        volumeSwitch.setType(6);
        pitchSwitch = mRootView.findViewById(R.id.pitch_switch);
        pitchSwitch.setType(7);
    }


    private void refreshViews() {
        setupDefaultLayout();
        setupDefaultValues();
    }

    private void setupDefaultValues() {
        // Background arcs are drawn as full circles; the level arcs below show the current value
        // on top of them.
        balanceBg.setDegree(360);
        volumeBg.setDegree(360);
        pitchBg.setDegree(360);
        balanceRotView.setArc(28);
        volumeRotView.setArc(28);
        pitchRotView.setArc(28);
        // Balance runs from -1 to 1; adding 1 and dividing by 0.02 gives a step from 0 to 100,
        // scaled to 332 degrees, so balance 0 gives step 50 and 166 degrees.
        balanceRotView.setDegree((settings.getBalance() + 1f) / 0.02f / 100 * 332);
        // Volume runs from 0 to 1, so the angle is volume times 332; volume 0.5 gives 166 degrees.
        volumeRotView.setDegree(settings.getVolume() * 100 / 100 * 332);
        // Treble strength is divided by 10 to reach the same -1 to 1 scale as balance, so strength
        // 0 gives step 50 and 166 degrees, and strength 5 gives step 75 and 249 degrees.
        pitchRotView.setDegree(((settings.getTrebleStrength() / 10f) + 1f) / 0.02f * 332 / 100);

        // Level arcs get the same angle as their dials, so the filled part starts out matching the
        // knob.
        balanceLevel.setDegree((settings.getBalance() + 1f) / 0.02f / 100 * 332);
        volumeLevel.setDegree(settings.getVolume() * 100 / 100 * 332);
        pitchLevel.setDegree(((settings.getTrebleStrength() / 10f) + 1f) / 0.02f * 332 / 100);
        // An effect id of -1 is custom mode: the seek positions saved in onDestroyView() are restored as is.
        // Otherwise PlayerManager sets them from the preset.
        if (settings.getCurrentEffectId() == -1) {
            int tempoProgress = settings.getTempoProgress();
            int simpleRateProgress = settings.getSampleRateProgress();
            tempoSeekBar.setProgress(tempoProgress);
            simpleRateSeekBar.setProgress(simpleRateProgress);
        } else {
            PlayerManager.restoreTempo(settings, tempoSeekBar, simpleRateSeekBar);
        }
        // Runs after the seek positions are set because the tempo and sample rate labels are
        // computed from the current progress.
        updateSwitches();
    }

    /**
     * Restores each switch and the enabled state of its control from the saved flags; the shared
     * callback is registered before setOpen on every switch.
     */
    private void updateSwitches() {
        boolean effectSwitchState = settings.isReverbEnabled();
        // Labels are drawn white when the effect switch is on and light gray when it is off.
        updateTempoText(tempoSeekBar, effectSwitchState);
        updateSimpleRateText(simpleRateSeekBar, effectSwitchState);
        effectSwitch.setOnEqSwitchCallBack(switchCallBack);
        effectSwitch.setOpen(effectSwitchState, false);
        boolean balanceSwitchState = settings.isBalanceEnabled();
        balanceRotView.setEnabled(balanceSwitchState);
        balanceSwitch.setOnEqSwitchCallBack(switchCallBack);
        balanceSwitch.setOpen(balanceSwitchState, false);
        boolean volumeSwitchState = settings.isVolumeEnabled();
        volumeRotView.setEnabled(volumeSwitchState);
        volumeSwitch.setOnEqSwitchCallBack(switchCallBack);
        volumeSwitch.setOpen(volumeSwitchState, false);
        boolean pitchSwitchState = settings.isTrebleEnabled();
        pitchRotView.setEnabled(pitchSwitchState);
        pitchSwitch.setOnEqSwitchCallBack(switchCallBack);
        pitchSwitch.setOpen(pitchSwitchState, false);
    }

    private void setupDefaultLayout() {
    }

    /**
     * When turned off, the dial's current angle is stored as treble strength before the player
     * gets 0, so turning the switch back on reapplies the last dial position.
     */
    private void applyPitchSwitch(boolean state, boolean enable) {
        clearCustomMode(enable);
        pitchRotView.setEnabled(state);
        pitchLevel.setEnabled(state);
        settings.setTrebleEnabled(state);
        if (state) {
            PlayerManager.applyPitch(settings.getTrebleStrength());
        } else {
            float degree = pitchRotView.getDegree();
            // Example: 249 degrees gives 249 times 100 over 332, which is 75, then 75 times 0.02
            // minus 1 is 0.5, stored as strength 5.
            int progress = (int) (degree * 100f / 332);
            float temp = (progress * 0.02f) - 1f;
            settings.setTrebleStrength((int) (temp * 10));
            PlayerManager.applyPitch(0);
        }
    }

    /**
     * Same pattern as pitch: switching off saves the dial as a 0 to 1 volume and applies gain 0;
     * switching on reapplies the saved volume.
     */
    private void applyVolumeSwitch(boolean state) {
        volumeRotView.setEnabled(state);
        volumeLevel.setEnabled(state);
        settings.setVolumeEnabled(state);
        if (state) {
            PlayerManager.applyGainLevel(settings.getVolume());
        } else {
            float degree = volumeRotView.getDegree();
            // Example: 166 degrees gives step 50, saved as volume 0.5.
            int progress = (int) (degree * 100f / 332);
            settings.setVolume(((float) progress) / 100f);
            PlayerManager.applyGainLevel(0);
        }
    }

    /**
     * Switching off saves the dial as a -1 to 1 balance and applies 0 to the player; switching on
     * reapplies the saved balance.
     */
    private void applyBalanceSwitch(boolean state) {
        balanceRotView.setEnabled(state);
        balanceLevel.setEnabled(state);
        settings.setBalanceEnabled(state);
        if (state) {
            PlayerManager.applyBalance(settings.getBalance());
        } else {
            float degree = balanceRotView.getDegree();
            int progress = (int) (degree * 100f / 332);
            // Example: 166 degrees gives step 50, and 50 times 0.02 minus 1 is 0, the centre.
            float temp = progress * 0.02f - 1f;
            settings.setBalance(temp);
            PlayerManager.applyBalance(0);
        }
    }

    /**
     * Enables or disables the seek bars and every timbre button together and recolours the button
     * text.
     */
    private void applyEffectSwitch(boolean state, boolean isSwitchClick) {
        tempoSeekBar.setEnabled(state);
        simpleRateSeekBar.setEnabled(state);
        for (int i = 0; i < timbreButtons.length; i++) {
            timbreButtons[i].setEnabled(state);
            timbreButtons[i].setPressTextColor(ResourceUtils.getColor(state ? R.color.half_white : R.color.gray_light));
            // On a switch click only the button already pressed changes its press-enabled state,
            // so the current selection is kept.
            if (isSwitchClick) {
                if (timbreButtons[i].isPress()) {
                    timbreButtons[i].setPressEnable(state);
                }
            } else {
                // Otherwise the highlight is rebuilt from defaultTimbre: the matching button is
                // pressed and every other one is unpressed.
                int type = timbreButtons[i].getType();
                if (type == defaultTimbre) {
                    timbreButtons[i].setPress(true);
                    timbreButtons[i].setPressEnable(state);
                } else {
                    timbreButtons[i].setPressState(false, state);
                }
            }
        }
    }

    /**
     * Shared by all four switches; the enable flag is passed on as isSwitchClick to
     * applyEffectSwitch and as the custom mode flag to applyPitchSwitch.
     */
    EqSwitchCallback switchCallBack = new EqSwitchCallback() {
        @Override
        public void onEffectChanged(boolean state, boolean enable) {
            applyEffectSwitch(state, enable);
            updateTempoText(tempoSeekBar, state);
            updateSimpleRateText(simpleRateSeekBar, state);
            settings.setReverbEnabled(state);
            if (enable) {
                // Player changes are made only when enable is true; with enable false only the
                // views and the saved effect flag are updated.
                int timbre = settings.getReverbType();
                // 54 is the timbre applied while the seek bars are dragged
                boolean isPreset = timbre != 54;
                if (state) {
                    if (isPreset) {
                        // Passing a null listener reapplies the stored preset without going
                        // through timbreListener, so the button highlights and stored reverb type
                        // stay as they are.
                        PlayerManager.applyTimbre(timbre, null, true);
                    } else {
                        // In seek mode the tempo and sample rate saved when the switch was last
                        // turned off are pushed back to the player.
                        PlayerManager.setTempo(settings.getTempo());
                        PlayerManager.setSampleRate(settings.getSampleRate());
                    }
                } else {
                    // Turning the effect off applies timbre 38, the same value defaultTimbre
                    // starts with, in place of the stored one.
                    PlayerManager.applyTimbre(38, null, true);
                    if (!isPreset) {
                        int tempoProgress = tempoSeekBar.getProgress();
                        // Example: with max 100 and progress 70 the tempo is 70 minus 50, which is
                        // 20; progress 50 gives 0.
                        float tempo = tempoProgress - tempoSeekBar.getMax() / 2;
                        int simpleRateProgress = simpleRateSeekBar.getProgress();
                        // Seek progress plus the 30870 offset is saved as the sample rate, so
                        // turning the switch back on can restore both values.
                        float less = simpleRateProgress + simpleRateOffset;
                        settings.setTempo(tempo);
                        settings.setSampleRate(less);
                    }
                }
                // Always inside the enable branch here, so any effect switch click sets custom
                // mode.
                clearCustomMode(enable);
            }
        }

        @Override
        public void onBalanceChanged(boolean state, boolean enable) {
            // The enable flag is not used for balance or volume; their handlers never change the
            // custom mode id.
            applyBalanceSwitch(state);
        }

        @Override
        public void onVolumeChanged(boolean state, boolean enable) {
            applyVolumeSwitch(state);
        }

        @Override
        public void onPitchChanged(boolean state, boolean enable) {
            applyPitchSwitch(state, enable);
        }
    };


    /**
     * onProgressChanged does not check fromUser, so progress changes made in code after the
     * listeners are attached also push the tempo while the effect is on.
     */
    private SeekBar.OnSeekBarChangeListener tempoSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            boolean effectSwitchState = settings.isReverbEnabled();
            if (effectSwitchState) {
                applyTempoSeek(seekBar, effectSwitchState);
                vibrateFeedback();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Starting a drag sets custom mode and applies timbre 54 with timbreListener, so the
            // stored reverb type and the button highlights can follow the switch to seek control.
            clearCustomMode(true);
            PlayerManager.applyTimbre(54, timbreListener, false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    private SeekBar.OnSeekBarChangeListener simpleRateSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            boolean effectSwitchState = settings.isReverbEnabled();
            if (effectSwitchState) {
                applySimpleRateSeek(seekBar, effectSwitchState);
                vibrateFeedback();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            clearCustomMode(true);
            PlayerManager.applyTimbre(54, timbreListener, false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * The centre of the bar is tempo 0; max divided by 2 uses integer division, so an odd max such
     * as 15 centres at 7.
     */
    private void applyTempoSeek(SeekBar seekBar, boolean effectSwitchState) {
        int progress = seekBar.getProgress();
        float tempo = progress - seekBar.getMax() / 2;
        PlayerManager.setTempo(tempo);
        settings.setTempo(tempo);
        updateTempoText(seekBar, effectSwitchState);
    }

    private void updateTempoText(SeekBar seekBar, boolean effectSwitchState) {
        int progress = seekBar.getProgress();
        // The label shows a 0 to 15 scale in whole numbers: progress 50 of 100 gives 750 over 100,
        // which is 7.
        int value = progress * 15 / seekBar.getMax();
        tempoValue.setText(String.valueOf(value));
        tempoValue.setTextColor(ResourceUtils.getColor(effectSwitchState ? R.color.white : R.color.gray_light));
    }

    private void applySimpleRateSeek(SeekBar seekBar, boolean effectSwitchState) {
        int progress = seekBar.getProgress();
        // Adds the 30870 offset; progress 0 gives a sample rate of 30870.
        float tempo = progress + simpleRateOffset;
        PlayerManager.setSampleRate(tempo);
        settings.setSampleRate(tempo);
        updateSimpleRateText(seekBar, effectSwitchState);
    }

    private void updateSimpleRateText(SeekBar seekBar, boolean effectSwitchState) {
        int progress = seekBar.getProgress();
        // Uses the same 0 to 15 integer scale as the tempo label.
        int value = progress * 15 / seekBar.getMax();
        simpleRateValue.setText(String.valueOf(value));
        simpleRateValue.setTextColor(ResourceUtils.getColor(effectSwitchState ? R.color.white : R.color.gray_light));
    }

    /**
     * While rotating only the level arc and vibration change; the player and settings are updated
     * once, when rotation finishes.
     */
    private final RotatView.OnChangeListener balanceChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onRotating(float dataDegree) {
            balanceLevel.setDegree(dataDegree);
            vibrateFeedback();
        }

        @Override
        public void onRotateFinished(float dataDegree) {
            // Truncation to a whole step from 0 to 100 snaps the balance to multiples of 0.02.
            int degree = (int) (dataDegree * 100f / 332);
            float temp = degree * 0.02f - 1f;
            PlayerManager.applyBalance(temp);
            settings.setBalance(temp);
        }
    };

    private final RotatView.OnChangeListener volumeChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onRotating(float dataDegree) {
            volumeLevel.setDegree(dataDegree);
            vibrateFeedback();
        }

        @Override
        public void onRotateFinished(float dataDegree) {
            // The angle becomes a whole step out of 100, so volume moves in steps of 0.01; 332
            // degrees gives 1.0.
            int degree = (int) (dataDegree * 100f / 332);
            float volume = degree / 100f;
            PlayerManager.applyGainLevel(volume);
            settings.setVolume(volume);
        }
    };

    private final RotatView.OnChangeListener pitchChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onRotating(float dataDegree) {
            Log.e("onChange", "dataDegree:" + dataDegree);
            pitchLevel.setDegree(dataDegree);
            vibrateFeedback();
        }

        @Override
        public void onRotateFinished(float dataDegree) {
            // Unlike balance and volume, releasing the pitch dial switches to custom mode.
            clearCustomMode(true);
            int degree = (int) (dataDegree * 100f / 332);
            float temp = degree * 0.02f - 1f;
            // Casting to int drops the fraction toward zero: a balance-scale value of 0.46 becomes
            // strength 4 and -0.46 becomes -4.
            float pitch = (int) (temp * 10f);
            PlayerManager.applyPitch(pitch);
            settings.setTrebleStrength(pitch);
        }
    };

    /**
     * Presses only the button whose type equals the reported timbre; 54 matches none of the twelve
     * types, so it clears every highlight.
     */
    private final EqBandCallback timbreListener = new EqBandCallback() {
        @Override
        public void onTimbreSelected(int timbre, boolean isSwitchClick) {
            for (int i = 0; i < timbreButtons.length; i++) {
                int btnTimbre = timbreButtons[i].getType();
                if (btnTimbre == timbre) {
                    timbreButtons[i].setPress(true);
                } else {
                    timbreButtons[i].setPress(false);
                }
            }
            // Stored as the reverb type that onEffectChanged later uses to tell a preset from seek
            // mode.
            settings.setReverbType(timbre);
            // A true isSwitchClick also has PlayerManager reset both seek bars from settings.
            if (isSwitchClick) {
                PlayerManager.restoreTempo(settings, tempoSeekBar, simpleRateSeekBar);
            }
        }
    };

    /**
     * Each select method sends its button's type with timbreListener so the highlight and stored
     * type can follow, then sets custom mode.
     */
    private void selectRude() {
        PlayerManager.applyTimbre(24, timbreListener, true);
        clearCustomMode(true);
    }

    private void selectSolid() {
        PlayerManager.applyTimbre(25, timbreListener, true);
        clearCustomMode(true);
    }

    private void selectAbound() {
        PlayerManager.applyTimbre(32, timbreListener, true);
        clearCustomMode(true);
    }

    private void selectStrong() {
        PlayerManager.applyTimbre(33, timbreListener, true);
        clearCustomMode(true);
    }

    private void selectSteady() {
        PlayerManager.applyTimbre(34, timbreListener, true);
        clearCustomMode(true);
    }

    private void selectResonant() {
        PlayerManager.applyTimbre(35, timbreListener, true);
        clearCustomMode(true);
    }

    private void selectAmiable() {
        PlayerManager.applyTimbre(39, timbreListener, true);
        clearCustomMode(true);
    }

    private void selectTall() {
        PlayerManager.applyTimbre(40, timbreListener, true);
        clearCustomMode(true);
    }

    private void selectColoratura() {
        PlayerManager.applyTimbre(41, timbreListener, true);
        clearCustomMode(true);
    }

    private void selectCrisp() {
        PlayerManager.applyTimbre(48, timbreListener, true);
        clearCustomMode(true);
    }

    private void selectBright() {
        PlayerManager.applyTimbre(49, timbreListener, true);
        clearCustomMode(true);
    }

    private void selectExpress() {
        PlayerManager.applyTimbre(51, timbreListener, true);
        clearCustomMode(true);
    }

    private void vibrateFeedback() {
        if (settings.isVibrateEnabled()) {
            // Pattern of 0 ms delay then 5 ms vibration; repeat index -1 plays it once.
            vibrator.vibrate(new long[]{0, 5}, -1);
        }
    }

    /**
     * Sets effect id -1, the custom mode marker, only when the flag is true; a false flag leaves
     * the current id untouched.
     */
    private void clearCustomMode(boolean isSwitch) {
        if (isSwitch) {
            settings.setCurrentEffectId(-1);
        }
    }

    /**
     * Saves both seek positions so setupDefaultValues can restore them when the effect id is -1;
     * the null checks cover a view that was never created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tempoSeekBar != null) {
            settings.setTempoProgress(tempoSeekBar.getProgress());
        }
        if (simpleRateSeekBar != null) {
            settings.setSampleRateProgress(simpleRateSeekBar.getProgress());
        }
    }
}
