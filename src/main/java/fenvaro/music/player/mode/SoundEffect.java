package fenvaro.music.player.mode;

/**
 * A sound effect: a set of equalizer and effect settings under a name.
 */
public class SoundEffect {
}
