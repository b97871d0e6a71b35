/*
 * Binds genres to rows that show the genre name, a placeholder image sized by view mode, and a
 * track count filled in later; the artist line is hidden. Each bind tags the count view with the
 * Genre object and starts a GenreCountTask, which fetches the genre's track ids by its id in the
 * background. When the task ends it writes the count only if the view's tag is still that same
 * Genre instance, so a later bind of the row is not overwritten.
 */
package fenvaro.music.player.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.musiclibrary.music.cursor.GenreQuery;
import fenvaro.musiclibrary.music.model.Genre;

import java.util.List;
import java.util.concurrent.Executors;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class GenresAdapter extends BaseQuickAdapter<Genre,BaseViewHolder> {
    /**
     * A value of 0 means 100 dp images and the first placeholder; any other value means 50 dp and
     * the second placeholder.
     */
    private int viewMode = 0;
    private Preferences helper;
    public GenresAdapter(int layoutResId, List<Genre> data,int viewMode) {
        super(layoutResId, data);
        this.viewMode = viewMode;
        helper = new Preferences(ResourceUtils.getAppContext());
    }

    @Override
    protected void convert(BaseViewHolder helper, Genre item) {
        bindGenre(helper,item);
    }


    protected void bindGenre(BaseViewHolder helper, Genre item){
        helper.setText(R.id.song_title, item.name);
        helper.getView(R.id.song_artist).setVisibility(View.GONE);
        ImageLoader.loadImageWithDrawableFallback("", skin.support.b.a.d.c(mContext,
                (viewMode == 0 ? R.drawable.eq_lsdkghjsk : R.drawable.eq_likfghjkfkf)), (ImageView) helper.getView(R.id.albumArt), ResourceUtils.dpToPx(viewMode == 0 ? 100 : 50), ResourceUtils.dpToPx(viewMode == 0 ? 100 : 50),false,false);
        // The row's count view is tagged with its genre, so a task for a genre the row no longer
        // shows drops its count.
        helper.getView(R.id.song_time).setTag(item);
        GenreCountTask genreCountTask = new GenreCountTask((TextView) helper.getView(R.id.song_time));
        // The genre id is passed as the task's only parameter and read back as ints[0] in
        // loadTracks.
        genreCountTask.executeOnExecutor(Executors.newCachedThreadPool(),new Integer[]{item.id});
        helper.addOnClickListener(R.id.popup_menu);
    }

    private class GenreCountTask extends AsyncTask {
        private TextView countView;
        private Object genre;


        GenreCountTask(TextView countView) {
            this.countView = countView;
            this.genre = countView.getTag();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadTracks((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // This is an identity check against the Genre captured in the constructor. If the row
            // was rebound to any other Genre object, even one that holds the same genre, the
            // result is dropped.
            if (countView.getTag() != genre) return;
            showCount((List<Integer>) o);
        }

        protected List<Integer> loadTracks(Integer... ints) {
            return GenreQuery.getTrackIds(ResourceUtils.getAppContext(), ints[0]);
        }

        /**
         * A null list leaves the old text; the list is cleared after counting.
         */
        protected void showCount(List<Integer> list) {
            if (list == null) return;
            // For example, 12 track ids show "12 " plus counttracks, while 0 or 1 ids use the
            // singular string.
            if (list.size() > 1) {
                countView.setText((list.size() + " " + mContext.getResources().getString(R.string.counttracks)));
            } else {
                countView.setText((list.size() + " " + mContext.getResources().getString(R.string.counttrack)));
            }
            if (list!=null){
                list.clear();
            }
        }
    }
}
