package fenvaro.music.player.callback;

import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.AlbumSong;
import fenvaro.music.player.mode.Artist;

/**
 * What the Artists page does when an artist of ArtistAdapter2 is tapped, or an album shown with
 * an artist.
 */
public interface ArtistCallback {
    /**
     * The holder is the tapped row's, for its position or views.
     */
    void onItemClick(BaseViewHolder holder, Artist artist);

    /**
     * This is called with the album chosen among an artist's albums.
     */
    void onAlbumSongSelected(AlbumSong song);
}
