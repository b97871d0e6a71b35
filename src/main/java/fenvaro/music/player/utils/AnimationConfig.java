package fenvaro.music.player.utils;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The animations of the library's detail pages: they slide in from the right and back out to it.
 * 0 would leave the fragment's default transition.
 */
public class AnimationConfig {
    /**
     * Returns resource ids, never 0, so the custom slide always replaces the default transition.
     */
    public static int getEnterAnimation() {
        return R.anim.library_page_enter;
    }

    public static int getExitAnimation() {
        return R.anim.library_page_exit;
    }
}
