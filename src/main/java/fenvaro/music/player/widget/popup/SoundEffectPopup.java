/*
 * Shows a pop-up grid of sound effects and applies the chosen one to playback through static
 * PlayerManager calls, saving its settings to Preferences. A tap on a tile goes through
 * selectEffect to applyEffect, which resets the player, runs the branch for the tile's id, marks
 * the selection, then persists and broadcasts. Ids 0 to 5 are built-in effects with fixed
 * handling, ids above 5 carry a full set of settings, Integer.MAX_VALUE is a custom set read back
 * from preferences, and -1 means no effect. The currentEffectId field and the saved current effect
 * id are kept in step. The constructor leaves the grid empty and allEffects null; reloadItems, or
 * selectEffectById with a configuration change, must fill them before toggleGridEffect or an id
 * lookup can find anything.
 */
package fenvaro.music.player.widget.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.adapter.SoundEffectGridAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.data.EffectLoader;
import fenvaro.music.player.data.EffectStore;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.musiclibrary.music.model.EqPreset;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * Pop-up of sound effects
 */

public class SoundEffectPopup extends BasePopup{
    private RecyclerView recyclerView;
    private ImageView backgroundView,closeButton,gridButton;
    private SoundEffectGridAdapter adapter;
    private Vibrator vibrator;
    private TextView titleText;
    /**
     * Backing list handed to the adapter when it is built. reloadItems and selectEffectById clear
     * and refill this object in place, so the adapter's data changes without a new list being set.
     */
    private List<SoundEffect> shownEffects;
    /**
     * Full copy of the EffectStore list. toggleGridEffect and selectEffectById search it by id; it
     * stays null until reloadItems or selectEffectById(…, true) fills it.
     */
    private List<SoundEffect> allEffects;
    /**
     * Ten band gains in dB used for id 3. Bands 0 to 4 are cut and bands 5 to 9 lifted. They are
     * multiplied by 1000 for setBandLevel and for the saved band levels.
     */
    private float[] firstPreset = new float[]{-6.5f, -6.5f, -6.5f, -6.5f, -6.5f, 1.2f, 1.2f, 1.2f, 1.2f, 1.2f};
    /**
     * Mirror of firstPreset, with the low bands lifted and the high bands cut, used for id 2.
     */
    private float[] secondPreset = new float[]{1.2f, 1.2f, 1.2f, 1.2f, 1.2f, -6.5f, -6.5f, -6.5f, -6.5f, -6.5f};
    private Preferences preferences;
    /**
     * Id of the effect in force: -1 for none, 0 to 5 for the built-ins, above 5 for store effects,
     * Integer.MAX_VALUE for the custom set.
     */
    public int currentEffectId =-1;
    private Context context;
    private EffectLoader effectLoader;
    /**
     * Set by updateTitle: true for the built-ins and for no effect, false for custom and store
     * effects. resetSelection also sets it to true.
     */
    public boolean presetSelected=false;
    /**
     * Equalizer presets from EffectLoader, indexed by an effect's eq preset index in
     * applyEffectSettings.
     */
    public List<EqPreset> eqPresets =null;
    private View contentView;
    /**
     * The order matters. preferences and shownEffects must exist before initViews, because the
     * adapter is built on shownEffects and updateGridIcon reads preferences. initListeners needs
     * the adapter and buttons that initViews creates.
     */
    public SoundEffectPopup(Context context) {
        super(context);
        this.preferences = new Preferences(ResourceUtils.getAppContext());
        this.shownEffects=new ArrayList<>();
        this.context=context;
        initViews();
        initListeners();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.eq_soudlsjnlist,null);
        // setupWindow passes contentView to setContentView, so it must run after the inflate.
        setupWindow();
        backgroundView = contentView.findViewById(R.id.iv_play_backgroud);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        titleText = contentView.findViewById(R.id.playlist_title);
        // With a translucent navigation bar present, the bottom padding is set to the bar's height
        // so the last grid row is not hidden under it.
        if (BaseApplication.isTranslucentNavigation&&BaseApplication.hasNavigationBar){
            recyclerView.setPadding(recyclerView.getPaddingLeft(),recyclerView.getPaddingTop(),recyclerView.getPaddingRight(), BaseApplication.navigationBarHeight);
        }
        closeButton = (ImageView) contentView.findViewById(R.id.popu_back);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        gridButton=contentView.findViewById(R.id.sound_grid);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Four tiles per row; reloadItems fills at most seven effects plus the More tile, which
        // makes two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        adapter = new SoundEffectGridAdapter(R.layout.eq_idkskghsl,shownEffects);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Presets, the vibrator and the current id must be loaded before any tap; updateGridIcon
        // then shows the all-off icon when the saved current id is -1.
        loadEffects();
        updateGridIcon(preferences.getCurrentEffectId()==-1);
    }


    private void loadEffects(){
        effectLoader=new EffectLoader(ResourceUtils.getAppContext());
        eqPresets=effectLoader.loadPresets();
        vibrator = (Vibrator) ResourceUtils.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        currentEffectId = preferences.getCurrentEffectId();
    }

    /**
     * Wires the grid taps and the three header views to the behaviour below; it relies on adapter,
     * gridButton, closeButton and titleText already being set by initViews.
     */
    private void initListeners() {
         BaseQuickAdapter.OnItemClickListener itemClickListener=new BaseQuickAdapter.OnItemClickListener() {
             @Override
             public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                 List<SoundEffect>effects=adapter.getData();
                 SoundEffect soundEffect = effects.get(position);
                 // Only the More tile appended by updateItems has a negative id. Tapping an
                 // expanded tile just collapses it without applying anything; tapping a collapsed
                 // tile selects it.
                 if(soundEffect.getId()>=0){
                     if(soundEffect.isExpanded()){
                         soundEffect.setExpanded(false);
                         adapter.notifyItemChanged(position);
                     }else {
                         selectEffect(effects.get(position));
                     }
                 }else {
                     // Hands the adapter's whole data list, More tile included, to the listener.
                     dispatchEffects(effects);
                 }
             }
         };
         BaseQuickAdapter.OnItemChildClickListener itemChildClickListener=new BaseQuickAdapter.OnItemChildClickListener() {
             @Override
             public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                 view.getId();
             }
         };
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        View.OnClickListener onClickListener= new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.playlist_title:
                        break;
                    case R.id.popu_back:
                        dismiss();
                        break;
                    case R.id.sound_grid:
                        toggleGridEffect();
                        break;
                }
            }
        };
        gridButton.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(onClickListener);
        titleText.setOnClickListener(onClickListener);
    }


    /**
     * Acts as a master switch. If effects are off (saved current id -1), it restores the last
     * effect used; otherwise it turns everything off. The decision is read from preferences, not
     * from the currentEffectId field.
     */
    public void toggleGridEffect(){
        boolean isDisableAllEffect=preferences.getCurrentEffectId()==-1;
        int lastSelectedEffectId=preferences.getLastEffectId();
        // Nothing to restore when both the current and the last ids are -1, so the icon, adapter
        // and broadcast stay as they are.
        if(isDisableAllEffect&&preferences.getLastEffectId()==-1){
            return;
        }
        SoundEffect soundEffect=null;
        if(isDisableAllEffect){
            // A real effect id is looked up in allEffects. If it is not found, effectPosition
            // stays 0 and the first effect is restored; for example, a last id of 9 that is no
            // longer listed brings back allEffects.get(0).
            if(lastSelectedEffectId!=Integer.MAX_VALUE){
                int effectPosition=0;
                for (int i=0;i<allEffects.size();i++){
                    if(lastSelectedEffectId==allEffects.get(i).getId()){
                        effectPosition=i;
                        break;
                    }
                }
                soundEffect=allEffects.get(effectPosition);
            }else {
                // The custom set has no stored tile, so it is rebuilt from the saved preference
                // values before being applied.
                soundEffect=new SoundEffect();
                soundEffect.setId(Integer.MAX_VALUE);
                soundEffect.setEqPresetIndex(preferences.getEqPresetIndex());
                int tone = preferences.getReverbType();
                // Reverb type 54 keeps its two values as tempo and sample rate instead of room
                // size and wet; the same split is used in applyEffectSettings and
                // saveCustomEqPreset.
                if (tone != 54) {
                    soundEffect.setReverbRoomSize((int) preferences.getRoomSize());
                    soundEffect.setReverbWet((int) preferences.getWet());
                }else {
                    soundEffect.setReverbRoomSize((int) preferences.getTempo());
                    soundEffect.setReverbWet((int)preferences.getSampleRate());
                }
                soundEffect.setReverbType(tone);
                soundEffect.setRotateEnabled(preferences.isRotateEnabled() ? 1 : 0);
                soundEffect.setRotateSpeed((int) preferences.getRotateSpeed());
                soundEffect.setSurroundEnabled(preferences.isSurroundEnabled() ? 1 : 0);
                soundEffect.setSurroundLevel((int)preferences.getSurroundLevel());
                // The bass boost flag is filled from the balance preference, which
                // applyEffectSettings reads back for this id.
                soundEffect.setBassBoostEnabled(preferences.isBalanceEnabled() ? 1 : 0);
                soundEffect.setTrebleEnabled(preferences.isTrebleEnabled() ? 1 : 0);
                soundEffect.setTrebleStrength((int)preferences.getTrebleStrength());
                soundEffect.setCompressType(preferences.getCompressType());
                soundEffect.setAutoWahType(preferences.getAutoWahType());
                soundEffect.setPhaserType(preferences.getPhaserType());
                soundEffect.setChorusType(preferences.getChorusType());
            }
            // Both flags are true, so the player gets the settings and the last effect id is
            // written again.
            applyEffect(soundEffect, true, true);
        }else {
            resetSelection();
        }
        // The flag is inverted from the starting state: turning effects on passes false, and
        // turning them off passes true, the all-off icon.
        updateGridIcon(!isDisableAllEffect);
        adapter.notifyDataSetChanged();
        this.context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boostermain_page_tempo_val"));
    }

    /**
     * listener is inherited from BasePopup; nothing happens when it or the list is null.
     */
    private void dispatchEffects(List<SoundEffect>effects){
        if(listener!=null&&effects!=null){
            listener.onMoreEffectsClick((ArrayList<SoundEffect>)effects);
        }
    }

    /**
     * Tapping the effect already in force, while effects are on, turns everything off; any other
     * tap applies the tapped effect.
     */
    private void selectEffect(SoundEffect effect) {
        boolean isDisableAllEffect=preferences.getCurrentEffectId()==-1;
        if (!isDisableAllEffect&&currentEffectId ==effect.getId()){
            resetSelection();
            adapter.notifyDataSetChanged();
            updateGridIcon(true);
        }else {
            applyEffect(effect, true, true);
            updateGridIcon(false);
        }
    }

    /**
     * Applies one effect. resetPlayerState runs first, then the branch for the id, then
     * currentEffectId is recorded, the tiles are marked, the ids are saved and persistEffect
     * writes the settings. With applyEffectSettingsToPlayer false, the reset and persist are
     * skipped, but ids above 5 still go through applyEffectSettings.
     */
    private void applyEffect(SoundEffect effect, boolean updateCurrentIndex, boolean applyEffectSettingsToPlayer) {
        // A null effect maps to -1, so no branch matches and only the reset and the UI update
        // happen.
        int nextEffect = effect == null ? -1 : effect.getId();
        if(applyEffectSettingsToPlayer){
            // resetPlayerState leaves surround on for id 0 and rotate on for id 1, so those
            // branches only need to set a gain or speed.
            resetPlayerState(nextEffect);
        }
        if (nextEffect == 0) {
            updateTitle(effect);
            if(applyEffectSettingsToPlayer){
                PlayerManager.setSurroundGain(0.1f,true);
                preferences.setSurroundEnabled(true);
            }
        } else if (nextEffect == 1) {
            updateTitle(effect);
            if(applyEffectSettingsToPlayer){
                PlayerManager.setSurroundGain(0.1f,true);
                // The factor reduces to speed / 300; for example, a saved 3D speed of 150 gives a
                // rotate speed of 0.5.
                PlayerManager.setRotateSpeed(preferences.getRotate3dSpeed() / 300.0f * 100f * 0.01f,true);
            }
        } else if (nextEffect == 2) {
            updateTitle(effect);
            if(applyEffectSettingsToPlayer){
                applySecondPreset();
            }
        } else if (nextEffect == 3) {
            // Unlike ids 0 to 2, id 3 only updates the title when the settings reach the player.
            if(applyEffectSettingsToPlayer){
                updateTitle(effect);
                applyFirstPreset();
            }
        } else if (nextEffect == 4) {
            // If the high tone was adjusted by hand, the flag is cleared and the saved degree is
            // applied through applyDegree instead of timbre 40. persistEffect then finds the
            // player on type 38 and saves no reverb.
            if(preferences.isToneHighAdjusted()){
                preferences.setToneHighAdjusted(false);
                applyDegree((int) preferences.getToneHighDegree());
            }else {
                if(applyEffectSettingsToPlayer){
                    updateTitle(effect);
                    PlayerManager.applyTimbre(40,null,true);
                    preferences.setReverbEnabled(true);
                }
            }
        } else if (nextEffect == 5) {
            // Same as id 4 for the low tone, using applyRawDegree and timbre 33. The title is set
            // only when the preset timbre path is taken.
            if(preferences.isToneLowAdjusted()){
                preferences.setToneLowAdjusted(false);
                applyRawDegree((int) preferences.getToneLowDegree());
            }else {
                updateTitle(effect);
                if(applyEffectSettingsToPlayer){
                    PlayerManager.applyTimbre(33,null,true);
                    preferences.setReverbEnabled(true);
                }
            }
        } else if(nextEffect>5){
            updateTitle(effect);
            applyEffectSettings(effect);
        }
        // resetPlayerState has set this field to -1, so the new id is written back here, after the
        // branches.
        currentEffectId = nextEffect;


        // Loops over shownEffects by size but marks the adapter's items. The matching tile is
        // selected; every other tile is deselected and collapsed.
        for (int i=0;i<shownEffects.size();i++){
            if(currentEffectId ==shownEffects.get(i).getId()){
                ((SoundEffect)adapter.getItem(i)).setSelected(true);
            }else {
                ((SoundEffect)adapter.getItem(i)).setSelected(false);
                ((SoundEffect)adapter.getItem(i)).setExpanded(false);
            }
        }
        adapter.notifyDataSetChanged();

        vibrateIfEnabled();
        // Ids are saved only when non-negative; for a null effect, the -1 written by
        // resetPlayerState stays. The last effect id, which toggleGridEffect restores, is updated
        // only when updateCurrentIndex is true.
        if(currentEffectId >=0){
            preferences.setCurrentEffectId(nextEffect);
            if(updateCurrentIndex){
                preferences.setLastEffectId(nextEffect);
            }
        }
        if (applyEffectSettingsToPlayer){
            // persistEffect branches on currentEffectId, so it must run after the field is set
            // above.
            persistEffect(effect);
        }
        this.context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boostermain_page_tempo_val"));
    }

    /**
     * Applies every effect unit in turn: equalizer, reverb, rotate, surround, bass, treble,
     * booster, then compress, auto wah, phaser and chorus. For the custom id (Integer.MAX_VALUE)
     * each value comes from preferences; otherwise it comes from the effect's own fields. Each
     * enable flag is also written to preferences.
     */
    private void applyEffectSettings(SoundEffect effect){
        if (effect!=null){
            int extra=effect.getId();
            boolean useEqualizer =effect.getEqualizerEnabled()==0?false:true;
            // The custom set keeps the saved equalizer switch instead of the effect's flag.
            if(extra==Integer.MAX_VALUE){
                useEqualizer=preferences.isEqualizerEnabled();
            }
            PlayerManager.setEqualizerEnabled(useEqualizer);
            preferences.setEqualizerEnabled(useEqualizer);

            // The chosen preset index is written back onto the effect, so saveCustomEqPreset later
            // stores the same index.
            int presetIndex = effect.getId() == Integer.MAX_VALUE ? preferences.getEqPresetIndex() : effect.getEqPresetIndex();
            effect.setEqPresetIndex(presetIndex);
            // A negative index means no preset, and levels stays null. Custom sets then use the
            // saved band levels, and other effects always use their own band1 to band10, mapped to
            // bands 0 to 9.
            float[] levels=presetIndex>=0?eqPresets.get(presetIndex).getValues():null;
            if(useEqualizer){
                // Only the custom set reads levels. For it, a preset index of 0 or more takes the
                // preset's values; otherwise it takes the saved band levels.
                applyEqBands(new float[]{effect.getId() == Integer.MAX_VALUE ? presetIndex >= 0?levels[0]:preferences.getBandLevel0() : effect.getBand1(),
                        effect.getId() == Integer.MAX_VALUE ? presetIndex >= 0?levels[1]:preferences.getBandLevel1() : effect.getBand2(),
                        effect.getId() == Integer.MAX_VALUE ? presetIndex >= 0?levels[2]:preferences.getBandLevel2() : effect.getBand3(),
                        effect.getId() == Integer.MAX_VALUE ? presetIndex >= 0?levels[3]:preferences.getBandLevel3() : effect.getBand4(),
                        effect.getId() == Integer.MAX_VALUE ? presetIndex >= 0?levels[4]:preferences.getBandLevel4() : effect.getBand5(),
                        effect.getId() == Integer.MAX_VALUE ? presetIndex >= 0?levels[5]:preferences.getBandLevel5() : effect.getBand6(),
                        effect.getId() == Integer.MAX_VALUE ? presetIndex >= 0?levels[6]:preferences.getBandLevel6() : effect.getBand7(),
                        effect.getId() == Integer.MAX_VALUE ? presetIndex >= 0?levels[7]:preferences.getBandLevel7() : effect.getBand8(),
                        effect.getId() == Integer.MAX_VALUE ? presetIndex >= 0?levels[8]:preferences.getBandLevel8() : effect.getBand9(),
                        effect.getId() == Integer.MAX_VALUE ? presetIndex >= 0?levels[9]:preferences.getBandLevel9() : effect.getBand10()
                        });
            }else {
                PlayerManager.disableEqualizer();
            }

            boolean  virtualizerEnable=effect.getId() == Integer.MAX_VALUE?Preferences.getInstance(context).isReverbEnabled():(effect.getReverbEnabled()==1? true : false);
            if (virtualizerEnable){
                int mode = effect.getId() == Integer.MAX_VALUE ?Preferences.getInstance(context).getReverbType(): effect.getReverbType();
                // Every type but 54 is a preset timbre passed to applyTimbre. Type 54 instead
                // drives tempo and sample rate, from the room size and wet fields.
                boolean isPreset=mode!=54;
                float roomSize = effect.getId() == Integer.MAX_VALUE ? (isPreset ? Preferences.getInstance(context).getRoomSize() : Preferences.getInstance(context).getTempo()): effect.getReverbRoomSize();
                float roomWet = effect.getId() == Integer.MAX_VALUE ? (isPreset ? Preferences.getInstance(context).getWet() : Preferences.getInstance(context).getSampleRate()): effect.getReverbWet();
                if (isPreset){
                    PlayerManager.applyTimbre(mode,null,true);
                }else {
                    PlayerManager.setTempo(roomSize);
                    PlayerManager.setSampleRate(roomWet);
                }
            }
            // The reverb flag is saved even when off; nothing is sent to the player in that case.
            preferences.setReverbEnabled(virtualizerEnable);

            boolean rotateEnable = effect.getId() == Integer.MAX_VALUE ? Preferences.getInstance(context).isRotateEnabled() : (effect.getRotateEnabled()==1? true : false);
            Preferences.getInstance(context).setRotateEnabled(rotateEnable);
            // The speed is read either way but sent only when rotate is on. The factor reduces to
            // speed / 332; for example, 166 gives 0.5.
            float gain = effect.getId() == Integer.MAX_VALUE ? Preferences.getInstance(context).getRotateSpeed() : effect.getRotateSpeed();
            if (rotateEnable) {
                PlayerManager.setRotateSpeed((gain * 100.0f / 332.0f)*0.01f, true);
            }

            boolean surroundEnable=effect.getId() == Integer.MAX_VALUE?Preferences.getInstance(context).isSurroundEnabled(): (effect.getSurroundEnabled()==1? true : false);
            Preferences.getInstance(context).setSurroundEnabled(surroundEnable);
            float degree=effect.getId() == Integer.MAX_VALUE ?Preferences.getInstance(context).getSurroundLevel(): effect.getSurroundLevel();
            if(surroundEnable){
                // The level is mapped to 0..20 and truncated. Levels below 4 give -96 dB. Above
                // that, 20 * log10 gives the gain in dB; for example, level 166 gives temp 10 and
                // 20 * log10(10/20) ≈ -6.02.
                int temp= (int) (20.0f*degree/332.0f);
                // convert the level to a gain in dB, muting very low levels
                float value = temp> 3 ?(float)(20.0 * Math.log10(temp / 20.0)) : -96.0f;
                PlayerManager.setSurroundGain(value,true);
            }

            boolean balanceEnable=effect.getId() == Integer.MAX_VALUE?Preferences.getInstance(context).isBalanceEnabled(): (effect.getBassBoostEnabled()==1? true : false);
            Preferences.getInstance(context).setBalanceEnabled(balanceEnable);
            // For the custom set the strength comes from the saved balance; for other effects it
            // comes from the bass boost strength.
            float balance = effect.getId() == Integer.MAX_VALUE ? Preferences.getInstance(context).getBalance(): effect.getBassBoostStrength();
            if (balanceEnable) {
                PlayerManager.applyBalance(balance);
            }

            boolean trebleBoostEnable=effect.getId() == Integer.MAX_VALUE?Preferences.getInstance(context).isTrebleEnabled():(effect.getTrebleEnabled()==1? true : false);
            Preferences.getInstance(context).setTrebleEnabled(trebleBoostEnable);
            float trebleBoostStrength = effect.getId() == Integer.MAX_VALUE ? Preferences.getInstance(context).getTrebleStrength() : effect.getTrebleStrength();
            if(trebleBoostEnable){
                // The treble strength is applied as the pitch value.
                PlayerManager.applyPitch(trebleBoostStrength);
            }

            boolean boosterEnable=effect.getId() == Integer.MAX_VALUE?Preferences.getInstance(context).isBoosterOn(): (effect.getBoosterFlag()==1? true : false);
            Preferences.getInstance(context).setBoosterOn(boosterEnable);
            if(boosterEnable){
                // The booster sets the gain to 1.0; resetPlayerState sets it back to 0.8.
                PlayerManager.applyGainLevel(1.0f);
            }

            // These four units are applied on every call, with no enable flag, and PlayerManager
            // then commits the environment and equalizer.
            PlayerManager.applyCompress(effect.getId() == Integer.MAX_VALUE ? Preferences.getInstance(context).getCompressType() : effect.getCompressType(),null);
            PlayerManager.applyAutoWah(effect.getId() == Integer.MAX_VALUE ? Preferences.getInstance(context).getAutoWahType() : effect.getAutoWahType(),null);
            PlayerManager.applyPhaser(effect.getId() == Integer.MAX_VALUE ? Preferences.getInstance(context).getPhaserType() : effect.getPhaserType(),null);
            PlayerManager.applyChorus(effect.getId() == Integer.MAX_VALUE ? Preferences.getInstance(context).getChorusType() : effect.getChorusType(),null);
            PlayerManager.applyEnvironment();
            PlayerManager.applyEqualizer();
        }else {
            // A null effect clears the selection and resets the player.
            resetSelection();
        }
    }

    /**
     * Takes band levels scaled by 1000, the form the saved band levels use, and sends each band
     * both as a gain in dB and as a level times 1000.
     */
    private void applyEqBands(float[] levels) {
        for(int band=0;band<10;++band){
            // snap the level to 0.3 steps within the -15..15 range
            int temp = (int) ((levels[band] / 1000f + 15.0f) / 0.3f);
            // The division is truncated, so values round toward zero. For example, 4000 gives (4 +
            // 15) / 0.3 = 63.33, which becomes 63, so the band gets 3.9 and level 3900.
            float setLevel=temp * 0.3f - 15.0f;
            PlayerManager.setBandGain(band, setLevel);
            PlayerManager.setBandLevel(band,setLevel*1000f);
        }
    }

    /**
     * enable true selects the all-off icon. The eq_switch broadcast goes out when context is
     * non-null.
     */
    private void updateGridIcon(boolean enable) {
        this.gridButton.setImageDrawable(skin.support.b.a.d.d(this.context,enable? R.drawable.eq_soekfkgkerr:R.drawable.eq_skfdkgkferff));
        if(this.context!=null){
            this.context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boostereq_switch"));
        }
    }

    /**
     * Resets the player and clears the selected and expanded flags on the shown tiles. It does not
     * refresh the adapter; its callers call notifyDataSetChanged afterwards.
     */
    private void resetSelection() {
        resetPlayerState(-1);
        for (int i=0;i<shownEffects.size();i++){
            ((SoundEffect)adapter.getItem(i)).setSelected(false);
            ((SoundEffect)adapter.getItem(i)).setExpanded(false);
        }
        presetSelected=true;
        // Restores the plain title, without the current-effect name and colour that
        // showCurrentEffectName adds.
        titleText.setText(this.context.getResources().getString(R.string.sound_effect));
        titleText.setTextColor(skin.support.b.a.d.a(this.context,R.color.default_text_color));

    }

    /**
     * Returns the player and the saved flags to the no-effect state. nextEffect is the effect
     * about to be applied; -1 resets everything.
     */
    private void resetPlayerState(int nextEffect) {

        // Surround is kept when the next effect is 0, which uses it.
        if (nextEffect != 0) {
            PlayerManager.disableReverse();
            preferences.setSurroundEnabled(false);
        }
        // Rotate is kept when the next effect is 1, which uses it.
        if (nextEffect != 1) {
            PlayerManager.disableRotate();
            android.util.Log.e("rotateEnable","resetAll setRotateEnable:false");
            preferences.setRotateEnabled(false);
        }
        PlayerManager.disableEqualizer();
        preferences.setEqualizerEnabled(false);
        // Type 38 is the reverb type this reset leaves in force; applyDegree and applyRawDegree
        // check for it, and ids 4 and 5 save no reverb while it is active.
        PlayerManager.applyTimbre(38,null,true);
        preferences.setReverbEnabled(false);
        preferences.setTrebleEnabled(false);
        Preferences.getInstance(this.context).setBalanceEnabled(false);
        preferences.setReverbType(38);
        //reset current effect id
        preferences.setCurrentEffectId(-1);
        preferences.setSampleRateProgress(13230);
        preferences.setTempoProgress(30);

        // A tone adjusted by hand leaves a pitch applied, which is cleared here.
        if(preferences.isToneHighAdjusted()){
            preferences.setTrebleStrength((float) (int) ((15 * 0.02F - 1.0F) * 10.0F));
            PlayerManager.applyPitch(0.0F);
        }else if(preferences.isToneLowAdjusted()){
            preferences.setTrebleStrength((float) (int) ((36 * 0.02F - 1.0F) * 10.0F));
            PlayerManager.applyPitch(0.0F);
        }
        //reset bass boost to 0
        PlayerManager.applyBalance(0.0F);
        Preferences.getInstance(this.context).setBalance(0.0F);
        //reset treble to 0
        PlayerManager.applyPitch(0.0F);
        Preferences.getInstance(this.context).setTrebleStrength(0.0F);
        // 0.8 is the gain without the booster; applyEffectSettings raises it to 1.0.
        PlayerManager.applyGainLevel(0.8f);
        Preferences.getInstance(this.context).setBoosterOn(false);
        // The four extra units are reset unconditionally, then the environment is committed to the
        // player.
        PlayerManager.resetCompress();
        PlayerManager.resetAutoWah();
        PlayerManager.resetPhaser();
        PlayerManager.resetChorus();
        PlayerManager.applyEnvironment();
        // Cleared last; applyEffect sets the real id again after its branch.
        this.currentEffectId=-1;
    }

    /**
     * Sends the fixed id 3 curve to every band, as dB and as level times 1000, then commits. The
     * equalizer switch and band levels are saved later by saveFirstPreset.
     */
    private void applyFirstPreset() {
        for(int band = 0; band < 10; ++band) {
            PlayerManager.setBandGain(band,this.firstPreset[band]);
            PlayerManager.setBandLevel(band,this.firstPreset[band]*1000f);
        }
        PlayerManager.applyEqualizer();

    }

    /**
     * Same as applyFirstPreset with the id 2 curve; saveSecondPreset stores it.
     */
    private void applySecondPreset() {
        for(int band = 0; band < 10; ++band) {
            PlayerManager.setBandGain(band,this.secondPreset[band]);
            PlayerManager.setBandLevel(band,this.secondPreset[band]*1000f);
        }
        PlayerManager.applyEqualizer();
    }

    /**
     * Makes the pop-up full width and as tall as its content. It is focusable and closes on
     * outside touches; the background drawable is set because PopupWindow needs one to react to
     * outside touches on older platform versions.
     */
    private void setupWindow() {
        this.setWidth(ResourceUtils.getScreenWidth());
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if(BaseApplication.isTranslucentNavigation){
            boolean hasNavigationBar = BaseApplication.hasNavigationBar;
        }
        this.setContentView(contentView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.nowplaylist);
    }

    /**
     * Refills both lists from EffectStore, appends the More tile, marks the tile matching the
     * saved current id, then updates the title and icon.
     */
    public void reloadItems() {
        if(shownEffects!=null){
            this.shownEffects.clear();
        }else {
            this.shownEffects=new ArrayList<>();
        }
        this.currentEffectId = preferences.getCurrentEffectId();
        List<SoundEffect> effects = EffectStore.getInstance(context).getEffects();
        if(allEffects!=null){
            allEffects.clear();
        }else {
            allEffects=new ArrayList<>();
        }
        allEffects.addAll(effects);
        // With 7 or more effects, seven are shown; with fewer, six are shown. Together with the
        // More tile this gives at most two rows of four.
        int maxLoadCount = allEffects.size()<7?6:7;
        //Only the first effects are shown in the grid
        for (int i=0;i<maxLoadCount;i++){
            shownEffects.add(effects.get(i));
        }

        updateItems(shownEffects);

        SoundEffect showEffect=null;
        // A store id that is not among the shown tiles leaves showEffect null, so updateTitle
        // falls back to the plain title.
        if(currentEffectId >=0&&currentEffectId <Integer.MAX_VALUE){
            for (int i=0;i<shownEffects.size();i++){
                if(shownEffects.get(i).getId()==currentEffectId){
                    shownEffects.get(i).setSelected(true);
                    showEffect=shownEffects.get(i);
                }else {
                    shownEffects.get(i).setSelected(false);
                    shownEffects.get(i).setExpanded(false);
                }
            }
        }else if(currentEffectId ==Integer.MAX_VALUE){
            showEffect=new SoundEffect();
            showEffect.setId(currentEffectId);
        }
        updateTitle(showEffect);
        // The icon shows all off only when the id is -1.
        updateGridIcon(currentEffectId ==-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDismissed(){
        super.onDismissed();
        Preferences.getInstance(this.context).setCurrentEffectId(currentEffectId);
    }
    /**
     * Appends the tile with id -1, which the click listener treats as More.
     */
    private void updateItems(List<SoundEffect>effects){
        // The "More" tile (id -1) opens the list of all effects.
        SoundEffect more=new SoundEffect();
        more.setId(-1);
        effects.add(more);
    }



    @Override
    public void show(View parent) {
        super.show(parent);
        final int[] location = new int[2];
        // location[1] is the parent's top edge on screen; its negative is passed as the offset
        // from the bottom.
        parent.getLocationOnScreen(location);
        // With a translucent navigation bar present, the soft input mode is set so the keyboard
        // does not resize the pop-up.
        if (BaseApplication.isTranslucentNavigation&&BaseApplication.hasNavigationBar){
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
            showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);

        // dismissListener is inherited from BasePopup; the artwork is refreshed each time the
        // pop-up is shown.
        setOnDismissListener(dismissListener);
        refreshArtwork();
    }

    /**
     * Loads the current song's artwork, or the default, into the background image. It does nothing
     * when no song is playing.
     */
    public void refreshArtwork(){
        if(PlayerManager.getCurrentSong()!=null&&preferences!=null){
            ImageLoader.loadImageWithPlaceholder(ArtworkUtils.getArtworkPathOrDefault(0, PlayerManager.getCurrentSong().getId(), PlayerManager.getCurrentAlbumId(), preferences), null, backgroundView, false);
        }
    }

    /**
     * Per the Vibrator pattern API: no delay, a 5 ms pulse, and -1 so the pattern does not repeat.
     * It runs only when vibration is enabled in preferences.
     */
    private void vibrateIfEnabled() {
        if (this.preferences.isVibrateEnabled()) {
            this.vibrator.vibrate(new long[]{0L, 5L},-1);
        }

    }

    /**
     * Writes the effect's settings to preferences, based on currentEffectId, which applyEffect has
     * already set.
     * Ids 4 and 5 save their reverb only when the player runs it: applyEffect has already cleared
     * the tone flag after applying a tone tuned by hand, which leaves the player on type 38.
     */
    private void persistEffect(SoundEffect effect) {

        if (this.currentEffectId == 0) {
            // Id 0 saves surround on at level 60.
            this.saveStandardSettings();
        } else if (this.currentEffectId == 1) {
            this.saveStandardSettings();
            this.saveRotate();
        } else if (this.currentEffectId == 2) {
            // Ids 2 and 3 save their fixed curves and turn the equalizer switch on.
            this.saveSecondPreset();
        } else if (this.currentEffectId == 3) {
            this.saveFirstPreset();
        } else if (this.currentEffectId == 4) {
            if (PlayerManager.getReverbType() == 40) {
                preferences.setReverbType(40);
                preferences.setReverbEnabled(true);
                preferences.setReverbType(40);
            }
        } else if (this.currentEffectId == 5) {
            if (PlayerManager.getReverbType() == 33) {
                preferences.setReverbType(33);
                preferences.setReverbEnabled(true);
                preferences.setReverbType(33);
            }
        }else if (this.currentEffectId >5){
            // Only store effects reach this branch; saveCustomEqPreset also returns early for
            // negative and custom ids.
            saveCustomEqPreset(effect);
        }
        // The id is saved again after the settings, matching what applyEffect wrote.
        preferences.setCurrentEffectId(this.currentEffectId);
    }

    /**
     * Copies a store effect's settings into preferences, so they show up as the saved values.
     * band1 to band10 go to band levels 0 to 9.
     */
    private void saveCustomEqPreset(SoundEffect effect) {
        if (effect.getId()<0||effect.getId()==Integer.MAX_VALUE){
            return;
        }
        Preferences.getInstance(context).setBandLevel0(effect.getBand1());
        Preferences.getInstance(context).setBandLevel1(effect.getBand2());
        Preferences.getInstance(context).setBandLevel2(effect.getBand3());
        Preferences.getInstance(context).setBandLevel3(effect.getBand4());
        Preferences.getInstance(context).setBandLevel4(effect.getBand5());
        Preferences.getInstance(context).setBandLevel5(effect.getBand6());
        Preferences.getInstance(context).setBandLevel6(effect.getBand7());
        Preferences.getInstance(context).setBandLevel7(effect.getBand8());
        Preferences.getInstance(context).setBandLevel8(effect.getBand9());
        Preferences.getInstance(context).setBandLevel9(effect.getBand10());
        Preferences.getInstance(context).setEqPresetIndex(effect.getEqPresetIndex());

        Preferences.getInstance(context).setEqualizerEnabled(effect.getEqualizerEnabled()==1? true : false);
        boolean virtualizerEnable=effect.getReverbEnabled()==1? true : false;
        Preferences.getInstance(context).setReverbEnabled(virtualizerEnable);
        // Reverb details are saved only when reverb is on. Type 54 stores its two values as tempo
        // and sample rate, as in applyEffectSettings.
        if (virtualizerEnable){
            boolean isPreset=effect.getReverbType()!=54;
            if (isPreset){
                Preferences.getInstance(context).setRoomSize(effect.getReverbRoomSize());
                Preferences.getInstance(context).setWet(effect.getReverbWet());
                Preferences.getInstance(context).setReverbType(effect.getReverbType());
            }else{
                Preferences.getInstance(context).setTempo(effect.getReverbRoomSize());
                Preferences.getInstance(context).setSampleRate(effect.getReverbWet());
                Preferences.getInstance(context).setReverbType(effect.getReverbType());
            }
        }

        boolean rotateEnable=effect.getRotateEnabled()==1?true:false;
        android.util.Log.e("rotateEnable","saveCustomEqPreset setRotateEnable:"+rotateEnable);
        Preferences.getInstance(this.context).setRotateEnabled(rotateEnable);
        float degree=effect.getRotateSpeed();
        // Each strength or speed below is saved only when its unit is on; a unit that is off keeps
        // its earlier saved value.
        if(rotateEnable){
            Preferences.getInstance(this.context).setRotateSpeed(degree);
        }
        boolean surroundEnable=effect.getSurroundEnabled()==1?true:false;
        Preferences.getInstance(context).setSurroundEnabled(surroundEnable);
        float degree2=effect.getSurroundLevel();
        if(surroundEnable){
            Preferences.getInstance(context).setSurroundLevel(degree2);
        }
        boolean balanceEnable=effect.getBassBoostEnabled()==1?true:false;
        Preferences.getInstance(context).setBalanceEnabled(balanceEnable);
        float balance = effect.getBassBoostStrength();
        if (balanceEnable) {
            Preferences.getInstance(context).setBalance(balance);
        }
        boolean trebleBoostEnable=effect.getTrebleEnabled()==1?true:false;
        Preferences.getInstance(context).setTrebleEnabled(trebleBoostEnable);
        float trebleBoostStrength = effect.getTrebleStrength();
        if(trebleBoostEnable){
            Preferences.getInstance(context).setTrebleStrength(trebleBoostStrength);
        }
        boolean boosterEnable=effect.getBoosterFlag()==1?true:false;
        // The booster is only written when on; a booster that is off leaves the saved value as it
        // was.
        if(boosterEnable){
            Preferences.getInstance(context).setBoosterOn(boosterEnable);
        }
    }

    /**
     * Id 0's saved state: surround on at level 60.
     */
    private void saveStandardSettings() {
        preferences.setSurroundLevel(60.0f);
        preferences.setSurroundEnabled(true);
    }

    /**
     * Copies the 3D rotate speed into the general rotate speed and turns rotate on, so the saved
     * settings match what applyEffect sent for id 1.
     */
    private void saveRotate() {
        float temp = (float) preferences.getRotate3dSpeed();
        preferences.setRotateSpeed(temp);
        android.util.Log.e("rotateEnable","saveRotate setRotateEnable:true");
        preferences.setRotateEnabled(true);
        preferences.setRotate3dSpeed(temp);
    }

    /**
     * Saves the id 2 curve scaled by 1000, with preset index -1 so applyEffectSettings uses these
     * band levels rather than a preset.
     */
    private void saveSecondPreset() {
        preferences.setBandLevel0(this.secondPreset[0] * 1000.0F);
        preferences.setBandLevel1(this.secondPreset[1] * 1000.0F);
        preferences.setBandLevel2(this.secondPreset[2] * 1000.0F);
        preferences.setBandLevel3(this.secondPreset[3] * 1000.0F);
        preferences.setBandLevel4(this.secondPreset[4] * 1000.0F);
        preferences.setBandLevel5(this.secondPreset[5] * 1000.0F);
        preferences.setBandLevel6(this.secondPreset[6] * 1000.0F);
        preferences.setBandLevel7(this.secondPreset[7] * 1000.0F);
        preferences.setBandLevel8(this.secondPreset[8] * 1000.0F);
        preferences.setBandLevel9(this.secondPreset[9] * 1000.0F);
        preferences.setEqPresetIndex(-1);
        preferences.setEqualizerEnabled(true);
    }

    /**
     * Same as saveSecondPreset for the id 3 curve.
     */
    private void saveFirstPreset() {
        preferences.setBandLevel0(this.firstPreset[0] * 1000.0F);
        preferences.setBandLevel1(this.firstPreset[1] * 1000.0F);
        preferences.setBandLevel2(this.firstPreset[2] * 1000.0F);
        preferences.setBandLevel3(this.firstPreset[3] * 1000.0F);
        preferences.setBandLevel4(this.firstPreset[4] * 1000.0F);
        preferences.setBandLevel5(this.firstPreset[5] * 1000.0F);
        preferences.setBandLevel6(this.firstPreset[6] * 1000.0F);
        preferences.setBandLevel7(this.firstPreset[7] * 1000.0F);
        preferences.setBandLevel8(this.firstPreset[8] * 1000.0F);
        preferences.setBandLevel9(this.firstPreset[9] * 1000.0F);
        preferences.setEqPresetIndex(-1);
        preferences.setEqualizerEnabled(true);
    }

    /**
     * Clears the background image and drops the reference; refreshArtwork would then use a null
     * view.
     */
    public void release(){
        if(backgroundView!=null){
            backgroundView.setBackground(null);
            backgroundView.setImageBitmap(null);
            backgroundView.setImageDrawable(null);
            backgroundView=null;
        }
    }

    /**
     * Sets the high tone from a degree. It moves reverb to type 38, turns treble on, and applies
     * and saves the pitch. (degree + 150) * 100 / 332 is integer division, so it truncates before
     * the float step. For example, 182 gives 100, then (100 * 0.02 - 1) * 10 = 10; -150 gives -10.
     */
    private void applyDegree(int degree) {
        if(PlayerManager.getReverbType()!=38){
            preferences.setReverbType(38);
            preferences.setReverbEnabled(false);
            PlayerManager.applyTimbre(38,null,true);
        }
        if(!preferences.isTrebleEnabled()){
            preferences.setTrebleEnabled(true);
        }
        android.util.Log.e("changeToneLow","dataDegree:"+degree);
        float value = (int) (((degree + 150) * 100 / 332 * 0.02F - 1.0F) * 10.0F);
        PlayerManager.applyPitch(value);
        preferences.setTrebleStrength(value);
        preferences.setToneHighDegree(degree);
    }
    /**
     * Like applyDegree, with no offset. For example, 332 gives 100 and a pitch of 10; 0 gives -10.
     * The degree is saved as the low tone degree.
     */
    private void applyRawDegree(int degree) {
        if(PlayerManager.getReverbType()!=38){
            preferences.setReverbType(38);
            preferences.setReverbEnabled(false);
            PlayerManager.applyTimbre(38,null,true);
        }
        if(!preferences.isTrebleEnabled()){
            preferences.setTrebleEnabled(true);
        }
        android.util.Log.e("changeToneLow","dataDegree:"+degree);
        int temp=degree*100/332;
        float value = (int) ((temp * 0.02F - 1.0F) * 10.0F);
        PlayerManager.applyPitch(value);
        preferences.setTrebleStrength(value);
        preferences.setToneLowDegree(degree);
    }

    /**
     * Shows, and on a configuration change re-applies, the effect with the given id. On a
     * configuration change the lists are rebuilt first and applyEffect runs without resetting or
     * persisting. Otherwise only the icon and title change. A null shownEffects makes the whole
     * call do nothing.
     */
    public void selectEffectById(int effectId,boolean isOnConfigurationChanged) {
        if(this.shownEffects!=null){
            if(isOnConfigurationChanged){
                List<SoundEffect> effects = EffectStore.getInstance(context).getEffects();
                if (this.allEffects != null) {
                    this.allEffects.clear();
                } else {
                    this.allEffects = new ArrayList<>();
                }
                allEffects.addAll(effects);
                shownEffects.clear();
                int maxLoadCount = allEffects.size() < 7 ? 6 : 7;
                for (int i=0;i<maxLoadCount;i++){
                    shownEffects.add(effects.get(i));
                }
                updateItems(shownEffects);
                effects.clear();
            }

            int effectPosition=-1;
            // Skips null entries and the negative More id. If nothing matches, effectPosition
            // stays -1.
            for (int i=0;i<this.allEffects.size();i++){
                if(this.allEffects.get(i)!=null){
                    if(this.allEffects.get(i).getId()>=0){
                        if(this.allEffects.get(i).getId()==effectId){
                            effectPosition=i;
                            break;
                        }
                    }
                }
            }
            SoundEffect effect=null;
            if (effectPosition>=0){
                effect=this.allEffects.get(effectPosition);
            }else {
                // The custom id is rebuilt from preferences, as in toggleGridEffect. Any other
                // unknown id leaves effect null, so the title shows the plain text.
                if(effectId==Integer.MAX_VALUE){
                    effect=new SoundEffect();
                    effect.setId(effectId);
                    effect.setEqPresetIndex(preferences.getEqPresetIndex());
                    int tone = preferences.getReverbType();
                    if (tone != 54) {
                        effect.setReverbRoomSize((int) preferences.getRoomSize());
                        effect.setReverbWet((int) preferences.getWet());
                    }else {
                        effect.setReverbRoomSize((int) preferences.getTempo());
                        effect.setReverbWet((int)preferences.getSampleRate());
                    }
                    effect.setReverbType(tone);
                    effect.setRotateEnabled(preferences.isRotateEnabled() ? 1 : 0);
                    effect.setRotateSpeed((int) preferences.getRotateSpeed());
                    effect.setSurroundEnabled(preferences.isSurroundEnabled() ? 1 : 0);
                    effect.setSurroundLevel((int)preferences.getSurroundLevel());
                    effect.setBassBoostEnabled(preferences.isBalanceEnabled() ? 1 : 0);
                    effect.setTrebleEnabled(preferences.isTrebleEnabled() ? 1 : 0);
                    effect.setTrebleStrength((int)preferences.getTrebleStrength());
                    effect.setCompressType(preferences.getCompressType());
                    effect.setAutoWahType(preferences.getAutoWahType());
                    effect.setPhaserType(preferences.getPhaserType());
                    effect.setChorusType(preferences.getChorusType());
                }
            }

            if(isOnConfigurationChanged){
                // Even with the player flag false, applyEffect saves the current and last ids, and
                // ids above 5 still reach applyEffectSettings.
                applyEffect(effect, true, false);
            }
            // A negative id selects the all-off icon.
            updateGridIcon(effectId <0);
            updateTitle(effect);
        }
    }

    /**
     * Maps the effect id to the title text and sets presetSelected. A null effect is treated as
     * -1.
     */
    public void updateTitle(SoundEffect effect) {
        int showeEffectId = effect == null ? -1 :effect.getId();
        if(showeEffectId ==0){
            showCurrentEffectName(context.getResources().getString(R.string.reverse3d));
            presetSelected=true;
        }else if(showeEffectId ==1){
            showCurrentEffectName(context.getResources().getString(R.string.rotate3d));
            presetSelected=true;
        }else if(showeEffectId ==2){
            showCurrentEffectName(context.getResources().getString(R.string.megabass));
            presetSelected=true;
        }else if(showeEffectId ==3){
            showCurrentEffectName(context.getResources().getString(R.string.purevvoice));
            presetSelected=true;
        }else if(showeEffectId ==4){
            showCurrentEffectName(context.getResources().getString(R.string.tonehigh));
            presetSelected=true;
        }else if(showeEffectId ==5){
            showCurrentEffectName(context.getResources().getString(R.string.tonelow));
            presetSelected=true;
        }else if(showeEffectId ==-1){
            titleText.setText(context.getResources().getString(R.string.sound_effect));
            presetSelected=true;
        }else if(showeEffectId == Integer.MAX_VALUE){
            showCurrentEffectName(context.getResources().getString(R.string.customize));
            presetSelected=false;
        }else {
            // Store effects show their own name; a null name is caught inside
            // showCurrentEffectName.
            presetSelected=false;
            showCurrentEffectName(effect.getName());
        }
    }

    /**
     * Builds the title as the current-using label, then the name in quotes, and colours and bolds
     * only the name. The spans start after the label and opening quote; for example, a
     * 10-character label and the name Rock span 11 to 15.
     */
    private void showCurrentEffectName(String currentName){
        try{
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(skin.support.b.a.d.a(context,R.color.colorAccent));
            SpannableStringBuilder spannableString = new SpannableStringBuilder(context.getResources().getString(R.string.current_using_effect)+"\""+currentName+"\"");
            String text = context.getResources().getString(R.string.current_using_effect) + "\"";
            StyleSpan span=new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(colorSpan,text.length(),text.length()+currentName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(span,text.length(),text.length()+currentName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(spannableString);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Drops the references to the lists, views, adapter, vibrator, presets and loader, and clears
     * the lists before dropping them. The pop-up is not meant to be shown again after this.
     */
    public void destroy() {
        if(this.shownEffects!=null){
            this.shownEffects.clear();
            this.shownEffects=null;
        }
        if(this.allEffects!=null){
            this.allEffects.clear();
            this.allEffects=null;
        }
        if(recyclerView!=null){
            recyclerView=null;
        }
        if(closeButton!=null){
            closeButton.setImageBitmap(null);
            closeButton.setBackground(null);
            closeButton.setImageDrawable(null);
            closeButton.setBackgroundDrawable(null);
            closeButton=null;
        }
        if(gridButton!=null){
            gridButton.setImageBitmap(null);
            gridButton.setBackground(null);
            gridButton.setImageDrawable(null);
            gridButton.setBackgroundDrawable(null);
            gridButton=null;
        }
        if(backgroundView!=null){
            backgroundView.setImageBitmap(null);
            backgroundView.setBackground(null);
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView=null;
        }
        if(adapter!=null){
            adapter=null;
        }
        if(vibrator!=null){
            vibrator=null;
        }
        if (firstPreset!=null){
            firstPreset=null;
        }
        if (secondPreset!=null){
            secondPreset=null;
        }
        if (titleText!=null){
            titleText=null;
        }
        if (eqPresets!=null){
            eqPresets.clear();
            eqPresets=null;
        }
        if (effectLoader!=null){
            effectLoader=null;
        }
        if (contentView!=null){
            contentView=null;
        }
    }
}
