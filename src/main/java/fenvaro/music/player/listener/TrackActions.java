package fenvaro.music.player.listener;

/**
 * A page with song rows. Its sheet's eight actions and title are ActivityCallback's onOption0..7
 * (in the order of R.array.track_more) and getTitle; TrackAdapter tells it when the list enters
 * (true) or leaves selection mode.
 */
public interface TrackActions extends ActivityCallback {
    /**
     * true when the list enters selection mode, false when it leaves. TrackAdapter is the caller.
     */
    void setSelectionMode(boolean selectionMode);
}
