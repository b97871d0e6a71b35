package fenvaro.music.player.mode;

/**
 * A sound effect: a set of equalizer and effect settings under a name.
 */
public class SoundEffect {
    /** The effect's id: 0..5 built in, above 5 saved, MAX_VALUE custom, -1 the "More" tile. */
    private int id;
    private String name;
    private boolean selected;
    private boolean expanded;
    /** EffectLoader preset of the bands, or -1 when band1..band10 hold them. */
    private int presetId;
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
    private int eqFlag;
    private int effectFlag;
    /** Timbre type, 38 none, 54 tempo and sample rate by hand. */
    private int effectType;
    /** Tempo offset and sample rate used when effectType is 54. */
    private int tempo;
    private int sampleRate;
    private int rotateFlag;
    /** Knob degrees 0..332. */
    private int rotateDegree;
    private int reverseFlag;
    private int reverseDegree;
    private int balanceFlag;
    private float balance;
    private int pitchFlag;
    private int pitch;
    private int boosterFlag;
    private int compressType;
    private int autoWahType;
    private int phaserType;
    private int chorusType;

    public int getId() {
        return id;
    }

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

    public int getPresetId() {
        return presetId;
    }

    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }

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

    public int getEqFlag() {
        return eqFlag;
    }

    public void setEqFlag(int eqFlag) {
        this.eqFlag = eqFlag;
    }

    public int getEffectFlag() {
        return effectFlag;
    }

    public void setEffectFlag(int effectFlag) {
        this.effectFlag = effectFlag;
    }

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getRotateFlag() {
        return rotateFlag;
    }

    public void setRotateFlag(int rotateFlag) {
        this.rotateFlag = rotateFlag;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public int getReverseFlag() {
        return reverseFlag;
    }

    public void setReverseFlag(int reverseFlag) {
        this.reverseFlag = reverseFlag;
    }

    public int getReverseDegree() {
        return reverseDegree;
    }

    public void setReverseDegree(int reverseDegree) {
        this.reverseDegree = reverseDegree;
    }

    public int getBalanceFlag() {
        return balanceFlag;
    }

    public void setBalanceFlag(int balanceFlag) {
        this.balanceFlag = balanceFlag;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getPitchFlag() {
        return pitchFlag;
    }

    public void setPitchFlag(int pitchFlag) {
        this.pitchFlag = pitchFlag;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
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
        this.compressType = compressType;
    }

    public int getAutoWahType() {
        return autoWahType;
    }

    public void setAutoWahType(int autoWahType) {
        this.autoWahType = autoWahType;
    }

    public int getPhaserType() {
        return phaserType;
    }

    public void setPhaserType(int phaserType) {
        this.phaserType = phaserType;
    }

    public int getChorusType() {
        return chorusType;
    }

    public void setChorusType(int chorusType) {
        this.chorusType = chorusType;
    }
}
