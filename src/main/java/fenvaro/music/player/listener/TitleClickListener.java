package fenvaro.music.player.listener;

/**
 * What the title bar of a library page does on a tap: back, selection mode, a sort entry of its
 * sort menu, ascending or descending order, the page menu and the more button. A page overrides
 * the taps it answers.
 */
public class TitleClickListener {
    /**
     * A class rather than an interface, so an anonymous listener overrides only the taps it needs.
     * The others do nothing.
     */
    public void onBackClick() {
    }

    public void onMultiSelectClick() {
    }

    /**
     * The sort entries choose the key only. The direction comes separately through
     * onAscendingClick and onDescendingClick.
     */
    public void onSortByTitle() {
    }

    public void onSortByArtist() {
    }

    public void onSortByAlbum() {
    }

    public void onSortByDuration() {
    }

    public void onSortByDateAdded() {
    }

    public void onSortByFileName() {
    }

    public void onSortByYear() {
    }

    public void onSortByTrack() {
    }

    public void onAscendingClick() {
    }

    public void onDescendingClick() {
    }

    public void onMenuClick() {
    }

    public void onMoreClick() {
    }
}
