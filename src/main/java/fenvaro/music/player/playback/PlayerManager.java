package fenvaro.music.player.playback;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import fenvaro.music.player.data.EffectLoader;
import fenvaro.music.player.listener.EqBandCallback;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.utils.ResourceUtils;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.provider.RecentTracksStore;
import fenvaro.musiclibrary.music.provider.TopTracksStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The play queue and the playback of its current song on BASS. Every change of the current song
 * or of the play state is broadcast as detail_update_page.
 */
public class PlayerManager {
    /** The channel of the song that is loaded. */
    public static class Playback {
        /**
         * 0 when BASS could not open the song's file; such a Playback is still kept as current.
         */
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

    /**
     * The queue in play order, shuffled or not; currentIndex points into this list.
     */
    private static List<Song> playList = new ArrayList<>();
    /**
     * The queue in list order; setShuffle rebuilds playList from it.
     */
    private static List<Song> sourceList = new ArrayList<>();
    /**
     * -1 when no song of the queue is chosen.
     */
    private static int currentIndex = -1;
    /**
     * Null when no stream is loaded; release frees it before each new song.
     */
    private static Playback current;
    private static boolean newQueue;
    private static boolean selectionMode;
    private static boolean shuffle;
    /**
     * Set only by a successful BASS_Init, so a failed init is tried again on the next play.
     */
    private static boolean initialized;

    /** Plays songs from position; the list becomes the queue when it differs or a new queue was asked for. */
    public static void playAt(int position, List<Song> songs) {
        // Bad input is ignored without a broadcast and without stopping the playing song.
        if (songs == null || position < 0 || position >= songs.size()) return;
        Song song = songs.get(position);
        // List.equals compares the songs one by one, so an equal list keeps the queue and its
        // shuffled order.
        if (newQueue || !songs.equals(sourceList)) {
            // Copies, so later changes to the caller's list do not reach the queue.
            sourceList = new ArrayList<>(songs);
            playList = new ArrayList<>(songs);
            // Only a new queue is shuffled, with the chosen song first.
            if (shuffle) shuffleFrom(position);
        }
        newQueue = false;
        // indexOf finds the first equal song, so with a song queued twice the earlier copy plays.
        playIndex(playList.indexOf(song));
    }

    private static void shuffleFrom(int position) {
        // The chosen song leaves the list before shuffling and comes back at index 0, so it plays
        // first.
        Song first = playList.remove(position);
        Collections.shuffle(playList);
        playList.add(0, first);
    }

    /** Plays the song at index of the queue. */
    public static void playIndex(int index) {
        // Freed first, so even a bad index stops the old song.
        release();
        if (index < 0 || index >= playList.size()) {
            // An index outside the queue leaves nothing chosen and still tells the pages.
            currentIndex = -1;
            notifyChanged();
            return;
        }
        currentIndex = index;
        Song song = playList.get(index);
        // Default device at 44100 Hz.
        if (!initialized) initialized = BASS.BASS_Init(-1, 44100, 0);
        // Returns 0 when the file cannot be opened; effects, Playback and the play count still
        // follow.
        int channel = BASS.BASS_StreamCreateFile(song.path, 0, 0, 0);
        // Effects go on before play starts, so the first samples already carry them.
        applyEffects(channel);
        current = new Playback(channel, song.id);
        if (channel != 0) {
            // At the end of a song next plays, which wraps to the first, so the queue repeats.
            BASS.BASS_ChannelSetSync(channel, BASS.BASS_SYNC_END, 0, new BASS.SYNCPROC() {
                @Override
                public void SYNCPROC(int handle, int channel, int data, Object user) {
                    next();
                }
            }, null);
            BASS.BASS_ChannelPlay(channel, true);
        }
        // Counted even when the stream could not be created.
        recordPlay(song);
        notifyChanged();
    }

    private static void release() {
        if (current != null) {
            // The FX handles in Effects belong to this stream; applyEffects drops them when the
            // next song loads.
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
        // With nothing loaded, starts the chosen song, or the first one when none is chosen (-1).
        if (current == null) {
            if (!playList.isEmpty()) playIndex(Math.max(currentIndex, 0));
            return;
        }
        // isPlaying is false for paused and stopped channels alike, so both play again here.
        if (isPlaying()) {
            BASS.BASS_ChannelPause(current.channel);
        } else {
            // false resumes from the current position instead of restarting.
            BASS.BASS_ChannelPlay(current.channel, false);
        }
        notifyChanged();
    }

    public static boolean isPlaying() {
        return current != null && BASS.BASS_ChannelIsActive(current.channel) == BASS.BASS_ACTIVE_PLAYING;
    }

    /** The next song of the queue, after the last one the first. */
    public static void next() {
        // From -1 this gives 0; from the last index it wraps, e.g. (4 + 1) % 5 = 0.
        if (!playList.isEmpty()) playIndex((currentIndex + 1) % playList.size());
    }

    /** The previous song of the queue, before the first one the last. */
    public static void previous() {
        // Adding the size keeps the dividend positive: from 0 with 5 songs, (0 - 1 + 5) % 5 = 4.
        if (!playList.isEmpty()) playIndex((currentIndex - 1 + playList.size()) % playList.size());
    }

    /** Position of the current song in milliseconds. */
    public static long getPosition() {
        if (current == null) return 0;
        // Bytes to seconds to milliseconds, truncated: 2.5 s gives 2500.
        long bytes = BASS.BASS_ChannelGetPosition(current.channel, BASS.BASS_POS_BYTE);
        return (long) (BASS.BASS_ChannelBytes2Seconds(current.channel, bytes) * 1000);
    }

    public static void seekTo(long millis) {
        if (current == null) return;
        // Divides by 1000.0 so fractions survive: 1500 ms seeks to 1.5 s.
        BASS.BASS_ChannelSetPosition(current.channel,
                BASS.BASS_ChannelSeconds2Bytes(current.channel, millis / 1000.0), BASS.BASS_POS_BYTE);
    }

    public static Song getCurrentSong() {
        // Null when nothing is chosen or the queue shrank below the index.
        return currentIndex >= 0 && currentIndex < playList.size() ? playList.get(currentIndex) : null;
    }

    public static Playback getCurrent() {
        return current;
    }

    /**
     * These read the chosen queue entry, not the loaded stream; with none they give "" or -1.
     */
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

    /**
     * The live list: setShuffle and playAt replace it, so a held reference stops following the
     * queue.
     */
    public static List<Song> getPlayList() {
        return playList;
    }

    public static List<Song> getSourceList() {
        return sourceList;
    }

    public static int getPlayMode() {
        // 5 shuffled, 0 in list order.
        return shuffle ? 5 : 0;
    }

    /** Queues song right after the current one. */
    public static void playNext(Song song) {
        // With no chosen song indexOf gives -1, so both lists get the song at index 0.
        sourceList.add(sourceList.indexOf(getCurrentSong()) + 1, song);
        playList.add(currentIndex + 1, song);
        notifyChanged();
    }

    /** Queues song at the end. */
    public static void addToQueue(Song song, boolean toEnd) {
        // Both lists get it at the end, so it plays last in either order.
        sourceList.add(song);
        playList.add(song);
        notifyChanged();
    }

    public static void setNewQueue(boolean value) {
        // The next playAt then rebuilds the queue even from an equal list.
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
        // The flag is kept even with no chosen song, so the next new queue from playAt is
        // shuffled.
        shuffle = value;
        Song song = getCurrentSong();
        if (song == null) return;
        // Rebuilt from list order: [A,B,C,D] playing C turns on to C first and the rest shuffled,
        // index 0, and off to [A,B,C,D], index 2.
        playList = new ArrayList<>(sourceList);
        // remove and indexOf act on the first equal entry.
        playList.remove(song);
        if (value) Collections.shuffle(playList);
        // The stream keeps playing; only the queue and the index change.
        currentIndex = value ? 0 : sourceList.indexOf(song);
        playList.add(currentIndex, song);
        notifyChanged();
    }

    /** Takes the edited tags of song into every queued copy of it. */
    public static void updateSong(Context context, Song song) {
        for (List<Song> list : new List[]{playList, sourceList}) {
            for (Song queued : list) {
                // Matched by file path, not id, so every entry of the same file takes the tags.
                if (queued.path != null && queued.path.equals(song.path)) {
                    queued.title = song.title;
                    queued.artist = song.artist;
                    queued.album = song.album;
                }
            }
        }
        notifyChanged();
    }

    /**
     * Drops a deleted song and every queued copy of its file (play next and add to queue give the
     * copies other ids); when it was playing, the song after it plays.
     */
    public static void removeSong(Context context, long songId) {
        Song playing = getCurrentSong();
        // The path comes from the list-order queue only; without a match there only the id is
        // compared.
        String path = sourceList.stream().filter(song -> song.id == songId).map(song -> song.path)
                .findFirst().orElse(null);
        // && binds first: the same id, or a known path equal to the song's path.
        Predicate<Song> deleted = song -> song.id == songId || path != null && path.equals(song.path);
        sourceList.removeIf(deleted);
        // Backwards, so a removal does not shift entries still to be visited.
        for (int i = playList.size() - 1; i >= 0; i--) {
            // Each removed entry before the chosen one moves the index down; the chosen one itself
            // does not, so the index lands on the song after it. [A,B,C,D] playing C with B and C
            // removed gives [A,D], index 1, D.
            if (deleted.test(playList.get(i)) && i < currentIndex) currentIndex--;
            if (deleted.test(playList.get(i))) playList.remove(i);
        }
        // Compared with the song chosen before removal, since the index has moved since.
        if (playing != null && deleted.test(playing)) {
            if (playList.isEmpty()) {
                release();
                currentIndex = -1;
                notifyChanged();
            } else {
                // The modulo wraps when the last entry was removed: [A,B] playing B gives [A],
                // index 0.
                playIndex(currentIndex % playList.size());
            }
        } else {
            notifyChanged();
        }
    }

    /** Makes song the phone's ringtone. */
    public static void setAsRingtone(Context context, Song song) {
        try {
            // The ringtone is the media store entry with this song's id.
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
        // Flags 0 change the volume without showing the system volume panel; volume runs
        // 0..getMaxVolume.
        audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static long[] toSongIds(List<Song> songs) {
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = songs.get(i).id;
        return ids;
    }

    // ---- Sound effects and the equalizer ----
    // The effect state of this app run lives in Effects (first read from the saved settings); every
    // change is put on the channel of the playing song, and applyEffects puts all of it on the
    // channel of each new song. Knob and bar values are converted by the pages; this part takes
    // dB, rates and types.

    /** Centres of the 10 equalizer bands in Hz. */
    private static final float[] EQ_CENTERS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    /** Timbre types and the sample rate each plays at (44100 = unchanged; 38 none, 54 set by hand). */
    private static final int[] TIMBRE_TYPES = {24, 25, 32, 33, 34, 35, 39, 40, 41, 48, 49, 51};
    /**
     * Each rate pairs with the type at the same index, so the two arrays must keep one length.
     */
    private static final float[] TIMBRE_RATES = {36000, 38000, 40000, 41000, 42500, 46000, 47500, 49000,
            51000, 53000, 55000, 57000};
    /** Auto-wah 1 slow, 2 fast, 3 hit fast: dry, wet, feedback, rate, range, freq. */
    private static final float[][] AUTO_WAHS = {{0.5f, 1.5f, 0.5f, 2, 4.3f, 50}, {0.5f, 1.5f, 0.5f, 5, 5.3f, 50},
            {0.5f, 1.5f, 0.5f, 5, 4.3f, 500}};
    /** Phaser 1 shift, 2 slow shift, 3 basic, 4 with feedback, 5 medium, 6 fast, 7 invert, 8 tremolo. */
    private static final float[][] PHASERS = {{0.999f, 0.999f, 0, 1, 4, 100}, {-0.999f, -0.999f, -0.6f, 0.2f, 6, 100},
            {0.999f, 0.999f, 0, 1, 4.3f, 50}, {0.999f, 0.999f, 0.6f, 1, 4, 40}, {0.999f, 0.999f, 0, 1, 7, 100},
            {0.999f, 0.999f, 0, 1, 7, 400}, {-0.999f, 0.999f, -0.6f, 1, 4, 200}, {0.999f, 0.999f, 0.6f, 1, 4, 60}};
    /** Chorus 1 flanger .. 8 airplane: dry, wet, feedback, min sweep, max sweep, rate. */
    private static final float[][] CHORUSES = {{1, 0.35f, 0.5f, 1, 5, 1}, {0.7f, 0.25f, 0.5f, 1, 200, 50},
            {0.9f, 0.45f, 0.5f, 1, 100, 25}, {0.9f, 0.35f, 0.5f, 1, 50, 200}, {0.9f, 0.35f, 0.5f, 1, 400, 200},
            {0.9f, -0.2f, 0.5f, 1, 400, 400}, {0.9f, -0.4f, 0.5f, 1, 2, 1}, {0.3f, 0.4f, 0.5f, 1, 10, 5}};
    /** Distortion 9 hard, 16 very hard, 17 medium, 18 soft: drive, dry, wet, feedback, volume. */
    private static final int[] DISTORTION_TYPES = {9, 16, 17, 18};
    /**
     * Row i belongs to DISTORTION_TYPES[i].
     */
    private static final float[][] DISTORTIONS = {{1, 0, 1, 0, 1}, {5, 0, 1, 0.1f, 1}, {0.2f, 1, 1, 0.1f, 1},
            {0, -2.95f, -0.05f, -0.18f, 0.25f}};
    /** Compressor 19 soft, 20 hard: gain, threshold, ratio, attack, release. */
    private static final float[][] COMPRESSORS = {{5, -15, 3, 20, 200}, {10, -20, 10, 1, 100}};

    /**
     * Slots after the ten band slots 0..9; handles has 17 places, one past the highest slot.
     */
    private static final int FX_ROTATE = 10, FX_REVERSE = 11, FX_AUTO_WAH = 12, FX_PHASER = 13, FX_CHORUS = 14,
            FX_COMPRESS = 15, FX_DISTORTION = 16;

    /**
     * Null until fx() first runs.
     */
    private static Effects effects;

    /**
     * Values here outlive songs; only channel and handles change per song.
     */
    private static class Effects {
        final Context app;
        int channel;
        /** FX handles on channel: 0..9 the equalizer bands, then the FX_ slots. */
        int[] handles = new int[17];
        boolean eqOn;
        float[] gains = new float[10];
        boolean rotateOn, reverseOn;
        float rotateRate, reverseMix;
        /**
         * 38 and 44100 mean no timbre and the song's own rate.
         */
        int timbre = 38;
        float tempo, sampleRate = 44100, pitch, balance, gain;
        int autoWah, phaser, chorus, compress, distortion;

        Effects(Context app) {
            this.app = app;
            Preferences p = Preferences.getInstance(app);
            eqOn = p.isEqualizerEnabled();
            int preset = p.getEqPresetIndex();
            // A saved preset index replaces the saved bands; List.get throws when the index is
            // past the loaded presets.
            float[] levels = preset >= 0 ? new EffectLoader(app).loadPresets().get(preset).getValues()
                    : new float[]{p.getBandLevel0(), p.getBandLevel1(), p.getBandLevel2(), p.getBandLevel3(), p.getBandLevel4(),
                    p.getBandLevel5(), p.getBandLevel6(), p.getBandLevel7(), p.getBandLevel8(), p.getBandLevel9()};
            // Stored levels are divided by 1000: 1500 gives a gain of 1.5.
            for (int i = 0; i < 10; i++) gains[i] = levels[i] / 1000f;
            rotateOn = p.isRotateEnabled();
            // Knob degrees to a rate of degrees / 332: 166 gives 0.5, 332 gives 1.
            rotateRate = p.getRotateSpeed() * 100 / 332f * 0.01f;
            reverseOn = p.isSurroundEnabled();
            // Knob degrees to a level 0..20, then to dB: 166 gives level 10 and 20 * log10(0.5) ≈
            // -6 dB; levels 0..3 give -96.
            int level = (int) (p.getSurroundLevel() * 20 / 332f);
            reverseMix = level > 3 ? (float) (20 * Math.log10(level / 20.0)) : -96;
            // With the timbre switch off, the defaults stay: no timbre, tempo 0, rate 44100.
            if (p.isReverbEnabled()) {
                timbre = p.getReverbType();
                // Only type 54 takes the saved tempo and rate; other types take the table rate and
                // tempo 0.
                tempo = timbre == 54 ? p.getTempo() : 0;
                sampleRate = timbre == 54 ? p.getSampleRate() : timbreRate(timbre);
            }
            // Off switches store 0, which is no pitch shift and centre balance.
            pitch = p.isTrebleEnabled() ? p.getTrebleStrength() : 0;
            balance = p.isBalanceEnabled() ? p.getBalance() : 0;
            gain = p.getVolume();
            autoWah = p.getAutoWahType();
            phaser = p.getPhaserType();
            chorus = p.getChorusType();
            compress = p.getCompressType();
            distortion = p.getDistortionType();
        }
    }

    /** The effect state of this app run: a new run (a new application) starts from the saved settings. */
    private static Effects fx() {
        Context app = ResourceUtils.getAppContext();
        // A rebuilt state has channel 0, so the put methods do nothing until applyEffects passes
        // the next song's channel.
        if (effects == null || effects.app != app) effects = new Effects(app);
        return effects;
    }

    private static Preferences settings() {
        return Preferences.getInstance(ResourceUtils.getAppContext());
    }

    /** Puts every effect on a new song's channel (0 when the song could not be opened). */
    private static void applyEffects(int channel) {
        Effects f = fx();
        // Channel 0 keeps the state but puts nothing on the channel.
        f.channel = channel;
        // Old handles belong to the freed stream; kept, they would make setFx skip creating FX on
        // the new channel.
        f.handles = new int[17];
        applyEnvironment();
    }

    /** Puts every effect on the playing channel again. */
    public static void applyEnvironment() {
        // Each put reads the stored state only; nothing here is saved to the settings.
        putEqualizer();
        putRotate();
        putReverse();
        putAttributes();
        putAutoWah();
        putPhaser();
        putChorus();
        putCompress();
        putDistortion();
    }

    private static void setFx(int slot, int type, Object params) {
        Effects f = fx();
        // No FX on a stream that could not be opened.
        if (f.channel == 0) return;
        // Created once per slot; later calls only change its parameters. A failed create leaves 0
        // and is tried again next time.
        if (f.handles[slot] == 0) f.handles[slot] = BASS.BASS_ChannelSetFX(f.channel, type, 0);
        BASS.BASS_FXSetParameters(f.handles[slot], params);
    }

    private static void removeFx(int slot) {
        Effects f = fx();
        // Zeroed so the next setFx creates a new FX; calling it for an absent slot does nothing.
        if (f.handles[slot] != 0) BASS.BASS_ChannelRemoveFX(f.channel, f.handles[slot]);
        f.handles[slot] = 0;
    }

    /** Gain of one band in dB (-15..15); it reaches the channel with applyEqualizer. */
    public static void setBandGain(int band, float dB) {
        // band is 0..9; any other index throws. Not heard until putEqualizer runs.
        fx().gains[band] = dB;
    }

    /** Level of one band in millibels; it reaches the channel with applyEqualizer. */
    public static void setBandLevel(int band, float milliDb) {
        // 1500 gives 1.5, the same division the saved levels get.
        setBandGain(band, milliDb / 1000f);
    }

    /** Turns the equalizer on with the band gains set so far. */
    public static void applyEqualizer() {
        fx().eqOn = true;
        putEqualizer();
    }

    public static void setEqualizerEnabled(boolean on) {
        fx().eqOn = on;
        putEqualizer();
    }

    public static void disableEqualizer() {
        setEqualizerEnabled(false);
    }

    private static void putEqualizer() {
        Effects f = fx();
        for (int band = 0; band < 10; band++) {
            // Off takes all ten bands off, keeping the gains for the next on.
            if (!f.eqOn) {
                removeFx(band);
                continue;
            }
            BASS_FX.BASS_BFX_PEAKEQ eq = new BASS_FX.BASS_BFX_PEAKEQ();
            // Each band has its own peaking FX at its own slot, with a bandwidth of 1.
            eq.lBand = band;
            eq.fCenter = EQ_CENTERS[band];
            eq.fBandwidth = 1;
            eq.fGain = f.gains[band];
            setFx(band, BASS_FX.BASS_FX_BFX_PEAKEQ, eq);
        }
    }

    /** Stereo rotation at rate 0..1; on false takes it off. */
    public static void setRotateSpeed(float rate, boolean on) {
        fx().rotateRate = rate;
        fx().rotateOn = on;
        putRotate();
    }

    public static void disableRotate() {
        // Only the switch changes; the rate stays in the state.
        fx().rotateOn = false;
        putRotate();
    }

    private static void putRotate() {
        if (!fx().rotateOn) {
            removeFx(FX_ROTATE);
            return;
        }
        BASS_FX.BASS_BFX_ROTATE rotate = new BASS_FX.BASS_BFX_ROTATE();
        rotate.fRate = fx().rotateRate;
        setFx(FX_ROTATE, BASS_FX.BASS_FX_BFX_ROTATE, rotate);
    }

    /** The "3D reverb" (reverse): reverb mixed in at dB (-96..0); on false takes it off. */
    public static void setSurroundGain(float dB, boolean on) {
        fx().reverseMix = dB;
        fx().reverseOn = on;
        putReverse();
    }

    public static void disableReverse() {
        fx().reverseOn = false;
        putReverse();
    }

    private static void putReverse() {
        if (!fx().reverseOn) {
            removeFx(FX_REVERSE);
            return;
        }
        BASS.BASS_DX8_REVERB reverb = new BASS.BASS_DX8_REVERB();
        // -96 is the lowest mix, as the constructor sets for small knob levels.
        reverb.fReverbMix = fx().reverseMix;
        setFx(FX_REVERSE, BASS.BASS_FX_DX8_REVERB, reverb);
    }

    private static float timbreRate(int type) {
        for (int i = 0; i < TIMBRE_TYPES.length; i++) {
            if (TIMBRE_TYPES[i] == type) return TIMBRE_RATES[i];
        }
        // Unlisted types, 38 and 54 among them, keep the song's own rate.
        return 44100;
    }

    /**
     * Plays a timbre: its sample rate at normal tempo, saved as the tempo and sample rate (38 plays
     * unchanged; 54 keeps them for the bars to set). callback hears the type and restoreBars.
     */
    public static void applyTimbre(int type, EqBandCallback callback, boolean restoreBars) {
        fx().timbre = type;
        // For 54, tempo and rate stay as they are and nothing is saved; the bars set them after.
        if (type != 54) {
            fx().tempo = 0;
            fx().sampleRate = timbreRate(type);
            // Saved so restoreTempo shows tempo 0 and the table rate on the bars.
            settings().setTempo(0);
            settings().setSampleRate(fx().sampleRate);
            putAttributes();
        }
        // Called after the channel has the new rate.
        if (callback != null) callback.onTimbreSelected(type, restoreBars);
    }

    public static int getReverbType() {
        return fx().timbre;
    }

    /** Tempo as an offset from the tempo bar's middle: -30..30 is 0x..2x (at least 0.1x). */
    public static void setTempo(float offset) {
        // Not saved here, unlike applyTimbre.
        fx().tempo = offset;
        putAttributes();
    }

    /** Sample rate on a 44100 Hz scale: 44100 plays the song at its own rate. */
    public static void setSampleRate(float rate) {
        fx().sampleRate = rate;
        putAttributes();
    }

    /** Pitch in semitones. */
    public static void applyPitch(float semitones) {
        fx().pitch = semitones;
        putAttributes();
    }

    /** Balance -1 (left) .. 1 (right). */
    public static void applyBalance(float balance) {
        fx().balance = balance;
        putAttributes();
    }

    /** Channel gain 0..1: the booster (1.0 on, 0.8 off) and the volume knob. */
    public static void applyGainLevel(float gain) {
        fx().gain = gain;
        putAttributes();
    }

    private static void putAttributes() {
        Effects f = fx();
        if (f.channel == 0) return;
        BASS.FloatValue freq = new BASS.FloatValue();
        // The channel's own rate, read each time, so repeated calls scale from it and do not
        // compound.
        BASS.BASS_ChannelGetAttribute(f.channel, BASS.BASS_ATTRIB_FREQ, freq);
        // The offset becomes percent: 15 gives +50% (1.5x), 30 gives +100% (2x), -30 gives -100%,
        // held at -90% (0.1x).
        BASS.BASS_ChannelSetAttribute(f.channel, BASS.BASS_ATTRIB_TEMPO, Math.max(f.tempo * 100 / 30f, -90));
        // A 48000 Hz file at sampleRate 36000 plays at 48000 * 36000 / 44100 ≈ 39184 Hz.
        BASS.BASS_ChannelSetAttribute(f.channel, BASS.BASS_ATTRIB_TEMPO_FREQ, freq.value * f.sampleRate / 44100f);
        BASS.BASS_ChannelSetAttribute(f.channel, BASS.BASS_ATTRIB_TEMPO_PITCH, f.pitch);
        BASS.BASS_ChannelSetAttribute(f.channel, BASS.BASS_ATTRIB_PAN, f.balance);
        BASS.BASS_ChannelSetAttribute(f.channel, BASS.BASS_ATTRIB_VOL, f.gain);
    }

    /** Sets the tempo bar (middle = 1.0x) and the sample-rate bar (0 = 30870 Hz) from the saved values. */
    public static void restoreTempo(Preferences settings, SeekBar tempoBar,
                                    SeekBar sampleRateBar) {
        // The saved tempo is an offset from the middle: bar max 60 and tempo 10 give progress 40.
        tempoBar.setProgress((int) settings.getTempo() + tempoBar.getMax() / 2);
        // Bar 0 stands for 30870 Hz: a saved 44100 gives progress 13230.
        if (sampleRateBar != null) sampleRateBar.setProgress((int) settings.getSampleRate() - 30870);
    }

    public static void restoreTempoSeekBar(Context context, SeekBar tempoBar) {
        restoreTempo(Preferences.getInstance(context), tempoBar, null);
    }

    /** Applies auto-wah type 1..3 (0 off), saves it and tells callback. */
    public static void applyAutoWah(int type, EqBandCallback callback) {
        // State first, then settings, then the channel, so the callback sees the effect applied.
        fx().autoWah = type;
        settings().setAutoWahType(type);
        putAutoWah();
        if (callback != null) callback.onAutoWahSelected(type);
    }

    private static void putAutoWah() {
        int type = fx().autoWah;
        // Types outside 1..3, 0 among them, take the auto-wah off; the saved value still keeps
        // them.
        if (type < 1 || type > AUTO_WAHS.length) {
            removeFx(FX_AUTO_WAH);
            return;
        }
        float[] v = AUTO_WAHS[type - 1];
        BASS_FX.BASS_BFX_AUTOWAH wah = new BASS_FX.BASS_BFX_AUTOWAH();
        wah.fDryMix = v[0];
        wah.fWetMix = v[1];
        wah.fFeedback = v[2];
        wah.fRate = v[3];
        wah.fRange = v[4];
        wah.fFreq = v[5];
        setFx(FX_AUTO_WAH, BASS_FX.BASS_FX_BFX_AUTOWAH, wah);
    }

    /** Applies phaser type 1..8 (0 off), saves it and tells callback. */
    public static void applyPhaser(int type, EqBandCallback callback) {
        fx().phaser = type;
        settings().setPhaserType(type);
        putPhaser();
        if (callback != null) callback.onPhaserSelected(type);
    }

    private static void putPhaser() {
        int type = fx().phaser;
        // Types outside 1..8 take the phaser off.
        if (type < 1 || type > PHASERS.length) {
            removeFx(FX_PHASER);
            return;
        }
        float[] v = PHASERS[type - 1];
        BASS_FX.BASS_BFX_PHASER phaser = new BASS_FX.BASS_BFX_PHASER();
        phaser.fDryMix = v[0];
        phaser.fWetMix = v[1];
        phaser.fFeedback = v[2];
        phaser.fRate = v[3];
        phaser.fRange = v[4];
        phaser.fFreq = v[5];
        setFx(FX_PHASER, BASS_FX.BASS_FX_BFX_PHASER, phaser);
    }

    /** Applies chorus type 1..8 (0 off), saves it and tells callback. */
    public static void applyChorus(int type, EqBandCallback callback) {
        fx().chorus = type;
        settings().setChorusType(type);
        putChorus();
        if (callback != null) callback.onChorusSelected(type);
    }

    private static void putChorus() {
        int type = fx().chorus;
        // Types outside 1..8 take the chorus off.
        if (type < 1 || type > CHORUSES.length) {
            removeFx(FX_CHORUS);
            return;
        }
        float[] v = CHORUSES[type - 1];
        BASS_FX.BASS_BFX_CHORUS chorus = new BASS_FX.BASS_BFX_CHORUS();
        chorus.fDryMix = v[0];
        chorus.fWetMix = v[1];
        chorus.fFeedback = v[2];
        chorus.fMinSweep = v[3];
        chorus.fMaxSweep = v[4];
        chorus.fRate = v[5];
        setFx(FX_CHORUS, BASS_FX.BASS_FX_BFX_CHORUS, chorus);
    }

    /** Applies compressor type 19 (soft) or 20 (hard) (0 off), saves it and tells callback. */
    public static void applyCompress(int type, EqBandCallback callback) {
        fx().compress = type;
        settings().setCompressType(type);
        putCompress();
        if (callback != null) callback.onCompressSelected(type);
    }

    private static void putCompress() {
        int type = fx().compress;
        // Only 19 and 20 are compressors; their row is type - 19.
        if (type != 19 && type != 20) {
            removeFx(FX_COMPRESS);
            return;
        }
        float[] v = COMPRESSORS[type - 19];
        BASS_FX.BASS_BFX_COMPRESSOR2 compressor = new BASS_FX.BASS_BFX_COMPRESSOR2();
        compressor.fGain = v[0];
        compressor.fThreshold = v[1];
        compressor.fRatio = v[2];
        compressor.fAttack = v[3];
        compressor.fRelease = v[4];
        setFx(FX_COMPRESS, BASS_FX.BASS_FX_BFX_COMPRESSOR2, compressor);
    }

    /** Applies distortion type 9, 16, 17 or 18 (0 off), saves it and tells callback. */
    public static void applyDistortion(int type, EqBandCallback callback) {
        fx().distortion = type;
        settings().setDistortionType(type);
        putDistortion();
        if (callback != null) callback.onDistortionSelected(type);
    }

    private static void putDistortion() {
        int index = -1;
        for (int i = 0; i < DISTORTION_TYPES.length; i++) {
            // Search by type; an unlisted type, 0 among them, takes the distortion off.
            if (DISTORTION_TYPES[i] == fx().distortion) index = i;
        }
        if (index < 0) {
            removeFx(FX_DISTORTION);
            return;
        }
        float[] v = DISTORTIONS[index];
        BASS_FX.BASS_BFX_DISTORTION distortion = new BASS_FX.BASS_BFX_DISTORTION();
        distortion.fDrive = v[0];
        distortion.fDryMix = v[1];
        distortion.fWetMix = v[2];
        distortion.fFeedback = v[3];
        distortion.fVolume = v[4];
        setFx(FX_DISTORTION, BASS_FX.BASS_FX_BFX_DISTORTION, distortion);
    }

    public static void resetAutoWah() {
        applyAutoWah(0, null);
    }

    public static void resetPhaser() {
        applyPhaser(0, null);
    }

    public static void resetChorus() {
        applyChorus(0, null);
    }

    public static void resetCompress() {
        applyCompress(0, null);
    }

    // One method per effect button: on applies its type, off takes the group off.

    public static void setAutoWahSlow(boolean on, EqBandCallback callback) {
        applyAutoWah(on ? 1 : 0, callback);
    }

    public static void setAutoWahFast(boolean on, EqBandCallback callback) {
        applyAutoWah(on ? 2 : 0, callback);
    }

    public static void setAutoWahHitFast(boolean on, EqBandCallback callback) {
        applyAutoWah(on ? 3 : 0, callback);
    }

    public static void setPhaserShift(boolean on, EqBandCallback callback) {
        applyPhaser(on ? 1 : 0, callback);
    }

    public static void setPhaserSlowShift(boolean on, EqBandCallback callback) {
        applyPhaser(on ? 2 : 0, callback);
    }

    public static void setPhaserBasic(boolean on, EqBandCallback callback) {
        applyPhaser(on ? 3 : 0, callback);
    }

    public static void setPhaserWfb(boolean on, EqBandCallback callback) {
        applyPhaser(on ? 4 : 0, callback);
    }

    public static void setPhaserMed(boolean on, EqBandCallback callback) {
        applyPhaser(on ? 5 : 0, callback);
    }

    public static void setPhaserFast(boolean on, EqBandCallback callback) {
        applyPhaser(on ? 6 : 0, callback);
    }

    public static void setPhaserInvert(boolean on, EqBandCallback callback) {
        applyPhaser(on ? 7 : 0, callback);
    }

    public static void setPhaserTremolo(boolean on, EqBandCallback callback) {
        applyPhaser(on ? 8 : 0, callback);
    }

    public static void setChorusFlanger(boolean on, EqBandCallback callback) {
        applyChorus(on ? 1 : 0, callback);
    }

    public static void setChorusEgr(boolean on, EqBandCallback callback) {
        applyChorus(on ? 2 : 0, callback);
    }

    public static void setChorusMotocycle(boolean on, EqBandCallback callback) {
        applyChorus(on ? 3 : 0, callback);
    }

    public static void setChorusDevil(boolean on, EqBandCallback callback) {
        applyChorus(on ? 4 : 0, callback);
    }

    public static void setChorusVoices(boolean on, EqBandCallback callback) {
        applyChorus(on ? 5 : 0, callback);
    }

    public static void setChorusChipmunk(boolean on, EqBandCallback callback) {
        applyChorus(on ? 6 : 0, callback);
    }

    public static void setChorusWater(boolean on, EqBandCallback callback) {
        applyChorus(on ? 7 : 0, callback);
    }

    public static void setChorusAirplane(boolean on, EqBandCallback callback) {
        applyChorus(on ? 8 : 0, callback);
    }

    public static void setDistortionHard(boolean on, EqBandCallback callback) {
        applyDistortion(on ? 9 : 0, callback);
    }

    public static void setDistortionVeryHard(boolean on, EqBandCallback callback) {
        applyDistortion(on ? 16 : 0, callback);
    }

    public static void setDistortionMedium(boolean on, EqBandCallback callback) {
        applyDistortion(on ? 17 : 0, callback);
    }

    public static void setDistortionSoft(boolean on, EqBandCallback callback) {
        applyDistortion(on ? 18 : 0, callback);
    }

    public static void setCompressSoft(boolean on, EqBandCallback callback) {
        applyCompress(on ? 19 : 0, callback);
    }

    public static void setCompressHard(boolean on, EqBandCallback callback) {
        applyCompress(on ? 20 : 0, callback);
    }

    // The songs picked in the library's selection mode.
    private static final List<Song> selection = new ArrayList<>();

    public static void clearSelection() {
        selection.clear();
    }

    /** Picks song, or drops it when it is picked. */
    public static void toggleSelection(Song song) {
        // remove uses equals and reports whether it found the song, so a second toggle drops it.
        if (!selection.remove(song)) selection.add(song);
    }

    /**
     * The live list; callers see later picks.
     */
    public static List<Song> getSelection() {
        return selection;
    }
}
