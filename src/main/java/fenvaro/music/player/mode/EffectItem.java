package fenvaro.music.player.mode;

/**
 * A row of an effect picker: the effect, with its name and whether it is the chosen one.
 */
public class EffectItem extends SoundEffect {
}
