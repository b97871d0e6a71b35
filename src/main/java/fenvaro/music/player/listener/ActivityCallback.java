package fenvaro.music.player.listener;

import fenvaro.music.player.mode.SoundEffect;

import java.util.ArrayList;

/**
 * What a bottom sheet asks of the page that opened it: the dimming while it shows, its title and
 * the action of each tile. A page takes the ones of the sheets it opens.
 */
public interface ActivityCallback {
    /**
     * Every method does nothing or returns null by default, so a page overrides only what its
     * sheets use.
     */
    default void onAlphaChanged(float alpha) {
    }

    default CharSequence getPopupTitle() {
        return null;
    }

    default CharSequence getTitle() {
        return null;
    }

    default void onPrimaryAction() {
    }

    default void onSecondaryAction() {
    }

    default void onTertiaryAction() {
    }

    default void onAlternateAction() {
    }

    /**
     * onOption0..7 follow the order of the sheet's entries. For song rows that order is
     * R.array.track_more.
     */
    default void onOption0() {
    }

    default void onOption1() {
    }

    default void onOption2() {
    }

    default void onOption3() {
    }

    default void onOption4() {
    }

    default void onOption5() {
    }

    default void onOption6() {
    }

    default void onOption7() {
    }

    default void onFirstEffect(SoundEffect effect) {
    }

    default void onSecondEffect() {
    }

    default void onThirdEffect() {
    }

    default void onMoreEffectsClick(ArrayList<SoundEffect> effects) {
    }
}
