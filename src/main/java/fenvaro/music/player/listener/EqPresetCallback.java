package fenvaro.music.player.listener;

/**
 * Told by the preset list of the equalizer which band levels (millibels) to show and apply.
 */
public interface EqPresetCallback {
    void onBandsChanged(float[] bands);

    /**
     * Carries the preset's number as well as its levels. onBandsChanged gives only the levels.
     */
    void onPresetBands(int preset, float[] bands);
}
