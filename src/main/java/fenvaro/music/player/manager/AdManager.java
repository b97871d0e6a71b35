package fenvaro.music.player.manager;

import android.content.Context;
import android.view.ViewGroup;

import wetc.mylibrary.b.Refreshable;

/**
 * The app's ads. There is no ad network: no ad is shown, so a caller goes on at once and a banner
 * layout stays empty.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /** Returns whether an ad is shown; after one, refreshable.refresh() goes on. */
    public boolean showAd(Refreshable refreshable) {
        // Always false, so callers go on by themselves and refresh() is never called.
        return false;
    }

    public boolean showInterstitial(Refreshable refreshable) {
        return false;
    }

    /**
     * Adds nothing, so adLayout stays empty.
     */
    public void showBanner(Context context, ViewGroup adLayout) {
    }
}
