package fenvaro.music.player.playback;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.provider.MediaStore;

import com.un4seen.bass.BASS;

import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.provider.RecentTracksStore;
import fenvaro.musiclibrary.music.provider.TopTracksStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The play queue and the playback of its current song on BASS. Every change of the current song
 * or of the play state is broadcast as detail_update_page.
 */
public class PlayerManager {
    public static final int PLAY_MODE_SHUFFLE = 5;

    /** The channel of the song that is loaded. */
    public static class Playback {
        private final int channel;
        private final long songId;

        Playback(int channel, long songId) {
            this.channel = channel;
            this.songId = songId;
        }

        public int getChannel() {
            return channel;
        }

        public long getCurrentSongId() {
            return songId;
        }
    }

    private static List<Song> playList = new ArrayList<>();
    private static List<Song> sourceList = new ArrayList<>();
    private static int currentIndex = -1;
    private static Playback current;
    private static boolean newQueue;
    private static boolean selectionMode;
    private static boolean shuffle;
    private static boolean initialized;

    /** Plays songs from position; the list becomes the queue when it differs or a new queue was asked for. */
    public static void playAt(int position, List<Song> songs) {
        if (songs == null || position < 0 || position >= songs.size()) return;
        Song song = songs.get(position);
        if (newQueue || !songs.equals(sourceList)) {
            sourceList = new ArrayList<>(songs);
            playList = new ArrayList<>(songs);
            if (shuffle) shuffleFrom(position);
        }
        newQueue = false;
        playIndex(playList.indexOf(song));
    }

    private static void shuffleFrom(int position) {
        Song first = playList.remove(position);
        Collections.shuffle(playList);
        playList.add(0, first);
    }

    /** Plays the song at index of the queue. */
    public static void playIndex(int index) {
        release();
        if (index < 0 || index >= playList.size()) {
            currentIndex = -1;
            notifyChanged();
            return;
        }
        currentIndex = index;
        Song song = playList.get(index);
        if (!initialized) initialized = BASS.BASS_Init(-1, 44100, 0);
        int channel = BASS.BASS_StreamCreateFile(song.path, 0, 0, 0);
        current = new Playback(channel, song.id);
        if (channel != 0) {
            BASS.BASS_ChannelSetSync(channel, BASS.BASS_SYNC_END, 0, new BASS.SYNCPROC() {
                @Override
                public void SYNCPROC(int handle, int channel, int data, Object user) {
                    next();
                }
            }, null);
            BASS.BASS_ChannelPlay(channel, true);
        }
        recordPlay(song);
        notifyChanged();
    }

    private static void release() {
        if (current != null) {
            BASS.BASS_StreamFree(current.channel);
            current = null;
        }
    }

    /** Counts the play for the Top tracks and puts the song first in Recent. */
    private static void recordPlay(Song song) {
        Context context = ResourceUtils.getAppContext();
        RecentTracksStore.getInstance(context).addSongId(song.id);
        TopTracksStore.getInstance(context).increasePlayCount(song.id);
        context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boosteradd_to_recent_notify_action"));
    }

    private static void notifyChanged() {
        ResourceUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bass.boosterdetail_update_page"));
    }

    public static void playOrPause() {
        if (current == null) {
            if (!playList.isEmpty()) playIndex(Math.max(currentIndex, 0));
            return;
        }
        if (isPlaying()) {
            BASS.BASS_ChannelPause(current.channel);
        } else {
            BASS.BASS_ChannelPlay(current.channel, false);
        }
        notifyChanged();
    }

    public static boolean isPlaying() {
        return current != null && BASS.BASS_ChannelIsActive(current.channel) == BASS.BASS_ACTIVE_PLAYING;
    }

    /** The next song of the queue, after the last one the first. */
    public static void next() {
        if (!playList.isEmpty()) playIndex((currentIndex + 1) % playList.size());
    }

    /** The previous song of the queue, before the first one the last. */
    public static void previous() {
        if (!playList.isEmpty()) playIndex((currentIndex - 1 + playList.size()) % playList.size());
    }

    /** Position of the current song in milliseconds. */
    public static long getPosition() {
        if (current == null) return 0;
        long bytes = BASS.BASS_ChannelGetPosition(current.channel, BASS.BASS_POS_BYTE);
        return (long) (BASS.BASS_ChannelBytes2Seconds(current.channel, bytes) * 1000);
    }

    public static void seekTo(long millis) {
        if (current == null) return;
        BASS.BASS_ChannelSetPosition(current.channel,
                BASS.BASS_ChannelSeconds2Bytes(current.channel, millis / 1000.0), BASS.BASS_POS_BYTE);
    }

    public static Song getCurrentSong() {
        return currentIndex >= 0 && currentIndex < playList.size() ? playList.get(currentIndex) : null;
    }

    public static Playback getCurrent() {
        return current;
    }

    public static String getCurrentTitle() {
        Song song = getCurrentSong();
        return song == null ? "" : song.title;
    }

    public static long getCurrentSongId() {
        Song song = getCurrentSong();
        return song == null ? -1 : song.id;
    }

    public static long getCurrentAlbumId() {
        Song song = getCurrentSong();
        return song == null ? -1 : song.albumId;
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static List<Song> getPlayList() {
        return playList;
    }

    public static List<Song> getSourceList() {
        return sourceList;
    }

    public static int getPlayMode() {
        return shuffle ? PLAY_MODE_SHUFFLE : 0;
    }

    /** Queues song right after the current one. */
    public static void playNext(Song song) {
        playList.add(currentIndex + 1, song);
        notifyChanged();
    }

    /** Queues song at the end. */
    public static void addToQueue(Song song, boolean toEnd) {
        playList.add(song);
        notifyChanged();
    }

    public static void setNewQueue(boolean value) {
        newQueue = value;
    }

    public static boolean isSelectionMode() {
        return selectionMode;
    }

    public static void setSelectionMode(boolean value) {
        selectionMode = value;
    }

    public static boolean isShuffle() {
        return shuffle;
    }

    /** Shuffles the rest of the queue after the current song, or puts it back in list order. */
    public static void setShuffle(boolean value) {
        shuffle = value;
        Song song = getCurrentSong();
        if (song == null) return;
        playList = new ArrayList<>(sourceList);
        playList.remove(song);
        if (value) Collections.shuffle(playList);
        currentIndex = value ? 0 : sourceList.indexOf(song);
        playList.add(currentIndex, song);
        notifyChanged();
    }

    /** Takes the edited tags of song into every queued copy of it. */
    public static void updateSong(Context context, Song song) {
        for (List<Song> list : new List[]{playList, sourceList}) {
            for (Song queued : list) {
                if (queued.path != null && queued.path.equals(song.path)) {
                    queued.title = song.title;
                    queued.artist = song.artist;
                    queued.album = song.album;
                }
            }
        }
        notifyChanged();
    }

    /** Drops a deleted song from the queue; when it was playing, the song after it plays. */
    public static void removeSong(Context context, long songId) {
        Song playing = getCurrentSong();
        sourceList.removeIf(song -> song.id == songId);
        for (int i = playList.size() - 1; i >= 0; i--) {
            if (playList.get(i).id == songId && i < currentIndex) currentIndex--;
            if (playList.get(i).id == songId) playList.remove(i);
        }
        if (playing != null && playing.id == songId) {
            if (playList.isEmpty()) {
                release();
                currentIndex = -1;
                notifyChanged();
            } else {
                playIndex(currentIndex % playList.size());
            }
        } else {
            notifyChanged();
        }
    }

    /** Makes song the phone's ringtone; with no song, says it was not found. */
    public static void setAsRingtone(Context context, Song song) {
        if (song == null) {
            ToastUtils.show(context, R.string.not_found);
            return;
        }
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id));
            ToastUtils.show(context, context.getString(R.string.ringtone_set, song.title));
        } catch (Exception e) {
            ToastUtils.show(context, R.string.error);
        }
    }

    private static AudioManager audioManager() {
        return (AudioManager) ResourceUtils.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getMaxVolume() {
        return audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getVolume() {
        return audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void applyVolume(int volume) {
        audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static long[] toSongIds(List<Song> songs) {
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = songs.get(i).id;
        return ids;
    }
}
