package fenvaro.music.player.listener;

/**
 * The eight actions of a song row's bottom sheet (TrackMorePopup, in the order of R.array.track_more)
 * and its title. Every page with song rows gives all of them.
 */
public interface TrackActions extends ActivityCallback {
    /** Artwork menu. */
    void onOption0();

    /** Play next. */
    void onOption1();

    /** Add to queue. */
    void onOption2();

    /** Add to playlist. */
    void onOption3();

    /** Edit tags. */
    void onOption4();

    /** Set as ringtone. */
    void onOption5();

    /** Share the song. */
    void onOption6();

    /** Delete, after a confirmation. */
    void onOption7();

    /** The title of the sheet: the song's title. */
    CharSequence getTitle();

    /** The song list entered (true) or left selection mode; TrackAdapter tells it. */
    default void setSelectionMode(boolean selectionMode) {
    }
}
