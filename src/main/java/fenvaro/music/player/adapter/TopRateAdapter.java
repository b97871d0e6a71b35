package fenvaro.music.player.adapter;

import fenvaro.musiclibrary.music.cursor.SongRepository;
import fenvaro.musiclibrary.music.model.Song;

import java.util.List;

/**
 * The Top tracks list (the playlist page's id 1000), most played first. Picking its songs is not
 * offered, and an artwork change redraws the whole list.
 */
public class TopRateAdapter extends TrackAdapter {
    public TopRateAdapter(int layoutResId, List<Song> data, int viewMode) {
        // The list shows as a playlist page (type 0) for the Top tracks id.
        super(layoutResId, data, 0, SongRepository.TOP_TRACKS_ID, viewMode);
    }
}
