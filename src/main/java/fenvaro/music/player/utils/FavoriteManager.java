/*
 * Toggles and checks whether the currently playing song belongs to the playlist whose name equals
 * the localized favorites string, doing the provider work on AsyncTasks and reporting back through
 * the FavoriteListener given at construction. Both tasks find that playlist by name, load its
 * songs and compare ids with PlayerManager's current song; the toggle then removes or adds the
 * song and broadcasts a favorites change. Each entry point cancels its own running task before
 * starting a new one, and cancelTasks stops both.
 */
package fenvaro.music.player.utils;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import fenvaro.music.player.listener.FavoriteListener;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.musiclibrary.music.cursor.FolderQuery;
import fenvaro.musiclibrary.music.cursor.SongRepository;
import fenvaro.musiclibrary.music.helper.MusicLibrary;
import fenvaro.musiclibrary.music.model.Playlist;
import fenvaro.musiclibrary.music.model.Song;

import java.util.List;
import java.util.concurrent.Executors;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class FavoriteManager {
    /**
     * Gets results on the main thread, where AsyncTask runs onPostExecute; when null, results are
     * dropped.
     */
    private final FavoriteListener listener;
    /**
     * Latest task of each kind, kept so the next call or cancelTasks can cancel it; a finished
     * task stays here until replaced.
     */
    private FavoriteToggleTask toggleTask;
    private FavoriteCheckTask checkTask;

    public FavoriteManager(FavoriteListener listener) {
        this.listener = listener;
    }

    public void toggleFavorite() {
        // Only a RUNNING task is cancelled; one still PENDING in the serial queue is left to run.
        if (toggleTask != null && toggleTask.getStatus() == AsyncTask.Status.RUNNING) {
            toggleTask.cancel(true);
            toggleTask = null;
        }
        toggleTask = new FavoriteToggleTask();
        // Toggles run one after another: a cancelled toggle still writes, and the next one reads
        // what it wrote.
        toggleTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void checkFavorite() {
        if (checkTask != null && checkTask.getStatus() == AsyncTask.Status.RUNNING) {
            checkTask.cancel(true);
            checkTask = null;
        }
        checkTask = new FavoriteCheckTask();
        // A new cached thread pool is made for each check, so checks do not wait behind the serial
        // toggle queue and can overlap a toggle.
        checkTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * cancel(true) also interrupts a task mid-query, and AsyncTask then calls onCancelled instead
     * of onPostExecute, so the listener hears nothing from a cancelled task.
     */
    public void cancelTasks() {
        if (toggleTask != null) {
            toggleTask.cancel(true);
            toggleTask = null;
        }
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
    }

    private final class FavoriteToggleTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... lists) {
            return addOrRemoveFavorite(lists);
        }

        protected Integer addOrRemoveFavorite(Integer... lists) {
            // Status codes: -1 when there are no playlists, no song is playing, no playlist
            // matches or a call throws; 0 after adding; 2 after removing.
            int resultStatus = -1; // 默认错误
            try {
                List<Playlist> playlists = SongRepository
                        .getPlaylists(ResourceUtils.getAppContext(), false);
                long playlistId = -1;
                boolean isFavorite = false;
                if (playlists != null && playlists.size() > 0 && PlayerManager.getCurrentSong() != null) {
                    Song song = PlayerManager.getCurrentSong();
                    long[] mediaId = new long[]{song.getId()};
                    // 判断是否存在于"Favorites"
                    for (int i = 0; i < playlists.size(); i++) {
                        // Takes the first playlist whose name equals the favorites string in the
                        // current locale; a later playlist with the same name is never looked at.
                        if (playlists.get(i).name.equals(ResourceUtils.getAppContext().getResources().getString(R.string.favorites))) {
                            playlistId = playlists.get(i).id;
                            List<Song> songs = FolderQuery.getPlaylistSongs(ResourceUtils.getAppContext(), playlistId);
                            if (songs != null && songs.size() > 0) {
                                for (int j = 0; j < songs.size(); j++) {
                                    if (songs.get(j).getId() == mediaId[0]) {
                                        isFavorite = true;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                    // Example: current song id 42 found in the matched playlist is removed and the
                    // status is 2; otherwise it is added and the status is 0. With no match
                    // playlistId stays -1 and nothing is written.
                    if (playlistId >= 0) {
                        if (isFavorite) {
                            // 需要移除
                            MusicLibrary.removeFromPlaylist(ResourceUtils.getAppContext(), mediaId[0], playlistId);
                            resultStatus = 2;
                        } else {
                            // 需要添加
                            MusicLibrary.addToPlaylist(ResourceUtils.getAppContext(), mediaId, playlistId);
                            resultStatus = 0;
                        }
                        // the Playlists page reloads its Favorites count
                        ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosteradd_to_favorite_notifiy"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultStatus;
        }

        @Override
        protected void onPostExecute(Integer status) {
            if (isCancelled()) {
                // 判断是否被取消了
                notifyToggleResult(status);
                return;
            }
            notifyToggleResult(status);
        }

        protected void notifyToggleResult(Integer status) {
            super.onPostExecute(status);
            if (!isCancelled()) {
                if (status != 2) {
                    boolean isFavorite = status == 1;

                }
            }
            // Unlike the check result, the toggle status reaches the listener without an
            // isCancelled test.
            if (listener != null) {
                listener.onFavoriteToggled(status);
            }
        }
    }

    private final class FavoriteCheckTask extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... lists) {
            return checkIsFavorite(lists);
        }

        /**
         * Same lookup as the toggle but read-only, with extra null checks on each playlist and its
         * name; a missing piece or an exception leaves false.
         */
        protected Boolean checkIsFavorite(Integer... lists) {
            boolean isFavorite=false;
            try {
                if(ResourceUtils.getAppContext()!=null) {
                    List<Playlist> playlists = SongRepository.getPlaylists(ResourceUtils.getAppContext(), false);
                    if (playlists != null && playlists.size() > 0 && PlayerManager.getCurrentSong() != null) {
                        long mediaId[] = new long[]{PlayerManager.getCurrentSong().getId()};
                        for (int i = 0; i < playlists.size(); i++) {
                            if (playlists.get(i) != null && playlists.get(i).name != null && playlists.get(i).name.equals(ResourceUtils.getAppContext().getResources().getString(R.string.favorites))) {
                                long playlistId = playlists.get(i).id;
                                List<Song> songs = FolderQuery.getPlaylistSongs(ResourceUtils.getAppContext(), playlistId);
                                if (songs != null && songs.size() > 0) {
                                    for (int j = 0; j < songs.size(); j++) {
                                        if (songs.get(j).getId() == mediaId[0]) {
                                            isFavorite = true;
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // 判断音乐是否存在于收藏夹当中

            }catch (Exception e){
                Log.e("favorite","Exception");
                e.printStackTrace();
            }
            return isFavorite;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            if (isCancelled()) {
                // 判断是否被取消了
                notifyFavoriteResult(status);
                return;
            }
            notifyFavoriteResult(status);
        }

        protected void notifyFavoriteResult(Boolean status) {
            super.onPostExecute(status);
            // The result is delivered only when this task was not cancelled.
            if (!isCancelled()) {
                if (listener != null) {
                    listener.onFavoriteChecked(status);
                }
            }
        }
    }
}
