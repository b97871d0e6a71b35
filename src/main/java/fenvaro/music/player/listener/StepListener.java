package fenvaro.music.player.listener;

/** Told when the phone is shaken. */
public interface StepListener {
    /**
     * Called for each detected shake. The listener decides what a shake does.
     */
    void onShake();
}
