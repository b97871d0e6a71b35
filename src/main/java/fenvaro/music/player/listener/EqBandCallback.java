package fenvaro.music.player.listener;

/**
 * Told by PlayerManager which type of an effect group is now applied, so that a page presses the
 * matching button.
 */
public interface EqBandCallback {
    /** restoreBars is the flag given to PlayerManager.applyTimbre. */
    default void onTimbreSelected(int type, boolean restoreBars) {
    }

    /**
     * type is the type now applied in that group. A page that ignores a group keeps the empty
     * default.
     */
    default void onAutoWahSelected(int type) {
    }

    default void onPhaserSelected(int type) {
    }

    default void onChorusSelected(int type) {
    }

    default void onCompressSelected(int type) {
    }

    default void onDistortionSelected(int type) {
    }
}
