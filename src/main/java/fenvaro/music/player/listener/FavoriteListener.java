package fenvaro.music.player.listener;

/** Told the outcome of a favorite toggle (0 added, 2 removed, -1 failed) and of a check. */
public interface FavoriteListener {
    /**
     * Status is boxed, so compare it by value: 0, 2 or -1.
     */
    void onFavoriteToggled(Integer status);

    void onFavoriteChecked(Boolean isFavorite);
}
