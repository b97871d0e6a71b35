/*
 * Holds one sound effect's settings as mutable fields. Each field has a getter and a setter that
 * return or store the value unchanged, with no range check or conversion. The class declares no
 * constructor, so every field starts at its Java default: a null name, false flags and 0 for every
 * number, and for several fields 0 is itself a meaningful value. EffectItem extends it without
 * adding anything, so picker rows carry the same settings.
 */
package fenvaro.music.player.mode;

/**
 * A sound effect: a set of equalizer and effect settings under a name.
 */
public class SoundEffect {
    /** The effect's id: 0..5 built in, above 5 saved, MAX_VALUE custom, -1 the "More" tile. */
    private int id;
    /**
     * Null until setName is called, since no constructor sets it.
     */
    private String name;
    /**
     * Set per instance; changing it touches no other instance, so keeping a single chosen item in
     * a list is up to the caller.
     */
    private boolean selected;
    /**
     * A display flag only; none of the sound fields depend on it.
     */
    private boolean expanded;
    /** EffectLoader preset of the bands, or -1 when band1..band10 hold them. */
    private int eqPresetIndex;
    /** Band levels in millibels. */
    private float band1;
    private float band2;
    private float band3;
    private float band4;
    private float band5;
    private float band6;
    private float band7;
    private float band8;
    private float band9;
    private float band10;
    /** Flags are 1 on, 0 off. */
    private int equalizerEnabled;
    /** The effect switch: timbre, tempo and sample rate. */
    private int reverbEnabled;
    /** Timbre type, 38 none, 54 tempo and sample rate by hand. */
    private int reverbType;
    /** Tempo offset and sample rate used when reverbType is 54. */
    private int reverbRoomSize;
    private int reverbWet;
    private int rotateEnabled;
    /** Knob degrees 0..332. */
    private int rotateSpeed;
    /** The "3D reverb" (reverse) knob. */
    private int surroundEnabled;
    private int surroundLevel;
    /** Balance, -1 left .. 1 right. */
    private int bassBoostEnabled;
    private float bassBoostStrength;
    /** Pitch, -10..10. */
    private int trebleEnabled;
    private int trebleStrength;
    private int boosterFlag;
    private int compressType;
    private int autoWahType;
    private int phaserType;
    private int chorusType;

    public int getId() {
        return id;
    }

    /**
     * A fresh instance has id 0, which falls inside the built-in range 0..5. A new effect
     * therefore needs its id set before the id is used to tell effects apart.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getEqPresetIndex() {
        return eqPresetIndex;
    }

    /**
     * A fresh instance holds 0 here, which names a preset, not -1. Band1..band10 only take effect
     * under this rule once -1 is set.
     */
    public void setEqPresetIndex(int eqPresetIndex) {
        this.eqPresetIndex = eqPresetIndex;
    }

    /**
     * Returns the stored millibel value even while eqPresetIndex names a preset; for example, 1500
     * here stands for 1.5 dB.
     */
    public float getBand1() {
        return band1;
    }

    public void setBand1(float band1) {
        this.band1 = band1;
    }

    public float getBand2() {
        return band2;
    }

    public void setBand2(float band2) {
        this.band2 = band2;
    }

    public float getBand3() {
        return band3;
    }

    public void setBand3(float band3) {
        this.band3 = band3;
    }

    public float getBand4() {
        return band4;
    }

    public void setBand4(float band4) {
        this.band4 = band4;
    }

    public float getBand5() {
        return band5;
    }

    public void setBand5(float band5) {
        this.band5 = band5;
    }

    public float getBand6() {
        return band6;
    }

    public void setBand6(float band6) {
        this.band6 = band6;
    }

    public float getBand7() {
        return band7;
    }

    public void setBand7(float band7) {
        this.band7 = band7;
    }

    public float getBand8() {
        return band8;
    }

    public void setBand8(float band8) {
        this.band8 = band8;
    }

    public float getBand9() {
        return band9;
    }

    public void setBand9(float band9) {
        this.band9 = band9;
    }

    public float getBand10() {
        return band10;
    }

    public void setBand10(float band10) {
        this.band10 = band10;
    }

    public int getEqualizerEnabled() {
        return equalizerEnabled;
    }

    /**
     * Any int is kept; nothing here narrows the value to 0 or 1.
     */
    public void setEqualizerEnabled(int equalizerEnabled) {
        this.equalizerEnabled = equalizerEnabled;
    }

    public int getReverbEnabled() {
        return reverbEnabled;
    }

    public void setReverbEnabled(int reverbEnabled) {
        this.reverbEnabled = reverbEnabled;
    }

    public int getReverbType() {
        return reverbType;
    }

    /**
     * A fresh instance holds 0, not 38, so the "none" timbre has to be set explicitly.
     */
    public void setReverbType(int reverbType) {
        this.reverbType = reverbType;
    }

    public int getReverbRoomSize() {
        return reverbRoomSize;
    }

    public void setReverbRoomSize(int reverbRoomSize) {
        this.reverbRoomSize = reverbRoomSize;
    }

    public int getReverbWet() {
        return reverbWet;
    }

    public void setReverbWet(int reverbWet) {
        this.reverbWet = reverbWet;
    }

    public int getRotateEnabled() {
        return rotateEnabled;
    }

    public void setRotateEnabled(int rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public int getRotateSpeed() {
        return rotateSpeed;
    }

    /**
     * Not clamped; 166, for example, is half of the 0..332 knob range.
     */
    public void setRotateSpeed(int rotateSpeed) {
        this.rotateSpeed = rotateSpeed;
    }

    public int getSurroundEnabled() {
        return surroundEnabled;
    }

    public void setSurroundEnabled(int surroundEnabled) {
        this.surroundEnabled = surroundEnabled;
    }

    public int getSurroundLevel() {
        return surroundLevel;
    }

    /**
     * Stored as given; no knob range is applied here.
     */
    public void setSurroundLevel(int surroundLevel) {
        this.surroundLevel = surroundLevel;
    }

    public int getBassBoostEnabled() {
        return bassBoostEnabled;
    }

    public void setBassBoostEnabled(int bassBoostEnabled) {
        this.bassBoostEnabled = bassBoostEnabled;
    }

    public float getBassBoostStrength() {
        return bassBoostStrength;
    }

    /**
     * A float, unlike the other knob values, so fractional strengths are kept.
     */
    public void setBassBoostStrength(float bassBoostStrength) {
        this.bassBoostStrength = bassBoostStrength;
    }

    public int getTrebleEnabled() {
        return trebleEnabled;
    }

    public void setTrebleEnabled(int trebleEnabled) {
        this.trebleEnabled = trebleEnabled;
    }

    public int getTrebleStrength() {
        return trebleStrength;
    }

    /**
     * Not clamped to the -10..10 pitch range.
     */
    public void setTrebleStrength(int trebleStrength) {
        this.trebleStrength = trebleStrength;
    }

    public int getBoosterFlag() {
        return boosterFlag;
    }

    public void setBoosterFlag(int boosterFlag) {
        this.boosterFlag = boosterFlag;
    }

    public int getCompressType() {
        return compressType;
    }

    public void setCompressType(int compressType) {
        // Not checked here; PlayerManager.applyCompress acts only on 19 or 20 and treats any other
        // value as off.
        this.compressType = compressType;
    }

    public int getAutoWahType() {
        return autoWahType;
    }

    public void setAutoWahType(int autoWahType) {
        // Not checked here; PlayerManager.applyAutoWah acts only on 1..3 and treats any other
        // value as off.
        this.autoWahType = autoWahType;
    }

    public int getPhaserType() {
        return phaserType;
    }

    public void setPhaserType(int phaserType) {
        // Not checked here; PlayerManager.applyPhaser acts only on 1..8 and treats any other value
        // as off.
        this.phaserType = phaserType;
    }

    public int getChorusType() {
        return chorusType;
    }

    public void setChorusType(int chorusType) {
        // Not checked here; PlayerManager.applyChorus acts only on 1..8 and treats any other value
        // as off.
        this.chorusType = chorusType;
    }
}
