/*
 * Binds folder paths to rows. Each row shows the path's last segment as its title, the full path
 * below it, a placeholder image sized by view mode, and a track count loaded in the background. On
 * each bind a FolderCountTask looks up the folder's songs off the main thread. When the task
 * finishes it writes the count into the row only if the row's count view still carries the tag
 * that was set for that folder during the bind.
 */
package fenvaro.music.player.adapter;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.musiclibrary.music.cursor.SongQuery2;
import fenvaro.musiclibrary.music.model.Song;

import java.util.List;
import java.util.concurrent.Executors;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class FolderAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    /**
     * A value of 0 selects 100 dp images and the first placeholder drawable; any other value
     * selects 50 dp and the second drawable.
     */
    private int viewMode = 0;

    public FolderAdapter(int layoutResId, List<String> data, int viewMode) {
        super(layoutResId, data);
        this.viewMode = viewMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindFolder(helper,item);
    }


    /**
     * A null path sets nothing, so the row keeps whatever it showed before.
     */
    protected void bindFolder(BaseViewHolder helper, String item){
        if (item!=null){
            helper.setText(R.id.song_title, ResourceUtils.getLastPathSegment(item));
            helper.setText(R.id.song_artist, item);
            ImageLoader.loadImageWithDrawableFallback("", skin.support.b.a.d.c(mContext,
                    (viewMode == 0 ? R.drawable.eq_liskdghjfsdhgf : R.drawable.eq_lisdgkfsd)), (ImageView) helper.getView(R.id.albumArt), ResourceUtils.dpToPx((viewMode == 0 ? 100 : 50)), ResourceUtils.dpToPx((viewMode == 0 ? 100 : 50)), false, false);
            // The row's count view is tagged with its folder, so a task for a folder the row no
            // longer shows drops its count.
            helper.getView(R.id.song_time).setTag(item);
            FolderCountTask folderCountTask = new FolderCountTask((TextView) helper.getView(R.id.song_time));
            // Each bind creates a new cached thread pool.
            folderCountTask.executeOnExecutor(Executors.newCachedThreadPool(),new String[]{item});
            helper.addOnClickListener(R.id.popup_menu);
        }
    }

    /**
     * Untyped AsyncTask: the folder path goes in as the only element of the parameter array, and
     * the song list comes back as an Object that onPostExecute casts.
     */
    private class FolderCountTask extends AsyncTask{
        private TextView countView;
        private Object folder;
        FolderCountTask(TextView countView){
            this.countView = countView;
            // Reads the tag at construction, so the tag must be set before the task is created, as
            // bindFolder does.
            this.folder = countView.getTag();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadSongs((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // This is a reference comparison, so the row must still hold the very String instance
            // it was tagged with, not only equal text.
            if (countView.getTag() != folder) return;
            showCount((List<Song>) o);
        }

        protected List<Song> loadSongs(String... strings) {
            return SongQuery2.getSongsInFolder(mContext, strings[0], BaseApplication.songFilter);
        }

        protected void showCount(List<Song> list) {
            // More than one song gives the plural string: for example, 3 songs show "3 " plus
            // counttracks. Zero or one song uses counttrack, and a null list leaves the earlier
            // text in place.
            if (list!=null&&list.size()>1) {
                countView.setText((list.size() + " "+ mContext.getResources().getString(R.string.counttracks)));
            } else if(list!=null&&list.size()<=1){
                countView.setText((list.size() + " "+ mContext.getResources().getString(R.string.counttrack)));
            }
        }
    }
}
