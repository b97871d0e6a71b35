/*
 * Drives an equalizer and sound-effect screen. The screen has ten vertical band bars, a row of
 * preset icons, rotary knobs for rotate, surround, balance and treble, bars for tempo, sample rate
 * and volume, and button groups for timbre, auto-wah, phaser, chorus and compress. onCreateView
 * reads the arguments, caches every view, loads presets and saved levels from Preferences, pushes
 * that state into the controls, and only then attaches listeners. Each user action goes to up to
 * three places: PlayerManager changes the sound, Preferences persists it, and the SoundEffect
 * object returned by getSoundEffect records it. Band gains are kept in bandGains in millibels and
 * compared with the default presets to pick the highlighted preset or show Custom.
 */
package fenvaro.music.player.fragment.equalizer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import fenvaro.music.player.listener.EqBandCallback;
import fenvaro.music.player.listener.EqSwitchCallback;
import fenvaro.music.player.activity.CustomEqActivity;
import fenvaro.music.player.data.EffectLoader;
import fenvaro.music.player.data.EffectStore;
import fenvaro.music.player.manager.AdManager;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.widget.ArcProgressView;
import fenvaro.music.player.widget.AutoMoveView;
import fenvaro.music.player.widget.OpenCloseLayout;
import fenvaro.music.player.widget.PressButton;
import fenvaro.music.player.widget.RotatView;
import fenvaro.music.player.widget.VerticalSeekBar;

import fenvaro.musiclibrary.music.model.EqPreset;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;
import wetc.mylibrary.ActivityHelper;

public class EqualizerFragment extends Fragment {

    public final static String TAG = "a";

    /**
     * Packs the four values under the keys that readArguments reads back. A pageType of -1 makes
     * readArguments show an error and finish the host activity. editSoundEffectId is looked up in
     * EffectStore to seed soundEffect, and resetToDefaults compares it with 0 and 1.
     */
    public static EqualizerFragment newInstance(int pageType, int editSoundEffectId, boolean isSystem, boolean sideBar) {
        Bundle args = new Bundle();
        EqualizerFragment fragment = new EqualizerFragment();
        args.putInt("pageType", pageType);
        args.putInt("editSoundEffectId", editSoundEffectId);
        args.putBoolean("isSystem", isSystem);
        args.putBoolean("sideBar", sideBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 判断是否手动拖动
     */
    private boolean isDrag = false;
    /**
     * Used only to derive simpleRateOffset.
     */
    Float sampleRate = 44100.0f;
    private Vibrator vibrator;//震动
    /**
     * Added to the sample-rate bar progress to get a rate: 44100 * 0.7 = 30870, so progress 0
     * gives 30870 and progress 13230 gives 44100.
     */
    int simpleRateOffset = (int) (sampleRate * 0.7f);
    private boolean sideBar;
    /**
     * Index into presetList and defaultPresets, or a negative value for Custom. restoreBands sets
     * it from Preferences, highlightPreset sets it on each highlight, and saveBands forces it to
     * -1 for Custom.
     */
    public int currentPreset;
    private SoundEffect soundEffect;
    /**
     * Replaced by the stored reverb type in initState. setBandsEnabled presses the timbre button
     * of this type when a switch change does not come from the user.
     */
    private int defaultEffectType=38;

    /**
     * Both lists come from separate loadPresets calls. presetList is refilled on every preset
     * click and supplies band values. defaultPresets keeps the names and the values that
     * matchPreset compares against.
     */
    public List<EqPreset> presetList = null;
    public List<EqPreset> defaultPresets = null;
    private EffectLoader presetLoader;
    /**
     * Either "Custom" or the name of a default preset, set by highlightPreset and matchPreset.
     * applySoundEffect and saveBands branch on it with equals, so it has to hold a value before
     * either runs.
     */
    private String presetName;


    /**
     * Mirrors settings.isBoosterOn after syncVolume. toggleBooster flips it and selects the
     * booster icon from it.
     */
    private boolean boosterOn = false;
    private boolean isSystem = false;


    private AutoMoveView bassTextMover1, bassTextMover2, bassTextMover3, bassTextMover4, bassTextMover5,
            bassTextMover6, bassTextMover7,  bassTextMover8,  bassTextMover9, bassTextMover10;

    /**
     * Index-aligned with bandSeekBars: the label at index i follows bar i while it is dragged.
     */
    private AutoMoveView[] bassTextMovers;
    private Preferences settings;
    /**
     * Set to true by markSettingsChanged and resetToDefaults; nothing in this class sets it back
     * to false.
     */
    public boolean settingsChanged = false;


    private VerticalSeekBar bandBar1, bandBar2, bandBar3, bandBar4, bandBar5, bandBar6, bandBar7, bandBar8, bandBar9, bandBar10;
    //simple seekbar
    private SeekBar tempoBar,  simpleRateBar,  volumeBar;
    //simple rotatview
     private RotatView balanceView, pitchView;
    private TextView tempoText, simpleRateText;

    /**
     * Bar i is band i everywhere: in PlayerManager.setBandGain, in bandGains[i] and in the
     * per-band Preferences levels.
     */
    private VerticalSeekBar[] bandSeekBars;

    private ArcProgressView balanceArcView, pitchArcView;

    //timbre
    private PressButton rudeButton, solidButton, aboundButton, strongButton, steadyButton, resonantButton, amiableButton, tallButton,
            coloraturaButton, crispButton, brightButton, expressButton;
    /**
     * Same order as the timbre cases in the click handler. The callbacks find a button by its type
     * code, so the order matters only for iteration.
     */
    private PressButton[] timbreButtons;
    //adjust
    private RotatView rotateView, reverseView;
    private OpenCloseLayout equalizerSwitch, rotateSwitch, reverseSwitch;
    private ArcProgressView rotateArcView, reverseArcView, rotateBgArc, reverseBgArc, balanceBgArc, pitchBgArc;
    private ImageView boosterButton;

    //preset
    private ImageView presetNormalImage, presetDanceImage, presetFolkImage, presetHipHopImage, presetPopImage,
            presetClassicalImage, presetFlatImage, presetHeavyMetalImage, presetJazzImage, presetRockImage,
            presetCustomizeImage;
    /**
     * Index-aligned with presetLayouts. Indices 0 to 9 are the preset positions passed to
     * selectPreset, and the last index is the customize entry.
     */
    private ImageView[] presetImages;
    private LinearLayout presetNormalLayout, presetDanceLayout, presetFolkLayout, presetHipHopLayout, presetPopLayout,
            presetClassicalLayout, presetFlatLayout, presetHeavyMetalLayout, presetJazzLayout, presetRockLayout,
            presetCustomizeLayout;
    /**
     * Each entry is enabled or disabled together with its image in highlightPreset.
     */
    private LinearLayout[] presetLayouts;
     private LinearLayout adLayout;
    //effect
    private OpenCloseLayout effectSwitch, balanceSwitch, pitchSwitch;
    private PressButton autoWahSlowButton, autoWahFastButton, autoWahHitFastButton;
    private PressButton[] autoWahButtons;
    private PressButton phaserShiftButton, phaserSlowShiftButton, phaserBasicButton, phaserWfbButton, phaserMedButton,
            phaserFastButton, phaserInvertButton, phaserTremoloButton;
    private PressButton[] phaserButtons;
    private PressButton chorusFlangerButton,
            chorusEgrButton,
            chorusMotocycleButton,
            chorusDevilButton,
            chorusVoicesButton,
            chorusChipmunkButton,
            chorusWaterButton,
            chorusAirplaneButton;
    private PressButton[]chorusButtons;

    private PressButton compressSoftButton,compressHardButton;
    private PressButton []compressButtons;
    private HorizontalScrollView presetScroll;
    private TextView customText;

    /**
     * Ten band gains in millibels. restoreBands either fills it from Preferences or replaces it
     * with a copy of a preset's values. setBandGain writes rounded levels into it, and matchPreset
     * compares it as text.
     */
    public float[] bandGains = new float[10];

    /**
     * Shows the banner inside adLayout, so it runs after inflateViews.
     */
    private void loadAd() {
        AdManager.getInstance().showBanner(getActivity(), adLayout);
    }

    /**
     * The order matters. inflateViews must come before initState, because initState types the
     * buttons and moves the band bars. setupControls sets bar progress and switch states before
     * setListeners attaches the seek-bar listeners, so those start-up moves do not reach
     * PlayerManager through the listeners or mark the settings changed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initState replaces this with the shared Preferences instance. This one serves only
        // readArguments.
        settings = new Preferences(getActivity());
        readArguments();
        View currentView = inflateViews();
        initState();
        // An edited saved effect keeps the settings that are not changed here.
        SoundEffect edited = EffectStore.getInstance(getActivity()).getEffect(editEffectId);
        // When the stored effect is not found, the fresh SoundEffect made in initState stays.
        // Either way setupControls then writes the current Preferences state into it.
        if (edited != null) soundEffect = edited;
        setupControls();
        setListeners();
        loadAd();
        return currentView;
    }

    /**
     * Only compared with -1 in readArguments.
     */
    private int pageType = -1;
    private int editEffectId = -1;

    /**
     * The early return only leaves this method. onCreateView still inflates and sets up the views
     * after the toast and finish call.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        pageType = bundle.getInt("pageType", -1);
        editEffectId = bundle.getInt("editSoundEffectId", -1);
        isSystem = bundle.getBoolean("isSystem", false);
        sideBar = bundle.getBoolean("sideBar", false);
        if (pageType == -1) {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

    }

    /**
     * Runs from onCreateView and again from resetToDefaults, so every run drops the previous
     * soundEffect and reloads both preset lists. The controls are typed here because the callbacks
     * and setBandsEnabled match buttons by type.
     */
    private void initState() {
        soundEffect = new SoundEffect();
        // Held for vibrate, which uses it only when the vibrate preference is on.
        vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        settings = Preferences.getInstance(getActivity());
        simpleRateOffset = (int) (sampleRate * 0.7f);
        defaultEffectType=settings.getReverbType();
        presetLoader = new EffectLoader(ResourceUtils.getAppContext());
        presetList = presetLoader.loadPresets();
        defaultPresets = presetLoader.loadPresets();
        // Loads the saved bands or preset values, picks the matching preset icon, and pushes the
        // gains to the bars and PlayerManager.
        restoreBands(true);


        initTimbreTypes();
        initEffectTypes();


    }

    /**
     * Gives each button the type code that PlayerManager reports through the group's callback. The
     * callback presses the button whose type equals the reported code and releases the rest, so
     * the codes must be unique within a group.
     */
    private void initEffectTypes() {
        autoWahSlowButton.setType((byte) 1);
        autoWahFastButton.setType((byte) 2);
        autoWahHitFastButton.setType((byte) 3);
        autoWahButtons = new PressButton[]{
                autoWahSlowButton,autoWahFastButton,autoWahHitFastButton
        };
        phaserShiftButton.setType((byte) 1);
        phaserSlowShiftButton.setType((byte) 2);
        phaserBasicButton.setType((byte) 3);
        phaserWfbButton.setType((byte) 4);
        phaserMedButton.setType((byte) 5);
        phaserFastButton.setType((byte) 6);
        phaserInvertButton.setType((byte) 7);
        phaserTremoloButton.setType((byte) 8);

        phaserButtons = new PressButton[]{
                phaserShiftButton,phaserSlowShiftButton,phaserBasicButton,
                phaserWfbButton,phaserMedButton,phaserFastButton,phaserInvertButton,phaserTremoloButton
        };

        chorusFlangerButton.setType((byte) 1);
        chorusEgrButton.setType((byte) 2);
        chorusMotocycleButton.setType((byte) 3);
        chorusDevilButton.setType((byte) 4);
        chorusVoicesButton.setType((byte) 5);
        chorusChipmunkButton.setType((byte) 6);
        chorusWaterButton.setType((byte) 7);
        chorusAirplaneButton.setType((byte) 8);

        chorusButtons=new PressButton[]{
            chorusFlangerButton,  chorusEgrButton, chorusMotocycleButton,
                chorusDevilButton, chorusVoicesButton,chorusChipmunkButton,
                chorusWaterButton, chorusAirplaneButton
        };
        // Compress codes start at 19, unlike the other groups, which count from 1.
        // compressCallback compares reported types against these two values.
        compressSoftButton.setType((byte) 19);
        compressHardButton.setType((byte) 20);
        compressButtons=new PressButton[]{
            compressSoftButton,compressHardButton
        };

    }

    /**
     * Looks up every view in the layout and builds the index-aligned arrays. Only the three
     * band-area switches get switchCallback here; the effect, balance and pitch switches get
     * presetSwitchCallback later, in syncSwitchStates.
     */
    private View inflateViews() {
        View currentView = View.inflate(getActivity(), R.layout.eq_fcksadgg, null);
        tempoBar = (SeekBar) currentView.findViewById(R.id.seekbar_tempo);
        simpleRateBar = (SeekBar) currentView.findViewById(R.id.seekbar_simpelerate);
        balanceView= (RotatView) currentView.findViewById(R.id.rv_balance);
        pitchView = (RotatView) currentView.findViewById(R.id.rv_pitch);
        tempoText = (TextView) currentView.findViewById(R.id.tempo_value);
        simpleRateText = (TextView) currentView.findViewById(R.id.simpelerate_value);
        balanceArcView =  currentView.findViewById(R.id.ac_balance_level);
        pitchArcView =  currentView.findViewById(R.id.ac_pitch_level);


        rudeButton = (PressButton) currentView.findViewById(R.id.timbre_rude);
        solidButton = (PressButton) currentView.findViewById(R.id.timbre_solid);
        aboundButton = (PressButton) currentView.findViewById(R.id.timbre_abound);
        strongButton= (PressButton) currentView.findViewById(R.id.timbre_strong);
        steadyButton= (PressButton) currentView.findViewById(R.id.timbre_steady);
        resonantButton= (PressButton) currentView.findViewById(R.id.timbre_resonant);
        amiableButton= (PressButton) currentView.findViewById(R.id.timbre_amiable);
        tallButton= (PressButton) currentView.findViewById(R.id.timbre_tall);
        coloraturaButton= (PressButton) currentView.findViewById(R.id.timbre_coloratura);
        crispButton= (PressButton) currentView.findViewById(R.id.timbre_crisp);
        brightButton= (PressButton) currentView.findViewById(R.id.timbre_bright);
        expressButton= (PressButton) currentView.findViewById(R.id.timbre_express);

        effectSwitch = ((OpenCloseLayout) currentView.findViewById(R.id.effect_switch));
        // setType is given 4, 5 and 7 here and 1, 2 and 3 in setSwitchTypes, so each
        // OpenCloseLayout carries a distinct value.
        effectSwitch.setType(4);

        balanceSwitch = ((OpenCloseLayout) currentView.findViewById(R.id.balance_switch));
        balanceSwitch.setType(5);
        boosterButton = (ImageView) currentView.findViewById(R.id.iv_volume_booster_button);
        pitchSwitch = ((OpenCloseLayout) currentView.findViewById(R.id.pitch_switch));
        pitchSwitch.setType(7);

        autoWahSlowButton= (PressButton) currentView.findViewById(R.id.auto_wah_slow);
        autoWahFastButton= (PressButton) currentView.findViewById(R.id.auto_wah_fast);
        autoWahHitFastButton= (PressButton) currentView.findViewById(R.id.auto_wah_hit_fast);
        phaserShiftButton= (PressButton) currentView.findViewById(R.id.phaser_shift);
        phaserSlowShiftButton= (PressButton) currentView.findViewById(R.id.pharse_slow_shift);
        phaserBasicButton= (PressButton) currentView.findViewById(R.id.pharse_basic);
        phaserWfbButton= (PressButton) currentView.findViewById(R.id.pharse_wfb);
        phaserMedButton= (PressButton) currentView.findViewById(R.id.pharse_med);
        phaserFastButton= (PressButton) currentView.findViewById(R.id.pharse_fast);
        phaserInvertButton= (PressButton) currentView.findViewById(R.id.pharse_invert);
        phaserTremoloButton= (PressButton) currentView.findViewById(R.id.pharse_tremolo);
        chorusFlangerButton= (PressButton) currentView.findViewById(R.id.chorus_flanger);
        chorusEgrButton= (PressButton) currentView.findViewById(R.id.chorus_egr);
        chorusMotocycleButton= (PressButton) currentView.findViewById(R.id.chorus_motocycle);
        chorusDevilButton= (PressButton) currentView.findViewById(R.id.chorus_Devil);
        chorusVoicesButton= (PressButton) currentView.findViewById(R.id.chorus_voices);
        chorusChipmunkButton= (PressButton) currentView.findViewById(R.id.chorus_chipmunk);
        chorusWaterButton= (PressButton) currentView.findViewById(R.id.chorus_water);
        chorusAirplaneButton= (PressButton) currentView.findViewById(R.id.chorus_airplance);
        compressSoftButton= (PressButton) currentView.findViewById(R.id.compress_soft);
        compressHardButton= (PressButton) currentView.findViewById(R.id.compress_hard);

        presetNormalLayout = (LinearLayout) currentView.findViewById(R.id.ll_preset_normal);
        presetDanceLayout = (LinearLayout) currentView.findViewById(R.id.ll_preset_dance);
        presetFolkLayout = (LinearLayout) currentView.findViewById(R.id.ll_preset_folk);
        presetHipHopLayout = (LinearLayout) currentView.findViewById(R.id.ll_preset_hip_hop);
        presetPopLayout = (LinearLayout) currentView.findViewById(R.id.ll_preset_pop);
        presetClassicalLayout = (LinearLayout) currentView.findViewById(R.id.ll_preset_classical);
        presetFlatLayout = (LinearLayout) currentView.findViewById(R.id.ll_preset_flat);
        presetHeavyMetalLayout = (LinearLayout) currentView.findViewById(R.id.ll_preset_heavy_metal);
        presetJazzLayout = (LinearLayout) currentView.findViewById(R.id.ll_preset_jazz);
        presetRockLayout = (LinearLayout) currentView.findViewById(R.id.ll_preset_rock);
        presetCustomizeLayout = (LinearLayout) currentView.findViewById(R.id.ll_preset_customize);

        // The order must match the indices used by selectPreset: normal 0, dance 1, folk 2, hip
        // hop 3, pop 4, classical 5, flat 6, heavy metal 7, jazz 8, rock 9, customize last.
        presetLayouts = new LinearLayout[]{
                presetNormalLayout, presetDanceLayout, presetFolkLayout, presetHipHopLayout, presetPopLayout,
                presetClassicalLayout, presetFlatLayout, presetHeavyMetalLayout, presetJazzLayout, presetRockLayout,
                presetCustomizeLayout
        };

        presetNormalImage = (ImageView) currentView.findViewById(R.id.iv_preset_normal);
        presetDanceImage = (ImageView) currentView.findViewById(R.id.iv_preset_dance);
        presetFolkImage = (ImageView) currentView.findViewById(R.id.iv_preset_folk);
        presetHipHopImage = (ImageView) currentView.findViewById(R.id.iv_preset_hip_hop);
        presetPopImage = (ImageView) currentView.findViewById(R.id.iv_preset_pop);
        presetClassicalImage = (ImageView) currentView.findViewById(R.id.iv_preset_classical);
        presetFlatImage = (ImageView) currentView.findViewById(R.id.iv_preset_flat);
        presetHeavyMetalImage = (ImageView) currentView.findViewById(R.id.iv_preset_heavy_metal);
        presetJazzImage = (ImageView) currentView.findViewById(R.id.iv_preset_jazz);
        presetRockImage = (ImageView) currentView.findViewById(R.id.iv_preset_rock);
        presetCustomizeImage = (ImageView) currentView.findViewById(R.id.iv_preset_customize);

        // Same order as presetLayouts, because highlightPreset indexes both arrays with the same
        // i.
        presetImages = new ImageView[]{
                presetNormalImage, presetDanceImage, presetFolkImage, presetHipHopImage, presetPopImage,
                presetClassicalImage, presetFlatImage, presetHeavyMetalImage, presetJazzImage, presetRockImage,
                presetCustomizeImage
        };
        presetScroll = (HorizontalScrollView) currentView.findViewById(R.id.horizontal_preset);
        customText = (TextView) currentView.findViewById(R.id.tv_custom);
        equalizerSwitch = (OpenCloseLayout) currentView.findViewById(R.id.equalizer_swicth);
        rotateSwitch = (OpenCloseLayout) currentView.findViewById(R.id.switch_rotate);
        reverseSwitch = (OpenCloseLayout) currentView.findViewById(R.id.switch_reverse);

        bandBar1 = currentView.findViewById(R.id.bar1);
        bandBar2 = currentView.findViewById(R.id.bar2);
        bandBar3 = currentView.findViewById(R.id.bar3);
        bandBar4 = currentView.findViewById(R.id.bar4);
        bandBar5 = currentView.findViewById(R.id.bar5);
        bandBar6 = currentView.findViewById(R.id.bar6);
        bandBar7 = currentView.findViewById(R.id.bar7);
        bandBar8 = currentView.findViewById(R.id.bar8);
        bandBar9 = currentView.findViewById(R.id.bar9);
        bandBar10= currentView.findViewById(R.id.bar10);

        bassTextMover1 = (AutoMoveView) currentView.findViewById(R.id.follow_txtbass_1);
        bassTextMover2= (AutoMoveView) currentView.findViewById(R.id.follow_txtbass_2);
        bassTextMover3= (AutoMoveView) currentView.findViewById(R.id.follow_txtbass_3);
        bassTextMover4 = (AutoMoveView) currentView.findViewById(R.id.follow_txtbass_4);
        bassTextMover5 = (AutoMoveView) currentView.findViewById(R.id.follow_txtbass_5);
        bassTextMover6 = (AutoMoveView) currentView.findViewById(R.id.follow_txtbass_6);
        bassTextMover7 = (AutoMoveView) currentView.findViewById(R.id.follow_txtbass_7);
        bassTextMover8= (AutoMoveView) currentView.findViewById(R.id.follow_txtbass_8);
        bassTextMover9= (AutoMoveView) currentView.findViewById(R.id.follow_txtbass_9);
        bassTextMover10= (AutoMoveView) currentView.findViewById(R.id.follow_txtbass_10);
        // Same order as the bars, so bassTextMovers[i] follows bandSeekBars[i].
        bassTextMovers=new AutoMoveView[]{
            bassTextMover1,bassTextMover2,bassTextMover3,bassTextMover4,bassTextMover5,bassTextMover6,
                bassTextMover7,bassTextMover8,bassTextMover9,bassTextMover10
        };
        rotateView = (RotatView) currentView.findViewById(R.id.rv_rotate);
        reverseView = (RotatView) currentView.findViewById(R.id.rv_reverse);
        reverseArcView =  currentView.findViewById(R.id.ac_reverse_level);
        rotateArcView =  currentView.findViewById(R.id.ac_rotate_level);
        rotateBgArc = currentView.findViewById(R.id.ac_rotate_bg);
        reverseBgArc = currentView.findViewById(R.id.ac_reverse_bg);
        balanceBgArc = currentView.findViewById(R.id.ac_balance_bg);
        pitchBgArc = currentView.findViewById(R.id.ac_pitch_bg);
        volumeBar=currentView.findViewById(R.id.seekbar_volume);
        adLayout = (LinearLayout) currentView.findViewById(R.id.ad_layout);

        bandSeekBars = new VerticalSeekBar[]{
                bandBar1, bandBar2, bandBar3, bandBar4, bandBar5, bandBar6,
                bandBar7, bandBar8, bandBar9, bandBar10,
        };


        // One callback object serves all three switches. Each switch reports through its own
        // method: onEqualizerChanged, onRotateChanged or onReverseChanged.
        equalizerSwitch.setOnEqSwitchCallBack(switchCallback);
        rotateSwitch.setOnEqSwitchCallBack(switchCallback);
        reverseSwitch.setOnEqSwitchCallBack(switchCallback);
        return currentView;

    }
    /**
     * Does nothing before inflation. After setListeners, a progress change here reaches
     * volumeListener, which forwards it to PlayerManager.applyVolume.
     */
    public void setVolumeProgress(int volume){
        if(volumeBar!=null){
            volumeBar.setProgress(volume);
        }
    }

    /**
     * Timbre codes are not consecutive; each click case passes the same code to applyTimbre.
     * timbreCallback and setBandsEnabled match buttons on these values.
     */
    private void initTimbreTypes() {
        rudeButton.setType((byte) 24);
        solidButton.setType((byte) 25);
        aboundButton.setType((byte) 32);
        strongButton.setType((byte)33);
        steadyButton.setType((byte) 34);
        resonantButton.setType((byte) 35);
        // The array holds references, so the types set on the last six buttons below are still
        // seen through it.
        timbreButtons = new PressButton[]{
                rudeButton,  solidButton,  aboundButton, strongButton,steadyButton,resonantButton,
                amiableButton, tallButton,coloraturaButton, crispButton,brightButton,expressButton
        };
        amiableButton.setType((byte) 39);
        tallButton.setType((byte) 40);
        coloraturaButton.setType((byte) 41);
        crispButton.setType((byte) 48);
        brightButton.setType((byte) 49);
        expressButton.setType((byte)51);
    }


    /**
     * syncRotatViews must run before the rotate and reverse switch syncs. Turning a switch off
     * calls restoreRotateState or restoreReverseState, which read the knob degree that
     * syncRotatViews has just set.
     */
    private void setupControls() {
        setSwitchTypes();
        setDefaultImages();
        syncRotatViews();
        syncReverseSwitch();
        syncRotateSwitch();
        syncEqSwitch();
        syncSwitchStates();
        syncEffectSelectors();
        syncVolume();
    }

    /**
     * The bar range follows PlayerManager's maximum. setListeners attaches volumeListener after
     * this, so setting the progress here does not call applyVolume.
     */
    private void syncVolume() {
        volumeBar.setMax(PlayerManager.getMaxVolume());
        volumeBar.setProgress(PlayerManager.getVolume());
        boosterOn=settings.isBoosterOn();
        boosterButton.setImageResource(boosterOn?R.drawable.eq_esdkdhghh:R.drawable.eq_ekdnghggg );
    }

    //同步audio EFFECT
    private void syncEffectSelectors() {

        //初始化一次mode
        int compressType = settings.getCompressType();
        // Records the stored compress type in soundEffect. The apply call then hands that type to
        // PlayerManager with compressCallback, which presses the matching button.
        syncEffectCompress(compressType);

        PlayerManager.applyCompress(compressType, compressCallback);


        int autoWahType = settings.getAutoWahType();
        syncEffectAutoWah(autoWahType);
        PlayerManager.applyAutoWah(autoWahType, autoWahCallback);

        int phaserType = settings.getPhaserType();
        syncEffectPhaser(autoWahType);
        PlayerManager.applyPhaser(phaserType,phaserCallback);

        int chorusType=settings.getChorusType();
        syncEffectChorus(chorusType);
        PlayerManager.applyChorus(chorusType,chorusCallback);

    }

    /**
     * Also attaches presetSwitchCallback to the effect, balance and pitch switches before setting
     * their open state. The tempo and sample-rate labels turn grey when the effect is off.
     */
    private void syncSwitchStates() {
        boolean canAdjust = settings.isReverbEnabled();
        updateTempoText(tempoBar, canAdjust);
        updateSimpleRateText(simpleRateBar, canAdjust);
        effectSwitch.setOnEqSwitchCallBack(presetSwitchCallback);
        effectSwitch.setOpen(canAdjust, false);

        //balance
        boolean canBalance = settings.isBalanceEnabled();
        // The knob is disabled directly here, because setOpen is passed false for the second
        // argument.
        balanceView.setEnabled(canBalance);
        balanceSwitch.setOnEqSwitchCallBack(presetSwitchCallback);
        balanceSwitch.setOpen(canBalance, false);
        //pitch
        boolean canPitch = settings.isTrebleEnabled();
        pitchView.setEnabled(canPitch);
        pitchSwitch.setOnEqSwitchCallBack(presetSwitchCallback);
        pitchSwitch.setOpen(canPitch, false);
    }

    private void setSwitchTypes() {
        equalizerSwitch.setType(1);
        rotateSwitch.setType(2);
        reverseSwitch.setType(3);
    }

    private void syncEqSwitch() {
        // Only the switch state is restored. Band gains reach the player through restoreBands in
        // initState.
        boolean canAdjust = settings.isEqualizerEnabled();
        equalizerSwitch.setOpen(canAdjust, false);
    }

    private void syncRotateSwitch() {


        // updateRotateSwitch both enables the knob and applies or disables rotation in
        // PlayerManager, so rotation follows the stored flag as soon as the screen opens.
        boolean canRotate = settings.isRotateEnabled();
        updateRotateSwitch(canRotate);
        rotateSwitch.setOpen(canRotate, false);
    }

    private void syncReverseSwitch() {
        // Same pattern as the rotate switch, using the stored surround flag.
        boolean canReverse = settings.isSurroundEnabled();
        updateReverseSwitch(canReverse);
        reverseSwitch.setOpen(canReverse, false);
    }

    /**
     * Balance and treble are converted to knob degrees. The balance formula (b + 1) / 0.02 / 100 *
     * 332 gives 0 for -1, 166 for 0 and 332 for 1. Treble strength t is first divided by 10, so t
     * = 5 gives 1.5 / 0.02 * 3.32 = 249. The knob listeners apply the reverse conversion.
     */
    private void syncRotatViews() {

        rotateBgArc.setDegree(360);
        reverseBgArc.setDegree(360);
        rotateView.setArc(28);
        reverseView.setArc(28);
        rotateView.setDegree(settings.getRotateAngle());
        reverseView.setDegree(settings.getReverseAngle());
        rotateArcView.setDegree(settings.getRotateAngle());
        reverseArcView.setDegree(settings.getReverseAngle());

        balanceBgArc.setDegree(360);
        pitchBgArc.setDegree(360);
        balanceView.setArc(28);
        pitchView.setArc(28);
        balanceView.setDegree((settings.getBalance() + 1) / 0.02f/100f*332f);
        pitchView.setDegree((settings.getTrebleStrength()/10f + 1) / 0.02f*332f/100f);
        balanceArcView.setDegree((settings.getBalance() + 1) / 0.02f/100f*332f);
        pitchArcView.setDegree((settings.getTrebleStrength()/10f + 1) / 0.02f*332f/100f );




        // An effect id of -1 means the settings were changed and not applied from a saved effect;
        // markSettingsChanged sets this. In that case the raw bar progress saved by persistCurrent
        // is restored. Otherwise PlayerManager.restoreTempo sets the bars, and the stored tempo,
        // sample rate and reverb state are copied into soundEffect.
        if (settings.getCurrentEffectId() == -1) {
            int tempo = settings.getTempoProgress();
            int simpleRate = settings.getSampleRateProgress();
            tempoBar.setProgress(tempo);
            simpleRateBar.setProgress(simpleRate);
        } else {//恢复
            PlayerManager.restoreTempo(settings,tempoBar, simpleRateBar);
            syncTempo(settings.getTempo());
            syncSampleRate(settings.getSampleRate());
            syncEffectEnabled(settings.isReverbEnabled());
            syncEffectType(settings.getReverbType());
        }
    }


    /**
     * One click listener dispatches on view id for every button and preset entry. The preset
     * numbers passed to selectPreset are the positions in presetLayouts and in the loaded preset
     * lists.
     */
    private void setListeners() {

        View.OnClickListener presetTypeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids without a case, and the customize and echo cases, leave the click with no
                // effect.
                switch (v.getId()) {

                    case R.id.phaser_shift:
                        applyPhaserShift();
                        break;
                    case R.id.pharse_basic:
                        applyPharseBasic();
                        break;
                    case R.id.pharse_fast:
                        applyPharseFast();
                        break;
                    case R.id.pharse_invert:
                        applyPharseInvert();
                        break;
                    case R.id.pharse_med:
                        applyPharseMed();
                        break;
                    case R.id.pharse_slow_shift:
                        applyPharseSlowShift();
                        break;
                    case R.id.pharse_tremolo:
                        applyPharseTremolo();
                        break;
                    case R.id.pharse_wfb:
                        applyPharseWfb();
                        break;
                    case R.id.auto_wah_slow:
                        applyAutoWahSlow();
                        break;
                    case R.id.auto_wah_fast:
                        applyAutoWahFast();
                        break;
                    case R.id.auto_wah_hit_fast:
                        applyAutoWahHit();
                        break;
                    case R.id.chorus_flanger:
                        applyChorusFlanger();
                        break;
                    case R.id.chorus_Devil:
                        applyChorusDevil();
                        break;
                    case R.id.chorus_airplance:
                        applyChorusAirplane();
                        break;
                    case R.id.chorus_chipmunk:
                        applyChorusChipmunk();
                        break;

                    case R.id.chorus_egr:
                        applyChorusEgr();
                        break;
                    case R.id.chorus_motocycle:
                        applyChorusMotocycle();
                        break;
                    case R.id.chorus_voices:
                        applyChorusVoices();
                        break;
                    case R.id.chorus_water:
                        applyChorusWater();
                        break;
                    case R.id.compress_soft:
                        applyCompressSoft();
                        break;
                    case R.id.compress_hard:
                        applyCompressHard();
                        break;
                    case R.id.timbre_rude:
                        applyTimbreRude();
                        break;
                    case R.id.timbre_solid:
                        applyTimbreSolid();
                        break;
                    case R.id.timbre_abound:
                        applyTimbreAbound();
                        break;
                    case R.id.timbre_strong:
                        applyTimbreStrong();
                        break;
                    case R.id.timbre_steady:
                        applyTimbreSteady();
                        break;
                    case R.id.timbre_resonant:
                        applyTimbreResonant();
                        break;
                    case R.id.timbre_amiable:
                        applyTimbreAmiable();
                        break;
                    case R.id.timbre_tall:
                        applyTimbreTall();
                        break;
                    case R.id.timbre_coloratura:
                        applyTimbreColoratura();
                        break;
                    case R.id.timbre_crisp:
                        applyTimbreCrisp();
                        break;
                    case R.id.timbre_bright:
                        applyTimbreBright();
                        break;
                    case R.id.timbre_express:
                        applyTimbreExpress();
                        break;
                    case R.id.ll_preset_flat:
                        selectPreset(6);
                        break;
                    case R.id.ll_preset_jazz:
                        selectPreset(8);
                        break;

                    case R.id.ll_preset_heavy_metal:
                        selectPreset(7);
                        break;
                    case R.id.ll_preset_rock:
                        selectPreset(9);
                        break;
                    case R.id.ll_preset_folk:
                        selectPreset(2);
                        break;
                    case R.id.ll_preset_dance:
                        selectPreset(1);
                        break;
                    case R.id.ll_preset_pop:
                        selectPreset(4);
                        break;
                    case R.id.ll_preset_classical:
                        selectPreset(5);
                        break;
                    case R.id.ll_preset_hip_hop:
                        selectPreset(3);
                        break;
                    case R.id.ll_preset_normal:
                        selectPreset(0);
                        break;
                    case R.id.ll_preset_customize:

                        break;
                    case R.id.iv_volume_booster_button:
                        toggleBooster();
                        break;
                    case R.id.echo_many:

                        break;
                    case R.id.echo_reverse:

                        break;
                    case R.id.echo_robotic:

                        break;
                    case R.id.echo_small:

                        break;
                }
            }
        };


        // Attaches the ten band listeners. Each captures its own index, so a release acts only on
        // that band.
        bindBandSeekBars();
        rotateView.setOnChangeListener(rotateListener);
        reverseView.setOnChangeListener(reverseListener);
        rudeButton.setOnClickListener(presetTypeClick);
        solidButton.setOnClickListener(presetTypeClick);
        aboundButton.setOnClickListener(presetTypeClick);
        strongButton.setOnClickListener(presetTypeClick);
        steadyButton.setOnClickListener(presetTypeClick);
        resonantButton.setOnClickListener(presetTypeClick);
        amiableButton.setOnClickListener(presetTypeClick);
        tallButton.setOnClickListener(presetTypeClick);
        coloraturaButton.setOnClickListener(presetTypeClick);
        crispButton.setOnClickListener(presetTypeClick);
        brightButton.setOnClickListener(presetTypeClick);
        expressButton.setOnClickListener(presetTypeClick);

        balanceView.setOnChangeListener(balanceListener);
        pitchView.setOnChangeListener(pitchListener);
        tempoBar.setOnSeekBarChangeListener(tempoListener);
        simpleRateBar.setOnSeekBarChangeListener(simpleRateListener);
        volumeBar.setOnSeekBarChangeListener(volumeListener);



        autoWahSlowButton.setOnClickListener(presetTypeClick);
        autoWahFastButton.setOnClickListener(presetTypeClick);
        autoWahHitFastButton.setOnClickListener(presetTypeClick);
        phaserShiftButton.setOnClickListener(presetTypeClick);
        phaserSlowShiftButton.setOnClickListener(presetTypeClick);
        phaserBasicButton.setOnClickListener(presetTypeClick);
        phaserWfbButton.setOnClickListener(presetTypeClick);
        phaserMedButton.setOnClickListener(presetTypeClick);
        phaserFastButton.setOnClickListener(presetTypeClick);
        phaserInvertButton.setOnClickListener(presetTypeClick);
        phaserTremoloButton.setOnClickListener(presetTypeClick);

        chorusFlangerButton.setOnClickListener(presetTypeClick);
        chorusEgrButton.setOnClickListener(presetTypeClick);
        chorusMotocycleButton.setOnClickListener(presetTypeClick);
        chorusDevilButton.setOnClickListener(presetTypeClick);
        chorusVoicesButton.setOnClickListener(presetTypeClick);
        chorusChipmunkButton.setOnClickListener(presetTypeClick);
        chorusWaterButton.setOnClickListener(presetTypeClick);
        chorusAirplaneButton.setOnClickListener(presetTypeClick);
        compressSoftButton.setOnClickListener(presetTypeClick);
        compressHardButton.setOnClickListener(presetTypeClick);


        presetNormalLayout.setOnClickListener(presetTypeClick);
        presetDanceLayout.setOnClickListener(presetTypeClick);
        presetFolkLayout.setOnClickListener(presetTypeClick);
        presetHipHopLayout.setOnClickListener(presetTypeClick);
        presetPopLayout.setOnClickListener(presetTypeClick);
        presetClassicalLayout.setOnClickListener(presetTypeClick);
        presetFlatLayout.setOnClickListener(presetTypeClick);
        presetHeavyMetalLayout.setOnClickListener(presetTypeClick);
        presetJazzLayout.setOnClickListener(presetTypeClick);
        presetRockLayout.setOnClickListener(presetTypeClick);
        presetCustomizeLayout.setOnClickListener(presetTypeClick);

        boosterButton.setOnClickListener(presetTypeClick);

    }


    /**
     * The icon switches at once, while the gain change inside setBoosterEnabled runs 50 ms later.
     */
    private void toggleBooster() {
        boosterOn = !boosterOn;
        setBoosterEnabled(boosterOn);
        boosterButton.setImageResource(boosterOn?R.drawable.eq_esdkdhghh:R.drawable.eq_ekdnghggg);
    }

    /**
     * The gain is dropped to 0 first, then set 50 ms later to 1.0 when on or 0.8 when off. The
     * same value is saved as the volume preference, which setVolumeEnabled applies again later.
     * The Handler is created on the calling thread, normally the main thread from a click.
     */
    private void setBoosterEnabled(final boolean enabled) {
        PlayerManager.applyGainLevel(0.0f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                float floatEnabled=enabled?1.000f:0.8f;
                PlayerManager.applyGainLevel(floatEnabled);
                settings.setVolume(floatEnabled);
                settings.setBoosterOn(enabled);
                settings.setBoosterOn(enabled);
                syncBoosterEnabled(enabled);
            }
        }, 50);
    }

    /**
     * Order: loadPreset moves the bars and applies the gains without matching. highlightPreset
     * then stores currentPreset and presetName and copies the preset values into soundEffect.
     * Marking the change last clears the current effect id.
     */
    private void selectPreset(int presetNumber) {
        loadPreset(presetNumber);
        highlightPreset(presetNumber, true);
        markSettingsChanged(true);
    }
    /**
     * 加载预设音效
     */
    public void loadPreset(int presetNumber) {
        // The list is reloaded on every selection.
        if (presetList != null) {
            // Clear and addAll keep the same list object, so any other reference to presetList
            // sees the fresh values.
            presetList.clear();
            presetList.addAll(presetLoader.loadPresets());
        } else {
            presetList = presetLoader.loadPresets();
        }
        // A presetNumber outside the list throws IndexOutOfBoundsException from get. The values
        // pass through applyBands, which moves all ten bars; gains reach PlayerManager only while
        // the equalizer switch is open.
        setBandsForPreset(presetNumber, presetList.get(presetNumber).getValues());
    }

    /**
     * 选中预设并刷新图标（-1为自定义）
     */
    private void highlightPreset(int presetNumber, boolean enabled) {

        // Stored even when out of range, such as -1 for Custom; saveBands and onEqualizerSwitch
        // later read it back.
        currentPreset = presetNumber;
        boolean isCustom = false;

        // Any index outside defaultPresets counts as Custom, so -1 and a too-large index behave
        // the same.
        if (presetNumber >= 0 && presetNumber < defaultPresets.size()) {
            isCustom = false;
            presetName = defaultPresets.get(currentPreset).getName();
        } else {
            isCustom = true;
            presetName = "Custom";
        }

        // When enabled is false, each layout is disabled and the selected icon uses its second
        // drawable instead of the first. Indices 0 to 9 each have three drawables: selected and
        // enabled, selected and disabled, not selected.
        for (int i = 0; i < presetImages.length; i++) {
            presetLayouts[i].setEnabled(enabled);
            boolean isPressed = (i == presetNumber);

            if (i == 0) {
                presetImages[i].setImageDrawable(skin.support.b.a.d.
                        d(getActivity(), isPressed ? (enabled ? R.drawable.eq_eeeeee : R.drawable.eq_eeeee) : R.drawable.eq_eeee));
            } else if (i == 1) {
                presetImages[i].setImageDrawable(skin.support.b.a.d.d(getActivity(), isPressed ? (enabled ? R.drawable.eq_eeeeeeeee : R.drawable.eq_eeeeeeee) : R.drawable.eq_eeeeeee));
            } else if (i == 2) {
                presetImages[i].setImageDrawable(skin.support.b.a.d.d(getActivity(), isPressed ? (enabled ? R.drawable.eq_eeeeeeeeeeee : R.drawable.eq_eeeeeeeeeee) : R.drawable.eq_eeeeeeeeee));
            } else if (i == 3) {
                presetImages[i].setImageDrawable(skin.support.b.a.d.d(getActivity(), isPressed ? (enabled ? R.drawable.eq_egfdgf : R.drawable.eq_edfgf) : R.drawable.eq_edaf));
            } else if (i == 4) {
                presetImages[i].setImageDrawable(skin.support.b.a.d.
                        d(getActivity(), isPressed ? (enabled ? R.drawable.eq_efgbxd : R.drawable.eq_edfgcc) : R.drawable.eq_eeedfgsd));
            } else if (i == 5) {
                presetImages[i].setImageDrawable(skin.support.b.a.d.d(getActivity(), isPressed ? (enabled ? R.drawable.eq_efgdsg : R.drawable.eq_egfogbk) : R.drawable.eq_efglkdf));
            } else if (i == 6) {
                presetImages[i].setImageDrawable(skin.support.b.a.d.d(getActivity(), isPressed ? (enabled ? R.drawable.eq_edkgjks : R.drawable.eq_efksls) : R.drawable.eq_efnjdd));
            } else if (i == 7) {
                presetImages[i].setImageDrawable(skin.support.b.a.d.
                        d(getActivity(), isPressed ? (enabled ? R.drawable.eq_efknfnd : R.drawable.eq_efdkgn) : R.drawable.eq_efkgjcnd));
            } else if (i == 8) {
                presetImages[i].setImageDrawable(skin.support.b.a.d.d(getActivity(), isPressed ? (enabled ? R.drawable.eq_edksfhsg : R.drawable.eq_edmvnnxs) : R.drawable.eq_edkghsd));
            } else if (i == 9) {
                presetImages[i].setImageDrawable(skin.support.b.a.d.d(getActivity(), isPressed ? (enabled ? R.drawable.eq_esdnbss : R.drawable.eq_ecdnc) : R.drawable.eq_edgknsdgbv));
            }

            // Inside the loop, so it repeats for each i with the same result. Only the customize
            // image at the last index changes here, and only for -1.
            if (presetNumber == -1) {
                int position = presetImages.length - 1;
                presetImages[position].setImageDrawable(skin.support.b.a.d.d(getActivity(), isCustom ? (enabled ? R.drawable.eq_efjgslkdfv : R.drawable.eq_edksnld) : R.drawable.eq_edskjbs));
            }

        }


        // Any real preset hides the customize entry and its label. The scroll is posted so that it
        // runs after layout, when getLeft and getWidth hold real values. Example: left 600, width
        // 200 and a screen width of 1080 scroll to 600 - (540 - 100) = 160, which centres the
        // entry.
        if (presetNumber >= 0) {
            presetImages[presetImages.length - 1].setVisibility(View.GONE);
            customText.setVisibility(View.GONE);
            presetScroll.post(new Runnable() {

                @Override
                public void run() {
                    // 将选中的预设滚动到屏幕中间
                    int offsetX = presetLayouts[presetNumber].getLeft();
                    presetScroll.smoothScrollTo(offsetX - (ActivityHelper.screenWidth / 2 -
                            presetLayouts[presetNumber].getWidth() / 2), 0);
                }
            });
        } else {
            // For Custom the hidden entry becomes visible again. The scroll to the right end is
            // delayed 50 ms so that it runs after the entry is laid out.
            presetImages[presetImages.length - 1].setVisibility(View.VISIBLE);
            customText.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presetScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 50);
        }
        // Runs on every highlight, so soundEffect always reflects the last highlighted preset or
        // the current bar positions.
        applySoundEffect();
    }

    //音频效果
    private void applySoundEffect() {
        // For Custom the bar positions are converted to millibels: progress 50 gives (15 - 15) *
        // 1000 = 0, 100 gives 15000 and 0 gives -15000. Otherwise the preset's stored values are
        // copied unchanged from presetList.
        if (presetName.equals("Custom")) {
            soundEffect.setEqPresetIndex(-1);
            soundEffect.setBand1((bandBar1.getProgress() * 0.3f - 15f) * 1000);
            soundEffect.setBand2((bandBar2.getProgress()* 0.3f - 15f) * 1000);
            soundEffect.setBand3((bandBar3.getProgress()* 0.3f - 15f) * 1000);
            soundEffect.setBand4((bandBar4.getProgress()* 0.3f - 15f) * 1000);
            soundEffect.setBand5((bandBar5.getProgress()* 0.3f - 15f) * 1000);
            soundEffect.setBand6((bandBar6.getProgress()* 0.3f - 15f) * 1000);
            soundEffect.setBand7((bandBar7.getProgress()* 0.3f - 15f) * 1000);
            soundEffect.setBand8((bandBar8.getProgress()* 0.3f - 15f) * 1000);
            soundEffect.setBand9((bandBar9.getProgress()* 0.3f - 15f) * 1000);
            soundEffect.setBand10((bandBar10.getProgress()* 0.3f - 15f) * 1000);
        } else {

            soundEffect.setEqPresetIndex(currentPreset);
            soundEffect.setBand1(presetList.get(currentPreset).getValues()[0]);
            soundEffect.setBand2(presetList.get(currentPreset).getValues()[1]);
            soundEffect.setBand3(presetList.get(currentPreset).getValues()[2]);
            soundEffect.setBand4(presetList.get(currentPreset).getValues()[3]);
            soundEffect.setBand5(presetList.get(currentPreset).getValues()[4]);
            soundEffect.setBand6(presetList.get(currentPreset).getValues()[5]);
            soundEffect.setBand7(presetList.get(currentPreset).getValues()[6]);
            soundEffect.setBand8(presetList.get(currentPreset).getValues()[7]);
            soundEffect.setBand9(presetList.get(currentPreset).getValues()[8]);
            soundEffect.setBand10(presetList.get(currentPreset).getValues()[9]);
        }
    }


    /**
     * This and the following sync methods copy one value into soundEffect as a 1/0 flag or a
     * number. Some of them also persist it.
     */
    private void syncEqEnabled(boolean able) {
        soundEffect.setEqualizerEnabled(able ? 1 : 0);
    }

    private void syncEffectEnabled(boolean able) {
        soundEffect.setReverbEnabled(able ? 1 : 0);
    }

    private void syncEffectType(int mode) {
        soundEffect.setReverbType(mode);
        settings.setReverbType(mode);
    }

    /**
     * The tempo value is stored in the reverb room-size field of soundEffect, truncated to int.
     */
    private void syncTempo(float progress) {
        soundEffect.setReverbRoomSize((int) progress);
    }

    /**
     * The sample rate is stored in the reverb wet field, truncated to int; 44100.0 becomes 44100.
     */
    private void syncSampleRate(float progress) {
        soundEffect.setReverbWet((int) progress);
    }

    /**
     * The knob degree itself, not the applied speed, is what soundEffect records for rotation.
     */
    private void syncRotateDegree(float degree) {
        soundEffect.setRotateSpeed((int) degree);
    }

    private void syncReverseDegree(float degree) {
        soundEffect.setSurroundLevel((int) degree);

    }

    private void syncRotateEnabled(boolean able) {
        soundEffect.setRotateEnabled(able ? 1 : 0);
        settings.setRotateEnabled(able);
    }

    private void syncReverseEnabled(boolean able) {
        soundEffect.setSurroundEnabled(able ? 1 : 0);
        settings.setSurroundEnabled(able);
    }


    /**
     * The balance switch sets soundEffect's bass-boost flag and the balance preference.
     */
    private void syncBalanceEnabled(boolean able) {

        soundEffect.setBassBoostEnabled(able?1:0);
        settings.setBalanceEnabled(able);
    }
    /**
     * The balance value from -1 to 1 goes into the bass-boost strength field unchanged.
     */
    private void syncBalance(float degree) {


        soundEffect.setBassBoostStrength(degree);
    }

    private void syncPitchEnabled(boolean able) {

        soundEffect.setTrebleEnabled(able?1:0);
        settings.setTrebleEnabled(able);
    }

    /**
     * The integer treble step, from -10 to 10 with the knob formula, goes into the treble strength
     * field.
     */
    private void syncPitch(int degree) {


        soundEffect.setTrebleStrength(degree);

    }
    private void syncBoosterEnabled(boolean enabled) {

        soundEffect.setBoosterFlag(enabled?1:0);
    }

    private void syncEffectCompress(int type) {
        type = settings.getCompressType();
        soundEffect.setCompressType(type);
        settings.setCompressType(type);
    }

    private void syncEffectAutoWah(int type) {
        type = settings.getAutoWahType();
        soundEffect.setAutoWahType(type);
        settings.setAutoWahType(type);
    }

    private void syncEffectPhaser(int type) {
        type = settings.getPhaserType();
        soundEffect.setPhaserType(type);
        settings.setPhaserType(type);
    }

    private void syncEffectChorus(int type) {
        type = settings.getChorusType();
        soundEffect.setChorusType(type);

        settings.setChorusType(type);
    }




    /**
     * All four knobs share the same background arc image.
     */
    private void setDefaultImages() {

        balanceBgArc.setImageResource(R.drawable.eq_edjhghgk);
        pitchBgArc.setImageResource(R.drawable.eq_edjhghgk);
        rotateBgArc.setImageResource(R.drawable.eq_edjhghgk);
        reverseBgArc.setImageResource(R.drawable.eq_edjhghgk);

    }


    /**
     * Enables the knob and arc and swaps the arc image. When turned on, the surround gain is
     * applied from the stored level, which the code saves as a knob degree. When turned off, the
     * current knob degree is saved and surround is disabled in the player.
     */
    private void updateReverseSwitch(boolean canrotate) {
        reverseArcView.setEnabled(canrotate);
        reverseView.setEnabled(canrotate);
        reverseArcView.setImageResource(canrotate ? R.drawable.edkjfhjdjdhshs : R.drawable.eq_edddkdkdkdkdk);
        syncReverseEnabled(canrotate);
        settings.setSurroundEnabled(canrotate);
        if (canrotate) {
            applyReverseAngle(settings.getSurroundLevel());

        } else {
            restoreReverseState();
        }
    }

    /**
     * Same flow for rotation. The stored rotate speed is also a knob degree, written by
     * restoreRotateState and rotateListener, so it can be passed straight to applyRotateAngle.
     */
    private void updateRotateSwitch(boolean canrotate) {

        rotateArcView.setEnabled(canrotate);
        rotateView.setEnabled(canrotate);
        rotateArcView.setImageResource(canrotate ? R.drawable.edkjfhjdjdhshs : R.drawable.eq_edddkdkdkdkdk);
        syncRotateEnabled(canrotate);
        settings.setRotateEnabled(canrotate);
        if (canrotate) {
            applyRotateAngle(settings.getRotateSpeed());

        } else {
            restoreRotateState();
        }
    }


    /**
     * Gains are applied only when the user releases a bar, not while dragging. During the drag
     * only the value label follows the thumb.
     */
    private void bindBandSeekBars() {
        for (int i = 0; i < bandSeekBars.length; i++) {
            final int index = i;
            bandSeekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                      // isDrag is set true on touch and false by applyBands. Bars moved by
                      // applyBands therefore leave their labels in place, while user drags move
                      // them.
                      if (isDrag) bassTextMovers[index].follow(bandSeekBars[index], true);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isDrag = true;
                    // Touching a band counts as a change even if the bar ends where it started.
                    markSettingsChanged(true);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // With the equalizer switch closed, a release changes neither the player nor
                    // bandGains, and stopFollow is not called.
                    if (equalizerSwitch.isOpen()) {
                        setBandGain(seekBar.getProgress(), index, true);
                        PlayerManager.applyEqualizer();
                        bassTextMovers[index].stopFollow();
                    }
                }
            });
        }
    }

    /**
     * Example: progress 60 gives 60 * 0.3 - 15, about 3 dB. PlayerManager receives the gain in dB,
     * and the level rounded to 3000 millibels, which is also stored in bandGains. isSelf is true
     * only for a user release, so matching runs only after a drag.
     */
    private void setBandGain(int progress, int index, boolean isSelf) {
        if (equalizerSwitch != null && equalizerSwitch.isOpen()) {
            // 进度转成 -15 ~ 15 dB
            float gain = (progress * 0.3f - 15f);
            PlayerManager.setBandGain(index, gain);
            PlayerManager.setBandLevel(index, bandGains[index] = Math.round(gain*1000));
            if(isSelf){
                matchPreset();
            }
        }
    }


    /**
     * degree * 100 / 332 * 0.01 is degree / 332, so 166 gives a speed of 0.5 and 332 gives 1.0.
     */
    private void applyRotateAngle(float degree) {

        PlayerManager.setRotateSpeed(degree * 100 / 332f * 0.01f,true);

    }

    /**
     * Keeps the knob degree in Preferences and soundEffect, so turning rotation back on reapplies
     * the same speed.
     */
    private void restoreRotateState() {
        settings.setRotateSpeed(rotateView.getDegree());
        syncRotateDegree(rotateView.getDegree());
        PlayerManager.disableRotate();
    }

    private void applyReverseAngle(float degree) {

        // level runs from 0 to 20 in whole steps. Degree 166 gives level 10 and 20 * log10(0.5),
        // about -6.02 dB. Degree 332 gives 0 dB, and degree 83 gives level 5, about -12.04 dB. Any
        // degree below 83 gives a level of 4 or less; up to level 3 the gain is -96.
        int level = (int) (degree * 20 / 332f);
        // 角度转成分贝，过小时取 -96
        float dbFromDegree = (float) (level > 3 ? (Math.log10(level / 20.0) * 20.0) : -96.0);
        PlayerManager.setSurroundGain(dbFromDegree,true);
    }

    /**
     * Keeps the knob degree so that updateReverseSwitch can reapply it when surround is turned
     * back on.
     */
    private void restoreReverseState() {
        syncReverseDegree(reverseView.getDegree());
        settings.setSurroundLevel(reverseView.getDegree());
        PlayerManager.disableReverse();

    }

    /**
     * 保存状态
     */
    private void saveState() {
        // Saves the band levels or preset index, then the knob angles. It runs when the user turns
        // the equalizer off and from persistCurrent.
        saveBands();
        saveRotateValues();
    }

    /**
     * These angles are what syncRotatViews restores into the knobs and arcs.
     */
    private void saveRotateValues() {


        settings.setRotateAngle(rotateView.getDegree());
        settings.setReverseAngle(reverseView.getDegree());
    }



    /**
     * Only for Custom are the bar positions written as per-band millibel levels. Example: progress
     * 40 saves (12 - 15) * 1000, about -3000. For a preset, only its index is saved, and
     * restoreBands later rereads its values from presetList.
     */
    private void saveBands() {

        if (presetName.equals("Custom")) {
            currentPreset = -1;

            float band1=(bandBar1.getProgress()* 0.3f - 15f) * 1000;
            settings.setBandLevel0(band1);
            settings.setBandLevel1((bandBar2.getProgress()* 0.3f - 15f) * 1000);
            settings.setBandLevel2((bandBar3.getProgress()* 0.3f - 15f) * 1000);
            settings.setBandLevel3((bandBar4.getProgress()* 0.3f - 15f) * 1000);
            settings.setBandLevel4((bandBar5.getProgress()* 0.3f - 15f) * 1000);
            settings.setBandLevel5((bandBar6.getProgress()* 0.3f - 15f) * 1000);
            settings.setBandLevel6((bandBar7.getProgress()* 0.3f - 15f) * 1000);
            settings.setBandLevel7((bandBar8.getProgress()* 0.3f - 15f) * 1000);
            settings.setBandLevel8((bandBar9.getProgress()* 0.3f - 15f) * 1000);
            settings.setBandLevel9((bandBar10.getProgress()* 0.3f - 15f) * 1000);
        }
        // Saved in both cases; a negative value makes restoreBands read the per-band levels.
        settings.setEqPresetIndex(currentPreset);

    }

    /**
     * Public entry point; the bars move but preset matching is left to the caller.
     */
    public void setBands(float[] presetValues) {

        applyBands(presetValues);
    }

    private void applyBands(float[] presetValues) {
        // Cleared first so the setProgress calls below do not drag the value labels along.
        isDrag=false;
        if(bandSeekBars!=null){
            for (int i = 0; i < bandSeekBars.length; i++) {
                // Inverse of the progress-to-gain mapping: gain in millibels is divided by 1000 to
                // give dB, shifted by 15 and divided by 0.3. For example 0 gives progress 50,
                // -15000 gives 0 and 15000 gives 100. Rounded, because in floats 15 / 0.3 is just
                // under 50 and truncating would put every band one step low.
                int progress=Math.round((presetValues[i] / 1000 + 15)/0.3f);

                bandSeekBars[i].setProgress(progress);
                // isSelf is false so matchPreset does not run on a half-updated bandGains.
                // restoreBands matches before calling this, and selectPreset highlights
                // afterwards.
                setBandGain(progress, i, false);
            }
            // One equalizer apply after all ten bands instead of one per band.
            PlayerManager.applyEqualizer();
        }

    }

    public void setBandsForPreset(int presetNumber, float[] presetValues) {
        applyBands(presetValues);


    }

    /**
     * Does nothing before inflateViews has built the preset arrays, so matchPreset is harmless
     * when called before the views exist.
     */
    public void selectPresetUi(int presetIndex) {
        if (presetImages != null) {
            highlightPreset(presetIndex, true);
        }
    }

    /**
     * Calls with fromUser false are ignored, so only a user tap changes the surround state here.
     */
    private void onReverseSwitch(boolean turnedOn, boolean fromUser) {
        if (fromUser) {
            updateReverseSwitch(turnedOn);
            markSettingsChanged(fromUser);
        }
    }

    private void onRotateSwitch(boolean turnedOn, boolean fromUser) {
        if (fromUser) {
            updateRotateSwitch(turnedOn);
            markSettingsChanged(fromUser);
        }
    }

    /**
     * Runs for both user and non-user changes. Turning off saves state only when the user did it.
     * Turning on reloads bands from Preferences without preset matching, then re-highlights the
     * current preset with enabled or disabled icons.
     */
    private void onEqualizerSwitch(boolean turnedOn, boolean fromUser) {
        PlayerManager.setEqualizerEnabled(turnedOn);
        settings.setEqualizerEnabled(turnedOn);
        if (!turnedOn) {
            if (fromUser) {
                saveState();
            }
        } else {
            restoreBands(false);
        }
        // The bars are enabled or disabled together with the switch, so they cannot be dragged
        // while the equalizer is off.
        for (int i = 0; i < bandSeekBars.length; i++) {
            bandSeekBars[i].setEnabled(turnedOn);
        }
        syncEqEnabled(turnedOn);
        // Passing turnedOn as enabled greys out the preset row when the equalizer is off.
        highlightPreset(currentPreset, turnedOn);
        markSettingsChanged(fromUser);
    }

    private void vibrate() {
        if (settings.isVibrateEnabled()) {
            // Pattern: start at once, vibrate 5 ms, and -1 means no repeat.
            vibrator.vibrate(new long[]{0L, 5L}, -1);
        }
    }

    /**
     * Despite its name, this enables the tempo and sample-rate bars and the timbre buttons, not
     * the bands. From the user, a pressed button keeps its press and only changes its enabled
     * look. Otherwise, only the button whose type equals defaultEffectType is pressed and every
     * other one is released.
     */
    private void setBandsEnabled(boolean enabled, boolean fromUser) {

        tempoBar.setEnabled(enabled);
        simpleRateBar.setEnabled(enabled);
        for (int i = 0; i < timbreButtons.length; i++) {
            timbreButtons[i].setEnabled(enabled);
            timbreButtons[i].setPressTextColor(enabled ?skin.support.b.a.d.a(getActivity(), R.color.default_text_color)
                            : ResourceUtils.getColor(R.color.gray_light));
            if(fromUser){
                if(timbreButtons[i].isPress()){
                    timbreButtons[i].setPressEnable(enabled);
                }
            }else {
                if(timbreButtons[i].getType()==defaultEffectType){
                    timbreButtons[i].setPress(true);
                    timbreButtons[i].setPressEnable(enabled);
                }else {
                    timbreButtons[i].setPressState(false,enabled);
                }
            }
        }


    }




    /**
     * While turning, only the arc and a vibration respond. The balance is computed once, on
     * release.
     */
    private final RotatView.OnChangeListener balanceListener = new RotatView.OnChangeListener() {
        @Override
        public void onRotating(float degree) {

            balanceArcView.setDegree(degree);
            vibrate();
        }

        @Override
        public void onRotateFinished(float degree) {
            markSettingsChanged(true);
            // The degree is cut to a whole step from 0 to 100 and scaled to -1..1 in steps of
            // 0.02. Example: 200 gives (int) 60.24 = 60, and 60 * 0.02 - 1 = 0.2.
            float newBalance = (int) (degree *100f/ 332f) * 0.02f - 1;
            PlayerManager.applyBalance(newBalance);
            settings.setBalance(newBalance);
            syncBalance(newBalance);

        }
    };


    private final RotatView.OnChangeListener reverbListener = new RotatView.OnChangeListener() {

        @Override
        public void onRotating(float degree) {
            vibrate();
        }

        @Override
        public void onRotateFinished(float degree) {
            float virtualizer = (int) (degree *100f/ 332f)/100f;
            PlayerManager.applyGainLevel(virtualizer);
            settings.setVolume(virtualizer);
        }
    };

    /**
     * Same pattern as balance, but the released value is scaled by 10 and truncated to an integer
     * treble step.
     */
    private final RotatView.OnChangeListener pitchListener = new RotatView.OnChangeListener() {
        @Override
        public void onRotating(float degree) {
            pitchArcView.setDegree(degree);
            vibrate();
        }

        @Override
        public void onRotateFinished(float degree) {


            markSettingsChanged(true);
            // Example: degree 250 gives (int) 75.3 = 75, then 75 * 0.02 - 1 = 0.5, times 10 gives
            // 5. The full range is -10 to 10.
            float pitch = (int) (((int) (degree *100f/ 332f) * 0.02f - 1) *10f);
            PlayerManager.applyPitch(pitch);
            settings.setTrebleStrength(pitch);
            syncPitch((int) pitch);
        }
    };

    /**
     * The speed is applied from the released degree. The preference and soundEffect keep the
     * knob's own degree, which updateRotateSwitch later feeds back into applyRotateAngle.
     */
    private final RotatView.OnChangeListener rotateListener = new RotatView.OnChangeListener() {

        @Override
        public void onRotating(float degree) {
            rotateArcView.setDegree(degree);
            vibrate();
        }

        @Override
        public void onRotateFinished(float degree) {

            applyRotateAngle(degree);
            settings.setRotateSpeed(rotateView.getDegree());
            syncRotateDegree(rotateView.getDegree());
            markSettingsChanged(true);
        }
    };

    /**
     * Mirrors rotateListener. The surround gain comes from the released degree, and the knob
     * degree is what gets saved.
     */
    private final RotatView.OnChangeListener reverseListener = new RotatView.OnChangeListener() {
        @Override
        public void onRotating(float degree) {
            reverseArcView.setDegree(degree);
            vibrate();
        }

        @Override
        public void onRotateFinished(float degree) {

            applyReverseAngle(degree);
            settings.setSurroundLevel(reverseView.getDegree());
            syncReverseDegree(reverseView.getDegree());
            markSettingsChanged(true);

        }
    };

    /**
     * Serves only the equalizer, rotate and reverse switches. Each forwards the fromUser flag
     * unchanged to its handler.
     */
    private final EqSwitchCallback switchCallback = new EqSwitchCallback() {


        @Override
        public void onEqualizerChanged(boolean turnedOn, boolean fromUser) {
            onEqualizerSwitch(turnedOn, fromUser);
        }

        @Override
        public void onRotateChanged(boolean turnedOn, boolean fromUser) {

                onRotateSwitch(turnedOn, fromUser);
        }

        @Override
        public void onReverseChanged(boolean turnedOn, boolean fromUser) {

            onReverseSwitch(turnedOn, fromUser);
        }
    };

    /**
     * Serves the effect, balance and pitch switches, and the volume switch callback.
     */
    EqSwitchCallback presetSwitchCallback = new EqSwitchCallback() {
        // The enabled state, labels, soundEffect and preference always follow the switch. The
        // player changes only when fromUser is true. Type 54 is the code the tempo and sample-rate
        // bars switch to on touch. Turning on reapplies either the stored timbre or the stored
        // tempo and sample rate. Turning off applies timbre 38, the same code resetToDefaults
        // uses.
        @Override
        public void onEffectChanged(boolean turnOn, boolean fromUser) {
            setBandsEnabled(turnOn, fromUser);
            updateTempoText(tempoBar, turnOn);
            updateSimpleRateText(simpleRateBar, turnOn);
            syncEffectEnabled(turnOn);
            settings.setReverbEnabled(turnOn);
            if (fromUser) {
                int tempType=settings.getReverbType();
                boolean isPreset=tempType!=54;
                if(turnOn){
                if(isPreset){
                    PlayerManager.applyTimbre(tempType, null, true);
                    syncEffectType(tempType);
                }else {
                    PlayerManager.setTempo(settings.getTempo());
                    PlayerManager.setSampleRate(settings.getSampleRate());
                    syncTempo(settings.getTempo());
                    syncSampleRate(settings.getSampleRate());
                }
                }else {
                    PlayerManager.applyTimbre(38,null,true);
                    if(!isPreset){
                        // In bar mode the current positions are saved before switching off, so
                        // turning back on restores them. getMax() / 2 is integer division: with a
                        // max of 60, progress 30 gives 0 and progress 45 gives 15.
                        float tempoPrecent=tempoBar.getProgress()-tempoBar.getMax()/2;
                        float tempSimpleRate=simpleRateBar.getProgress()+simpleRateOffset;
                        settings.setTempo(tempoPrecent);
                        settings.setSampleRate(tempSimpleRate);
                        syncTempo(tempoPrecent);
                        syncSampleRate(tempSimpleRate);
                    }
                }

                markSettingsChanged(fromUser);
            }
            // Sent on every change, including ones not made by the user.
            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bass.boostermain_page_tempo_val"));
        }

        @Override
        public void onBalanceChanged(boolean enabled, boolean fromUser) {
            setBalanceEnabled(enabled, fromUser);
        }

        @Override
        public void onVolumeChanged(boolean enabled, boolean fromUser) {
           setVolumeEnabled(enabled);
        }

        @Override
        public void onPitchChanged(boolean enabled, boolean fromUser) {

            setPitchEnabled(enabled, fromUser);
        }
    };


    /**
     * Presses only the button whose type equals the reported one. When type 54 comes back from a
     * bar touch, no button has that type, so all are released. isEcho restores the tempo and
     * sample-rate bars.
     */
    private final EqBandCallback timbreCallback=new EqBandCallback() {
        @Override
        public void onTimbreSelected(int type, boolean isEcho) {
            for (int i = 0; i < timbreButtons.length; i++) {
                if(timbreButtons[i].getType()==type){
                    timbreButtons[i].setPress(true);
                }else timbreButtons[i].setPress(false);
            }
            settings.setReverbType(type);
            syncEffectType(type);
            if(isEcho) PlayerManager.restoreTempo(settings,tempoBar,simpleRateBar);
        }
    };

    /**
     * Like the other group callbacks below, this presses one matching button and releases the rest
     * of its group.
     */
    private final EqBandCallback autoWahCallback=new EqBandCallback() {
        @Override
        public void onAutoWahSelected(int type) {
            for (int i = 0; i < autoWahButtons.length; i++) {
                if(autoWahButtons[i].getType()==type){
                    autoWahButtons[i].setPress(true);
                }else autoWahButtons[i].setPress(false);
            }
        }
    };

    private final EqBandCallback phaserCallback=new EqBandCallback() {
        @Override
        public void onPhaserSelected(int type) {
            for (int i = 0; i < phaserButtons.length; i++) {
                if(phaserButtons[i].getType()==type){
                    phaserButtons[i].setPress(true);
                }else phaserButtons[i].setPress(false);
            }
        }
    };

    private final EqBandCallback chorusCallback=new EqBandCallback() {
        @Override
        public void onChorusSelected(int type) {
            for (int i = 0; i < chorusButtons.length; i++) {
                if(chorusButtons[i].getType()==type){
                    chorusButtons[i].setPress(true);
                }else chorusButtons[i].setPress(false);
            }
        }
    };

    private final EqBandCallback compressCallback=new EqBandCallback() {
        @Override
        public void onCompressSelected(int type) {
            for (int i = 0; i < compressButtons.length; i++) {
                if(compressButtons[i].getType()==type){
                    compressButtons[i].setPress(true);
                }else compressButtons[i].setPress(false);
            }
        }
    };

    /**
     * Centres tempo on zero: with a max of 60, progress 30 gives 0, 0 gives -30 and 60 gives 30.
     */
    private void updateTempo(SeekBar seekBar, boolean enabled) {
        float t= seekBar.getProgress() - seekBar.getMax() / 2;
        PlayerManager.setTempo(t);
        syncTempo(t);
        settings.setTempo(t);
        updateTempoText(seekBar, enabled);
    }

    private void updateTempoText(SeekBar seekBar, boolean enabled) {
        // Shows progress as a multiplier from 0 to 2: with a max of 60, progress 30 shows 1.0x and
        // 16 shows 0.5x. BigDecimal rounds half up to one decimal. Results at or below 0.1,
        // including 0.0, show as 0.1x.
        float txtTimto = seekBar.getProgress() * 2.0f / seekBar.getMax();
        float precent=new BigDecimal(txtTimto).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

         tempoText.setText(String.valueOf(precent <= 0.1F ?0.1f:precent ) + "x");
        tempoText.setTextColor(skin.support.b.a.d.a(getActivity(), enabled ? R.color.default_text_color : R.color.gray_light));
    }

    private void updateSimpleRate(SeekBar seekBar, boolean enabled) {
        // Adds the 30870 offset, so progress 13230 gives a rate of 44100.
        float rate =  seekBar.getProgress() +simpleRateOffset;
        PlayerManager.setSampleRate(rate);
        syncSampleRate(rate);
        settings.setSampleRate(rate);
        updateSimpleRateText(seekBar, enabled);
    }

    private void updateSimpleRateText(SeekBar seekBar, boolean enabled) {
        // Integer maths maps the bar onto 0 to 15: half the max shows 7, and the full max shows
        // 15.
        int txtOcta = seekBar.getProgress()*15 / seekBar.getMax();
        simpleRateText.setText(String.valueOf(txtOcta));

        simpleRateText.setTextColor(skin.support.b.a.d.a(getActivity(), enabled ? R.color.default_text_color : R.color.gray_light));
    }


    /**
     * When turned off, the knob's current value is kept in Preferences and soundEffect, but the
     * player gets 0, a centred balance. Turning on reapplies the kept value. Same knob conversion
     * as balanceListener.
     */
    private void setBalanceEnabled(boolean enabled, boolean fromUser) {

        balanceView.setEnabled(enabled);
        balanceArcView.setEnabled(enabled);
        balanceArcView.setImageResource(enabled ? R.drawable.edkjfhjdjdhshs : R.drawable.eq_edddkdkdkdkdk);
        settings.setBalanceEnabled(enabled);
        syncBalanceEnabled(enabled);
        if (enabled) {
         PlayerManager.applyBalance(settings.getBalance());
        } else {
            //将旋钮角度转成平衡值
            float floatDegree = (int) (balanceView.getDegree() *100f/ 332f) * 0.02f - 1;
            settings.setBalance(floatDegree);
            syncBalance(floatDegree);

         PlayerManager.applyBalance(0f);
        }

        markSettingsChanged(fromUser);
    }

    /**
     * Counts as a change only when turning on, and only then reapplies the stored volume gain that
     * setBoosterEnabled saved.
     */
    private void setVolumeEnabled(boolean enabled) {


        settings.setVolumeEnabled(enabled);
        if (enabled) {
           PlayerManager.applyGainLevel(settings.getVolume());

        }
        markSettingsChanged(enabled);
    }

    /**
     * Same pattern as setBalanceEnabled. Turning off keeps the knob's treble step in Preferences
     * and applies 0 to the player.
     */
    private void setPitchEnabled(boolean enabled, boolean fromUser) {
        markSettingsChanged(fromUser);

        pitchView.setEnabled(enabled);
        pitchArcView.setEnabled(enabled);
        pitchArcView.setImageResource(enabled ? R.drawable.edkjfhjdjdhshs : R.drawable.eq_edddkdkdkdkdk);
        settings.setTrebleEnabled(enabled);
        syncPitchEnabled(enabled);
        if (enabled) {
          PlayerManager.applyPitch(settings.getTrebleStrength());
        } else {
            // The inner cast cuts the degree to a whole step from 0 to 100 before scaling. The
            // outer cast truncates the result to a whole treble step.
            int intPitch = (int) (((int) (pitchView.getDegree() *100f/ 332f) * 0.02f - 1) * 10f);

            float floatPitch = (float) intPitch;
            settings.setTrebleStrength(floatPitch);
            syncPitch((int) floatPitch);

          PlayerManager.applyPitch(0f);

        }


    }

    /**
     * Each timbre method passes the code its button was given in initTimbreTypes, plus
     * timbreCallback, so the tapped button ends up pressed.
     */
    private void applyTimbreRude() {
        PlayerManager.applyTimbre(24,timbreCallback,true);
        markSettingsChanged(true);
    }
    private void applyTimbreSolid() {
        PlayerManager.applyTimbre(25,timbreCallback,true);
        markSettingsChanged(true);
    }
    private void applyTimbreAbound() {
        PlayerManager.applyTimbre(32, timbreCallback,true);

        markSettingsChanged(true);
    }
    private void applyTimbreStrong() {
        PlayerManager.applyTimbre(33,timbreCallback, true);
        markSettingsChanged(true);
    }
    private void applyTimbreSteady() {
        PlayerManager.applyTimbre(34,timbreCallback, true);
        markSettingsChanged(true);
    }
    private void applyTimbreResonant() {
        PlayerManager.applyTimbre(35,timbreCallback,true);
        markSettingsChanged(true);
    }
    private void applyTimbreAmiable() {
        PlayerManager.applyTimbre(39,timbreCallback, true);

        markSettingsChanged(true);
    }

    private void applyTimbreTall() {
        PlayerManager.applyTimbre(40,timbreCallback, true);
        markSettingsChanged(true);
    }
    private void applyTimbreColoratura() {
        PlayerManager.applyTimbre(41,timbreCallback, true);

        markSettingsChanged(true);
    }
    private void applyTimbreCrisp() {
        PlayerManager.applyTimbre(48,timbreCallback, true);

        markSettingsChanged(true);
    }
    private void applyTimbreBright() {
        PlayerManager.applyTimbre(49,timbreCallback, true);

        markSettingsChanged(true);
    }
    private void applyTimbreExpress() {
        PlayerManager.applyTimbre(51,timbreCallback, true);

        markSettingsChanged(true);
    }


    /**
     * A false argument does nothing. A change also sets the current effect id to -1, which makes
     * syncRotatViews use the saved raw bar progress next time. When the host is a CustomEqActivity
     * with a title bar, the save icon is updated.
     */
    private void markSettingsChanged(boolean changed) {
        if (changed) {
            settingsChanged = true;
            settings.setCurrentEffectId(-1);
            if (getActivity() != null && getActivity() instanceof CustomEqActivity) {

                CustomEqActivity customEqActivity = (CustomEqActivity) getActivity();
                if (customEqActivity != null && customEqActivity.eqTitleBar != null) {
                    customEqActivity.eqTitleBar.setEqSaveIcon(settingsChanged);
                }

            }
        }
    }
    /**
     * PlayerManager gets autoWahCallback, which presses the auto-wah button whose type it reports.
     * The phaser, chorus and compress methods below follow the same pattern with their own
     * callbacks.
     */
    private void applyAutoWahHit() {
        PlayerManager.setAutoWahHitFast(true,autoWahCallback);
        syncEffectAutoWah(0);
        markSettingsChanged(true);
    }

    private void applyAutoWahFast() {
        PlayerManager.setAutoWahFast(true,autoWahCallback);
        syncEffectAutoWah(1);
        markSettingsChanged(true);
    }

    private void applyAutoWahSlow() {
        PlayerManager.setAutoWahSlow(true,autoWahCallback);
        syncEffectAutoWah(2);
        markSettingsChanged(true);
    }
    private void applyPhaserShift() {
        PlayerManager.setPhaserShift(true,phaserCallback);
        syncEffectPhaser(0);
        markSettingsChanged(true);
    }
    private void applyPharseSlowShift() {
        PlayerManager.setPhaserSlowShift(true,phaserCallback);
        syncEffectPhaser(1);
        markSettingsChanged(true);
    }
    private void applyPharseBasic() {
        PlayerManager.setPhaserBasic(true,phaserCallback);
        syncEffectPhaser(2);
        markSettingsChanged(true);
    }
    private void applyPharseWfb() {
        PlayerManager.setPhaserWfb(true,phaserCallback);
        syncEffectPhaser(3);
        markSettingsChanged(true);
    }

    private void applyPharseMed() {
        PlayerManager.setPhaserMed(true,phaserCallback);
        syncEffectPhaser(4);
        markSettingsChanged(true);
    }
    private void applyPharseFast() {
        PlayerManager.setPhaserFast(true,phaserCallback);
        syncEffectPhaser(5);
        markSettingsChanged(true);
    }
    private void applyPharseInvert() {
        PlayerManager.setPhaserInvert(true,phaserCallback);
        syncEffectPhaser(6);
        markSettingsChanged(true);
    }
    private void applyPharseTremolo() {
        PlayerManager.setPhaserTremolo(true,phaserCallback);
        syncEffectPhaser(7);
        markSettingsChanged(true);
    }

    private void applyChorusFlanger() {
        PlayerManager.setChorusFlanger(true,chorusCallback);
        syncEffectChorus(0);
        markSettingsChanged(true);
    }

    private void applyChorusEgr() {
        PlayerManager.setChorusEgr(true,chorusCallback);
        syncEffectChorus(1);
        markSettingsChanged(true);
    }

    private void applyChorusMotocycle() {
        PlayerManager.setChorusMotocycle(true,chorusCallback);
        syncEffectChorus(2);
        markSettingsChanged(true);
    }

    private void applyChorusDevil() {
        PlayerManager.setChorusDevil(true,chorusCallback);
        syncEffectChorus(3);
        markSettingsChanged(true);
    }

    private void applyChorusVoices() {
        PlayerManager.setChorusVoices(true,chorusCallback);
        syncEffectChorus(4);
        markSettingsChanged(true);
    }

    private void applyChorusChipmunk() {
        PlayerManager.setChorusChipmunk(true,chorusCallback);
        syncEffectChorus(5);
        markSettingsChanged(true);
    }

    private void applyChorusWater() {
        PlayerManager.setChorusWater(true,chorusCallback);
        syncEffectChorus(6);
        markSettingsChanged(true);
    }

    private void applyChorusAirplane() {
        PlayerManager.setChorusAirplane(true,chorusCallback);
        syncEffectChorus(7);
        markSettingsChanged(true);
    }

    private void applyCompressSoft() {
        PlayerManager.setCompressSoft(true,compressCallback);
        syncEffectCompress(0);
        markSettingsChanged(true);
    }
    private void applyCompressHard() {
        PlayerManager.setCompressHard(true,compressCallback);
        syncEffectCompress(1);
        markSettingsChanged(true);
    }

    /**
     * Fires for every progress change, including ones made by setVolumeProgress after the listener
     * is attached, and sends the raw progress to the player.
     */
    private SeekBar.OnSeekBarChangeListener volumeListener=new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            PlayerManager.applyVolume(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Changes reach the player only while the reverb setting is on. Touching the bar still
     * switches to type 54 and marks the settings changed.
     */
    private SeekBar.OnSeekBarChangeListener tempoListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            boolean canAdjust = settings.isReverbEnabled();
            if (canAdjust) {
                updateTempo(seekBar, canAdjust);
                vibrate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            markSettingsChanged(true);
            // The third argument is false here, where the click and switch paths pass true.
            PlayerManager.applyTimbre(54, timbreCallback, false);
            settings.setReverbType(54);
            syncEffectType(54);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The same broadcast that onEffectChanged sends.
            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bass.boostermain_page_tempo_val"));
        }
    };

    /**
     * Applies the sample rate, with the 30870 offset, only while the reverb setting is on.
     * Touching switches the player to type 54.
     */
    private SeekBar.OnSeekBarChangeListener simpleRateListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            boolean canAdjust = settings.isReverbEnabled();
            if (canAdjust) {

                updateSimpleRate(seekBar, canAdjust);
                vibrate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            markSettingsChanged(true);
            PlayerManager.applyTimbre(54, timbreCallback, false);

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * A negative saved index loads the ten per-band levels that saveBands wrote. Otherwise the
     * preset's values are copied. A saved index beyond presetList throws from get. Matching runs
     * before the bars move, so the highlight reflects the loaded gains.
     */
    public void restoreBands(boolean match) {
        int savedPreset = settings.getEqPresetIndex();
        currentPreset = savedPreset;
        if (savedPreset < 0) {
            bandGains[0] = settings.getBandLevel0();
            bandGains[1] = settings.getBandLevel1();
            bandGains[2] = settings.getBandLevel2();
            bandGains[3] = settings.getBandLevel3();
            bandGains[4] = settings.getBandLevel4();
            bandGains[5] = settings.getBandLevel5();
            bandGains[6] = settings.getBandLevel6();
            bandGains[7] = settings.getBandLevel7();
            bandGains[8] = settings.getBandLevel8();
            bandGains[9] = settings.getBandLevel9();
        } else {
            // A copy: setBandGain later writes into bandGains[index], and the values held in
            // presetList must stay the preset's own.
            bandGains = presetList.get(savedPreset).getValues().clone();
        }
        if (match) {
            matchPreset();
        }
        // Moves the bars to the loaded gains; PlayerManager gets them only if the equalizer switch
        // is open.
        setBands(bandGains);
    }

    /**
     * 当前频段与默认预设一致时选中该预设，否则选中自定义
     */
    public void matchPreset() {
        // With no default presets nothing is highlighted and presetName is not set.
        if (defaultPresets != null && defaultPresets.size() > 0) {
            // The match is exact text equality of the float arrays. setBandGain rounds the gains
            // to whole millibels, so the float drift of the progress round trip, for example
            // 3000.0002 instead of 3000.0, does not turn the result into Custom.
            String current = Arrays.toString(bandGains);
            boolean found = false;
            int index;
            // The first preset with the same text wins. index stays at the match after the break
            // and is used below.
            for (index = 0; index < defaultPresets.size(); index++) {
                if (current.equals(Arrays.toString(defaultPresets.get(index).getValues()))) {
                    found = true;
                    break;
                }
            }
            // With no match, the customize entry is shown and highlighted.
            if (!found) {
                presetName = "Custom";
                selectPresetUi(-1);
            } else {
                presetName = defaultPresets.get(index).getName();
                selectPresetUi(index);
            }
            return;
        }
    }

    /**
     * Returns the live object, so later changes from the sync methods show up in what callers
     * already hold.
     */
    public SoundEffect getSoundEffect() {
        if (soundEffect != null) {
            return soundEffect;
        }
        return null;
    }

    public void reset() {
        resetToDefaults();
    }

    private void resetToDefaults() {


        // An editEffectId of 0 keeps surround as it is, and 1 keeps rotation. Any other id,
        // including -1, turns both off.
        if (editEffectId != 0) {
            PlayerManager.disableReverse();
            Preferences.getInstance(getActivity()).setSurroundEnabled(false);
        }


        if (editEffectId != 1) {
            PlayerManager.disableRotate();
            Preferences.getInstance(getActivity()).setRotateEnabled(false);
        }


        PlayerManager.disableEqualizer();
        Preferences.getInstance(getActivity()).setEqualizerEnabled(false);

        // Applies the same default timbre code, 38, that the effect switch uses when turned off,
        // and saves it as the reverb type.
        PlayerManager.applyTimbre(38, null, true);
        Preferences.getInstance(getActivity()).setReverbEnabled(false);
        Preferences.getInstance(getActivity()).setTrebleEnabled(false);
        Preferences.getInstance(getActivity()).setReverbType(38);

        Preferences.getInstance(getActivity()).setCurrentEffectId(-1);
        // Progress 13230 plus the 30870 offset corresponds to 44100 when syncRotatViews restores
        // the bar.
        Preferences.getInstance(getActivity()).setSampleRateProgress(13230);
        Preferences.getInstance(getActivity()).setTempoProgress(30);

        if(Preferences.getInstance(getActivity()).isToneHighAdjusted()){
            // (15 * 0.02 - 1) * 10 is -7, and (36 * 0.02 - 1) * 10 is -2.8, cut to -2. The
            // unconditional writes below still leave treble strength at 0 in every case.
            float precentDegree=(int)((15 * 0.02f - 1) * 10);
            Preferences.getInstance(getActivity()).setTrebleStrength(precentDegree);
            PlayerManager.applyPitch(0f);
        }else if(Preferences.getInstance(getActivity()).isToneLowAdjusted()){
            float precentDegree=(int)((36 * 0.02f - 1) * 10);
            Preferences.getInstance(getActivity()).setTrebleStrength(precentDegree);
            PlayerManager.applyPitch(0f);
        }
        PlayerManager.applyBalance(0f);
        Preferences.getInstance(getActivity()).setBalance(0f);
        Preferences.getInstance(getActivity()).setBalanceEnabled(false);

        PlayerManager.applyPitch(0f);
        Preferences.getInstance(getActivity()).setTrebleStrength(0f);


        // Booster off means a gain of 0.8, the same value setBoosterEnabled applies for off.
        PlayerManager.applyGainLevel(0.8f);
        Preferences.getInstance(getActivity()).setBoosterOn(false);
        PlayerManager.resetCompress();
        PlayerManager.resetAutoWah();
        PlayerManager.resetPhaser();
        PlayerManager.resetChorus();
        // initState and setupControls then rebuild every control and a new soundEffect from the
        // Preferences values just written. Because reverb is now off, the tempo and sample-rate
        // listeners do not apply the programmatic bar moves.
        settingsChanged = true;
        initState();
        setupControls();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The raw bar positions saved here are what syncRotatViews restores when the current effect id
     * is -1. The null checks allow a call before the views exist, but saveState runs first, so the
     * band bars must already exist.
     */
    public void persistCurrent() {
        saveState();
        if (tempoBar != null) {
            int progress = tempoBar.getProgress();
            settings.setTempoProgress(progress);

        }
        if (simpleRateBar != null) {
            settings.setSampleRateProgress(simpleRateBar.getProgress());
        }
    }

}
