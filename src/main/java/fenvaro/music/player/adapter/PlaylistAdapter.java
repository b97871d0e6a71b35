/*
 * Binds playlists to rows that show the name, a cover image and a track count, with the cover and
 * the count both worked out from the playlist's songs at bind time. bindPlaylist calls
 * getPlaylistSummary, which queries the row's songs, stores their count in the shared field
 * trackCount, and returns the first song's artwork URI or the marker "nosongs". bindPlaylist then
 * reads trackCount to build the count text, so the two steps must stay in that order. In smart
 * mode the first three positions come from fixed sources; other rows, and every row in normal
 * mode, load songs by playlist id.
 */
package fenvaro.music.player.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.musiclibrary.music.cursor.FavoriteQuery;
import fenvaro.musiclibrary.music.cursor.FolderQuery;
import fenvaro.musiclibrary.music.cursor.PlaylistQuery;
import fenvaro.musiclibrary.music.cursor.SongRepository;
import fenvaro.musiclibrary.music.cursor.TrackCursors;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.model.Playlist;
import fenvaro.musiclibrary.music.model.Song;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class PlaylistAdapter extends BaseQuickAdapter<Playlist,BaseViewHolder> {
    /**
     * When true, rows 0, 1 and 2 are read from fixed sources instead of by playlist id; the value
     * comes from the constructor's isSmallPlaylist argument.
     */
    private boolean isSmartPlaylist;
    private long firstSongId = -1;
    /**
     * Scratch value written by getPlaylistSummary and read right afterwards in bindPlaylist; it
     * holds the result of the most recent getPlaylistSummary call, not a value per playlist.
     */
    private int trackCount;
    private int viewMode = 0;
    /**
     * Looked up once, when the adapter is built; a playlist whose name equals this string gets the
     * favourites placeholder.
     */
    private String favoritesName = ResourceUtils.getString(R.string.favorites);
    private Preferences helper;

    public PlaylistAdapter(int layoutResId, List<Playlist> data, boolean isSmallPlaylist,int viewMode) {
        super(layoutResId, data);
        this.isSmartPlaylist = isSmallPlaylist;
        this.viewMode = viewMode;
        helper = new Preferences(ResourceUtils.getAppContext());
    }

    @Override
    protected void convert(BaseViewHolder helper,Playlist item) {
        bindPlaylist(helper,item);
    }

    protected void bindPlaylist(BaseViewHolder helper,Playlist item) {
        if (item!=null){
            try {
                helper.setText(R.id.song_title,item.name == null ? "" : item.name);
                helper.getView(R.id.song_artist).setVisibility(View.GONE);
                // Must run before the count text below, because it sets trackCount for this row.
                final String summary = getPlaylistSummary(helper.getAdapterPosition(),item.id);
                    // The result is null only when there is no context, and then no image is
                    // loaded. Both an empty string from the top-tracks case and "nosongs" still go
                    // to the image loader, together with the placeholder drawable.
                    if (summary != null) {
                        // The favourites placeholder is chosen by comparing the name with the
                        // localised favourites string. viewMode then picks the 100 dp or the 50 dp
                        // variant of whichever placeholder applies.
                        ImageLoader.loadImageWithDrawableFallback(summary, (item.name != null && item.name.equals(favoritesName)) ? skin.support.b.a.d.c(mContext, (viewMode == 0 ? R.drawable.eq_liskdgjksdg : R.drawable.eq_liudghskdgjskd)) : skin.support.b.a.d.c(mContext, (viewMode == 0 ? R.drawable.eq_lisdkghkffgf : R.drawable.eq_lisdkgjghje)), (ImageView) helper.getView(R.id.albumArt), ResourceUtils.dpToPx(viewMode == 0 ? 100 : 50), ResourceUtils.dpToPx(viewMode == 0 ? 100 : 50), false, false);
                    }
                if (mContext!=null){
                    // More than one track uses counttracks, as in " 4 " plus counttracks; a count
                    // of 0 or 1 uses counttrack.
                    if (trackCount>1)
                    helper.setText(R.id.song_time," "
                            + String.valueOf(trackCount) + " "
                            + mContext.getString(R.string.counttracks));
                    else
                        helper.setText(R.id.song_time," "
                                + String.valueOf(trackCount) + " "
                                + mContext.getString(R.string.counttrack));
                }
                helper.addOnClickListener(R.id.popup_menu);

            }catch (Exception e){
                // Any exception during the query or the binding is printed, and the row is left
                // with whatever had been set before it.
                e.printStackTrace();
            }
        }
    }

    // Updates trackCount and returns the first song's artwork URI, "nosongs" when empty, or null without a context.
    private String getPlaylistSummary(int position, long itemId) {
        if (mContext != null) {
            // Reset on each call, so a query that returns null leaves a count of 0 and the
            // "nosongs" result rather than the previous row's values.
            firstSongId = -1;
            trackCount = 0;
            if (isSmartPlaylist) {
                // The adapter position selects the source: 0 reads favourites, 1 reads the
                // RecentSongs cursor source, 2 reads the TopTracks source, and any later row reads
                // a regular playlist by itemId.
                switch (position) {
                    case 0:
                        List<Song> favorites = FavoriteQuery.getFavorites(mContext);
                        if (favorites!=null){
                            // On a null list trackCount stays 0 and the check below returns
                            // "nosongs".
                            trackCount = favorites.size();
                        }
                        if (trackCount != 0 && favorites != null) {
                            firstSongId = favorites.get(0).id;
                            return MusicLibrary.getArtworkUri(firstSongId).toString();
                        } else {
                            return "nosongs";
                        }
                    case 1:
                        TrackCursors.setSource(mContext, TrackCursors.Source.RecentSongs);
                        List<Song> list = PlaylistQuery.readSongs(TrackCursors.consumeCursor());
                        if (list!=null){
                            trackCount = list.size();
                        }
                        if (trackCount != 0 && list!=null) {
                            firstSongId = list.get(0).id;
                            return MusicLibrary.getArtworkUri(firstSongId).toString();
                        } else {
                            return "nosongs";
                        }
                    case 2:
                        TrackCursors.setSource(mContext, TrackCursors.Source.TopTracks);
                        List<Song> list2 = PlaylistQuery.readSongs(TrackCursors.consumeCursor());
                        if (list2!=null){
                            trackCount = list2.size();
                        }
                        if (trackCount != 0 && list2 !=null) {
                            firstSongId = list2.get(0).id;
                            return MusicLibrary.getArtworkUri(firstSongId).toString();
                        } else {
                            return "nosongs";
                        }
                    default:
                        List<Song> songList =  FolderQuery.getPlaylistSongs(mContext , itemId, BaseApplication.songFilter);
                        if (songList!=null){
                            trackCount = songList.size();
                        }
                        if (trackCount != 0 && songList!=null) {
                            if (songList!=null){
                                firstSongId = songList.get(0).id;
                            }
                            return MusicLibrary.getArtworkUri(firstSongId).toString();
                        } else {
                            return "nosongs";
                        }
                }
            } else if (itemId == SongRepository.TOP_TRACKS_ID){
                trackCount = getItem(position).trackCount;
                return "";
            } else {
                // Same song lookup as the smart-mode default case, keyed by the playlist id.
                List<Song> songList =  FolderQuery.getPlaylistSongs(mContext , itemId, BaseApplication.songFilter);
                if (songList!=null){
                    trackCount = songList.size();
                }
                if (trackCount != 0 && songList!=null) {
                    firstSongId = songList.get(0).id;
                    return MusicLibrary.getArtworkUri(firstSongId).toString();
                } else {
                    return "nosongs";
                }
            }
        }
        // Reached only when mContext is null; trackCount and firstSongId then keep the values from
        // the previous call.
        return null;
    }
}
