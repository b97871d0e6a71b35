package fenvaro.music.player.listener;

/**
 * Told when an on/off switch of the equalizer pages changes; the switch's type picks the method.
 * fromUser is false when the page sets the switch from the saved settings.
 */
public interface EqSwitchCallback {
    /** Type 1. */
    default void onEqualizerChanged(boolean on, boolean fromUser) {
    }

    /** Type 2. */
    default void onRotateChanged(boolean on, boolean fromUser) {
    }

    /** Type 3. */
    default void onReverseChanged(boolean on, boolean fromUser) {
    }

    /** Type 4: timbre, tempo and sample rate. */
    default void onEffectChanged(boolean on, boolean fromUser) {
    }

    /** Type 5. */
    default void onBalanceChanged(boolean on, boolean fromUser) {
    }

    /** Type 6: the gain (volume) knob. */
    default void onVolumeChanged(boolean on, boolean fromUser) {
    }

    /** Type 7. */
    default void onPitchChanged(boolean on, boolean fromUser) {
    }
}
