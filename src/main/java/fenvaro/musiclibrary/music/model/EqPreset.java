package fenvaro.musiclibrary.music.model;

/**
 * An equalizer preset: its name and the levels of the 10 bands in millibels (dB * 1000).
 */
public class EqPreset {
    private final String name;
    private final float[] values;

    public EqPreset(String name, float[] values) {
        this.name = name;
        // The array is kept as given, and getValues returns that same array, so a caller's changes
        // show in the preset.
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public float[] getValues() {
        return values;
    }
}
