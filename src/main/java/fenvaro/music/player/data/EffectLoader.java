package fenvaro.music.player.data;

import android.content.Context;

import fenvaro.musiclibrary.music.model.EqPreset;

import java.util.ArrayList;
import java.util.List;

/**
 * The equalizer presets, with their band levels in millibels on the 0.3 dB steps of the band bars.
 */
public class EffectLoader {
    private static final String[] NAMES = {"Normal", "Dance", "Folk", "Hip Hop", "Pop", "Classical", "Flat",
            "Heavy Metal", "Jazz", "Rock"};
    /**
     * There is one row per NAMES entry in the same order, with ten bands each. Every level is a
     * multiple of 300; for example, 2100 is 7 × 300.
     */
    private static final float[][] LEVELS = {
            {3000, 2100, 900, 0, 0, 0, 0, 900, 2100, 3000},
            {6000, 4800, 3000, 900, 0, 0, 2100, 3900, 4800, 3000},
            {3000, 2100, 0, 0, 1500, 2100, 3000, 2100, 1500, 600},
            {5100, 3900, 1500, 3000, -900, -900, 1500, 0, 1500, 3000},
            {-1500, -900, 0, 1800, 4500, 4500, 1800, 0, -900, -1500},
            {5100, 3900, 3000, 2100, -1500, -1500, 0, 2100, 3000, 3900},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {4200, 3000, 1500, 0, 2100, 3600, 4500, 3600, 1500, 0},
            {3900, 3000, 1500, 2100, -1500, -1500, 0, 1500, 3000, 3900},
            {4800, 3600, 2100, 900, -600, -900, 600, 2700, 3600, 4500}};

    public EffectLoader(Context context) {
    }

    /** A new list with new level arrays on every call, so callers may change what they get. */
    public List<EqPreset> loadPresets() {
        List<EqPreset> presets = new ArrayList<>();
        // NAMES drives the loop, so LEVELS must have at least as many rows.
        for (int i = 0; i < NAMES.length; i++) {
            // The clone keeps callers from changing LEVELS.
            presets.add(new EqPreset(NAMES[i], LEVELS[i].clone()));
        }
        return presets;
    }
}
