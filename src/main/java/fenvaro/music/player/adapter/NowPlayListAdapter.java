/*
 * Binds the play queue to draggable rows that show title, artist, formatted duration and a 1-based
 * index, and toggles a highlight background for the song that is playing. updateNowPlaying
 * compares each row's song key with the player's current song. getPlayingIndex narrows that match
 * to the one queue slot whose key matches and whose index equals the player's current index, which
 * tells repeated copies of a song apart. All playback state is read from the static PlayerManager
 * at bind time.
 */
package fenvaro.music.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.widget.EqualizerView;
import fenvaro.musiclibrary.music.model.Song;

import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class NowPlayListAdapter extends  BaseItemDraggableAdapter<Song,BaseViewHolder> {
    private Preferences helper;
    public NowPlayListAdapter(int layoutResId, List<Song> data) {
        super(layoutResId, data);
        helper = new Preferences(ResourceUtils.getAppContext());
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        bindSong(helper,item);
    }


    protected void bindSong(BaseViewHolder helper, Song item){
        helper.setText(R.id.song_title, item.title);
        helper.setText(R.id.song_artist, item.artist);
        TextView timeText = (TextView)helper.getView(R.id.timeTxt);
        // The duration is passed on divided by 1000: for example, a duration of 215400 is
        // formatted from 215.
        timeText.setText(ResourceUtils.formatDuration((long)(item.duration / 1000)));
        EqualizerView equalizerView = (EqualizerView) helper.getView(R.id.song_equalizerView);
        View playBg = helper.getView(R.id.play_bg);
        ImageView albumView = (ImageView) helper.getView(R.id.albumArt);
        TextView indexText = (TextView) helper.getView(R.id.tv_indexText);
        // Adapter positions start at 0, so the first row shows 1.
        indexText.setText(String.valueOf(helper.getAdapterPosition() + 1));
        updateNowPlaying(helper, item, timeText, equalizerView, albumView, playBg, indexText);
        helper.addOnClickListener(R.id.moreBtn);
    }

    private void updateNowPlaying(BaseViewHolder helper, Song song, TextView time, EqualizerView equalizerView, ImageView albumView, View playBg, TextView mIndexText) {
        // A row whose song key matches the current song is highlighted first. It is unhighlighted
        // again only when getPlayingIndex finds the playing slot at another position; a result of
        // -1, or a match on this row, keeps the highlight.
        if (PlayerManager.getCurrentSong()!=null&&PlayerManager.getCurrentSong().getKey() == song.key){
            playBg.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            int pos = getPlayingIndex();
            if (pos >= 0 && pos == helper.getAdapterPosition()) {
            }else if (pos == -1) {
            } else {
                playBg.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
            }
        }else{
            // Rows for any other song hide the highlight, which also clears it on a view that was
            // last bound to the playing song.
            playBg.setVisibility(View.GONE);
            time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the queue index of the playing song. It returns -1 when there is no queue, when no
     * slot matches, or when reading the player throws.
     */
    public int getPlayingIndex() {
        int pos = -1;
        try {
            // Play mode 5 takes the later branch, which also needs a non-null source list before
            // it scans; every other mode scans the queue directly. Both scans stop at the first
            // slot whose key matches the current song and whose index equals getCurrentIndex: for
            // a queue [A, B, A] with current index 2 the result is 2, not 0.
            if (PlayerManager.getPlayMode() != 5) {
                if (PlayerManager.getPlayList() != null && PlayerManager.getPlayList().size() > 0) {
                        List<Song> songList = PlayerManager.getPlayList();
                        for (int i = 0; i < songList.size(); i++) {
                            if (PlayerManager.getCurrentSong().getKey()  == songList.get(i).getKey()
                                    && i == PlayerManager.getCurrentIndex()) {
                                pos = i;
                                break;
                            }
                        }

                }
            } else if (PlayerManager.getSourceList()==null
                    ||PlayerManager.getPlayList() == null
                    ||PlayerManager.getPlayList().size()<=0){}
            else {
                    List<Song> songList =PlayerManager.getPlayList();
                    for (int i = 0; i < songList.size(); i++) {
                        if (PlayerManager.getCurrentSong().getKey()  == songList.get(i).getKey()
                                && i == PlayerManager.getCurrentIndex()) {
                            pos = i;
                            break;
                        }
                    }
            }
        } catch (Exception e) {
            // A null current song makes getKey throw inside the loop; the exception ends up here
            // and pos stays -1.
            e.printStackTrace();
        }
        return pos;
    }
}
