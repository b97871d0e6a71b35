/*
 * Stores and reads the app's settings in one private SharedPreferences file named settings, each
 * getter paired with a setter on the same key and type. Every setter calls apply(), so the
 * in-memory value changes at once and the disk write happens in the background; a getter called
 * right after a setter already sees the new value. When a key was never written, the getter falls
 * back to a fixed default, and these defaults set the first-run state: switches off, flat bands
 * and grid (0) layouts. An instance keeps no state of its own beyond the shared preferences
 * object, so any number of them can exist side by side.
 */
package fenvaro.music.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, one SharedPreferences key per setting.
 */
public class Preferences {
    /**
     * The process-wide preferences object for the file settings; every read and write in the class
     * goes through it.
     */
    private final SharedPreferences prefs;

    /**
     * Takes the application context, so an instance held by a long-lived object does not keep the
     * Activity or Service it was built from alive.
     */
    public Preferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh wrapper on every call instead of caching one. This is cheap because the
     * platform returns the same SharedPreferences for the same file name, so writes through one
     * instance are seen by all the others.
     */
    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    /** The custom artwork of an artist, album or song, "" when there is none. */
    public String getArtwork(String mediaType, long id) {
        // The key is artwork_<mediaType>_<id>: mediaType "album" and id 12 give artwork_album_12.
        // The same id under another media type is a separate entry.
        return prefs.getString("artwork_" + mediaType + "_" + id, "");
    }

    public void setArtwork(String mediaType, long id, String path) {
        // Must build the key exactly as getArtwork does; any change to the format here leaves
        // artwork that was already saved unreachable.
        prefs.edit().putString("artwork_" + mediaType + "_" + id, path).apply();
    }

    /** The sort of the album and Top tracks songs: 0 title, 1 artist, 2 album, 3 duration, 4 date
     * added, 5 file name, 6 year, 7 track; -1 (unset) keeps each list's own order. */
    public int getSortType() {
        // No range check: any int is stored and returned as it is, so callers must deal with
        // values outside -1..7 themselves.
        return prefs.getInt("sort_type", -1);
    }

    public void setSortType(int sortType) {
        // sort_type is only ever written as an int. SharedPreferences throws ClassCastException
        // when a key is read back with a different type, and that rule holds for every key in this
        // class.
        prefs.edit().putInt("sort_type", sortType).apply();
    }

    /** 0 ascending, 1 descending. */
    public int getSortOrder() {
        // The default of 0 means ascending on first run. This key is separate from sort_type, so
        // picking a new sort keeps the chosen direction.
        return prefs.getInt("sort_order", 0);
    }

    public void setSortOrder(int sortOrder) {
        prefs.edit().putInt("sort_order", sortOrder).apply();
    }

    // Sound effects and the equalizer. Dial positions ("Angle", "Speed", "Level") are knob degrees
    // 0..332; band levels are millibels (dB * 1000).

    /** The applied sound effect: -1 none or changed by hand, 0..5 built in, above 5 saved, MAX_VALUE custom. */
    public int getCurrentEffectId() {
        // Starts at -1, so no effect counts as applied until one is set.
        return prefs.getInt("current_effect_id", -1);
    }

    public void setCurrentEffectId(int value) {
        prefs.edit().putInt("current_effect_id", value).apply();
    }

    /** The effect that the sound-effect grid button turns back on. */
    public int getLastEffectId() {
        // A separate key from current_effect_id, so the current id can drop to -1 while the id to
        // turn back on stays stored. This key also defaults to -1.
        return prefs.getInt("last_effect_id", -1);
    }

    public void setLastEffectId(int value) {
        prefs.edit().putInt("last_effect_id", value).apply();
    }

    /** The equalizer preset of EffectLoader, or -1 for the bands saved below. */
    public int getEqPresetIndex() {
        // Defaults to 0, not -1, so a fresh install uses preset 0 rather than the saved band
        // levels.
        return prefs.getInt("eq_preset_index", 0);
    }

    public void setEqPresetIndex(int value) {
        prefs.edit().putInt("eq_preset_index", value).apply();
    }

    /**
     * Ten keys follow, band_level0 to band_level9, one per band. Each defaults to 0 millibels,
     * which is 0 dB, a flat curve. Together they describe the bands used when the preset index is
     * -1.
     */
    public float getBandLevel0() {
        return prefs.getFloat("band_level0", 0f);
    }

    public void setBandLevel0(float value) {
        // Values are floats in millibels, so +3 dB is stored as 3000f; nothing here clamps them.
        prefs.edit().putFloat("band_level0", value).apply();
    }

    public float getBandLevel1() {
        return prefs.getFloat("band_level1", 0f);
    }

    public void setBandLevel1(float value) {
        prefs.edit().putFloat("band_level1", value).apply();
    }

    public float getBandLevel2() {
        return prefs.getFloat("band_level2", 0f);
    }

    public void setBandLevel2(float value) {
        prefs.edit().putFloat("band_level2", value).apply();
    }

    public float getBandLevel3() {
        return prefs.getFloat("band_level3", 0f);
    }

    public void setBandLevel3(float value) {
        prefs.edit().putFloat("band_level3", value).apply();
    }

    public float getBandLevel4() {
        return prefs.getFloat("band_level4", 0f);
    }

    public void setBandLevel4(float value) {
        prefs.edit().putFloat("band_level4", value).apply();
    }

    public float getBandLevel5() {
        return prefs.getFloat("band_level5", 0f);
    }

    public void setBandLevel5(float value) {
        prefs.edit().putFloat("band_level5", value).apply();
    }

    public float getBandLevel6() {
        return prefs.getFloat("band_level6", 0f);
    }

    public void setBandLevel6(float value) {
        prefs.edit().putFloat("band_level6", value).apply();
    }

    public float getBandLevel7() {
        return prefs.getFloat("band_level7", 0f);
    }

    public void setBandLevel7(float value) {
        prefs.edit().putFloat("band_level7", value).apply();
    }

    public float getBandLevel8() {
        return prefs.getFloat("band_level8", 0f);
    }

    public void setBandLevel8(float value) {
        prefs.edit().putFloat("band_level8", value).apply();
    }

    /**
     * band_level9 is the last band key, so a band count above ten has no key to save into.
     */
    public float getBandLevel9() {
        return prefs.getFloat("band_level9", 0f);
    }

    public void setBandLevel9(float value) {
        prefs.edit().putFloat("band_level9", value).apply();
    }

    public boolean isEqualizerEnabled() {
        // The equalizer switch is off by default. Turning it on or off leaves the band and preset
        // keys untouched.
        return prefs.getBoolean("equalizer_enabled", false);
    }

    public void setEqualizerEnabled(boolean value) {
        prefs.edit().putBoolean("equalizer_enabled", value).apply();
    }

    public boolean isRotateEnabled() {
        return prefs.getBoolean("rotate_enabled", false);
    }

    public void setRotateEnabled(boolean value) {
        prefs.edit().putBoolean("rotate_enabled", value).apply();
    }

    /** The rotate knob's degree that is applied. */
    public float getRotateSpeed() {
        // Reads the rotate_degree key, which does not match the method name, so any other code
        // must use this accessor or that exact key string. The default of 0 is the low end of the
        // 0..332 dial.
        return prefs.getFloat("rotate_degree", 0f);
    }

    public void setRotateSpeed(float value) {
        prefs.edit().putFloat("rotate_degree", value).apply();
    }

    /** Where the rotate knob is shown. */
    public float getRotateAngle() {
        // The default of 0 matches the applied degree's default, so on first run the shown knob
        // and the applied value agree.
        return prefs.getFloat("rotate_angle", 0f);
    }

    public void setRotateAngle(float value) {
        prefs.edit().putFloat("rotate_angle", value).apply();
    }

    /** The "3D reverb" (reverse) switch. */
    public boolean isSurroundEnabled() {
        // The keys use "reverse" while the accessors say "surround"; stored values are found only
        // under these exact key strings.
        return prefs.getBoolean("reverse_enabled", false);
    }

    public void setSurroundEnabled(boolean value) {
        prefs.edit().putBoolean("reverse_enabled", value).apply();
    }

    public float getSurroundLevel() {
        // The default is 0, the low end of the dial. 332 is the top of the degree range noted
        // above.
        return prefs.getFloat("reverse_degree", 0f);
    }

    public void setSurroundLevel(float value) {
        prefs.edit().putFloat("reverse_degree", value).apply();
    }

    public float getReverseAngle() {
        // The display position of the same knob, paired with reverse_degree just as rotate_angle
        // is paired with rotate_degree.
        return prefs.getFloat("reverse_angle", 0f);
    }

    public void setReverseAngle(float value) {
        prefs.edit().putFloat("reverse_angle", value).apply();
    }

    public float getRotate3dSpeed() {
        // The only speed here with a non-zero default: it reads 150 until a value is written.
        return prefs.getFloat("rotate3d_speed", 150f);
    }

    public void setRotate3dSpeed(float value) {
        prefs.edit().putFloat("rotate3d_speed", value).apply();
    }

    /** The effect switch: timbre, tempo and sample rate. */
    public boolean isReverbEnabled() {
        // Reads effect_enabled, a key name that differs from the accessor name, so searches for
        // the stored value must use the key string.
        return prefs.getBoolean("effect_enabled", false);
    }

    public void setReverbEnabled(boolean value) {
        prefs.edit().putBoolean("effect_enabled", value).apply();
    }

    /** Timbre type: 38 none, 54 tempo and sample rate set by hand. */
    public int getReverbType() {
        // Defaults to 38, the no-timbre value, so a fresh install has no timbre even once the
        // effect switch is turned on.
        return prefs.getInt("timbre_type", 38);
    }

    public void setReverbType(int value) {
        prefs.edit().putInt("timbre_type", value).apply();
    }

    /** Tempo offset from the bar's middle (-30..30, 0 = 1.0x). */
    public float getTempo() {
        // Nothing in this class keeps tempo and tempo_progress in step, so callers must write both
        // keys together.
        return prefs.getFloat("tempo", 0f);
    }

    public void setTempo(float value) {
        prefs.edit().putFloat("tempo", value).apply();
    }

    public float getSampleRate() {
        // Defaults to 44100f, the common CD sample rate. As with tempo, the bar position is kept
        // under a separate key.
        return prefs.getFloat("sample_rate", 44100f);
    }

    public void setSampleRate(float value) {
        prefs.edit().putFloat("sample_rate", value).apply();
    }

    public int getTempoProgress() {
        // The default of 30 is the middle of a bar whose offsets run -30..30, matching the tempo
        // default of 0.
        return prefs.getInt("tempo_progress", 30);
    }

    public void setTempoProgress(int value) {
        prefs.edit().putInt("tempo_progress", value).apply();
    }

    public int getSampleRateProgress() {
        // The bar position for the sample rate, stored as given, with no check against the
        // sample_rate value.
        return prefs.getInt("sample_rate_progress", 13230);
    }

    public void setSampleRateProgress(int value) {
        prefs.edit().putInt("sample_rate_progress", value).apply();
    }

    /** Reverb room size and wet level of a saved effect whose timbre is not 54. */
    public float getRoomSize() {
        // Room size and wet are independent float keys that both default to 0f; setting one leaves
        // the other as it was.
        return prefs.getFloat("room_size", 0f);
    }

    public void setRoomSize(float value) {
        prefs.edit().putFloat("room_size", value).apply();
    }

    public float getWet() {
        return prefs.getFloat("wet", 0f);
    }

    public void setWet(float value) {
        prefs.edit().putFloat("wet", value).apply();
    }

    public boolean isTrebleEnabled() {
        // Reads pitch_enabled: despite the treble names, these accessors store the pitch described
        // below.
        return prefs.getBoolean("pitch_enabled", false);
    }

    public void setTrebleEnabled(boolean value) {
        prefs.edit().putBoolean("pitch_enabled", value).apply();
    }

    /** Pitch in semitones, -10..10. */
    public float getTrebleStrength() {
        // The default of 0 semitones means no shift. The -10..10 range is not enforced here.
        return prefs.getFloat("pitch", 0f);
    }

    public void setTrebleStrength(float value) {
        prefs.edit().putFloat("pitch", value).apply();
    }

    public boolean isBalanceEnabled() {
        return prefs.getBoolean("balance_enabled", false);
    }

    public void setBalanceEnabled(boolean value) {
        prefs.edit().putBoolean("balance_enabled", value).apply();
    }

    /** Balance, -1 left .. 1 right. */
    public float getBalance() {
        // The default of 0 is centred. Values are not clamped here, so callers must keep them
        // within -1..1.
        return prefs.getFloat("balance", 0f);
    }

    public void setBalance(float value) {
        prefs.edit().putFloat("balance", value).apply();
    }

    public boolean isBoosterOn() {
        return prefs.getBoolean("booster_on", false);
    }

    public void setBoosterOn(boolean value) {
        prefs.edit().putBoolean("booster_on", value).apply();
    }

    /** Channel gain 0..1 (booster 1.0 on, 0.8 off; the volume knob). */
    public float getVolume() {
        // Defaults to 1f, full gain, under the key gain_level.
        return prefs.getFloat("gain_level", 1f);
    }

    public void setVolume(float value) {
        prefs.edit().putFloat("gain_level", value).apply();
    }

    public boolean isVolumeEnabled() {
        return prefs.getBoolean("volume_enabled", false);
    }

    public void setVolumeEnabled(boolean value) {
        prefs.edit().putBoolean("volume_enabled", value).apply();
    }

    public boolean isVibrateEnabled() {
        return prefs.getBoolean("vibrate_enabled", false);
    }

    public boolean isToneHighAdjusted() {
        // The high and low tone each pair an "adjusted" flag with a degree key, and all four start
        // at false or 0.
        return prefs.getBoolean("tone_high_adjusted", false);
    }

    public void setToneHighAdjusted(boolean value) {
        prefs.edit().putBoolean("tone_high_adjusted", value).apply();
    }

    public boolean isToneLowAdjusted() {
        return prefs.getBoolean("tone_low_adjusted", false);
    }

    public void setToneLowAdjusted(boolean value) {
        prefs.edit().putBoolean("tone_low_adjusted", value).apply();
    }

    public int getToneHighDegree() {
        // Stored as an int, unlike the float dial positions of the other knobs, so it must be read
        // with getInt.
        return prefs.getInt("tone_high_degree", 0);
    }

    public void setToneHighDegree(int value) {
        prefs.edit().putInt("tone_high_degree", value).apply();
    }

    public int getToneLowDegree() {
        return prefs.getInt("tone_low_degree", 0);
    }

    public void setToneLowDegree(int value) {
        prefs.edit().putInt("tone_low_degree", value).apply();
    }

    public boolean isTempoReversed() {
        // tempo_reversed and reversed are two independent keys; writing one leaves the other
        // unchanged.
        return prefs.getBoolean("tempo_reversed", false);
    }

    public void setTempoReversed(boolean value) {
        prefs.edit().putBoolean("tempo_reversed", value).apply();
    }

    public boolean isReversed() {
        return prefs.getBoolean("reversed", false);
    }

    public void setReversed(boolean value) {
        prefs.edit().putBoolean("reversed", value).apply();
    }

    /** Effect group choices, 0 for none: compressor 19/20, auto-wah 1..3, phaser 1..8, chorus 1..8, distortion 9/16/17/18. */
    public int getCompressType() {
        // Each group has its own key, with 0 meaning none, so several groups can hold a choice at
        // the same time. The ranges listed above are not checked.
        return prefs.getInt("compress_type", 0);
    }

    public void setCompressType(int value) {
        prefs.edit().putInt("compress_type", value).apply();
    }

    public int getAutoWahType() {
        return prefs.getInt("autowah_type", 0);
    }

    public void setAutoWahType(int value) {
        prefs.edit().putInt("autowah_type", value).apply();
    }

    public int getPhaserType() {
        return prefs.getInt("phaser_type", 0);
    }

    public void setPhaserType(int value) {
        prefs.edit().putInt("phaser_type", value).apply();
    }

    public int getChorusType() {
        return prefs.getInt("chorus_type", 0);
    }

    public void setChorusType(int value) {
        prefs.edit().putInt("chorus_type", value).apply();
    }

    public int getDistortionType() {
        return prefs.getInt("distortion_type", 0);
    }

    public void setDistortionType(int value) {
        prefs.edit().putInt("distortion_type", value).apply();
    }

    // The library pages: grid (0) or list (1) per page, opening the player after a tap.

    /** Recent page and the artist's songs. */
    public int getLayoutMode() {
        // Defaults to grid (0). The single key song_layout_mode serves both pages named above, so
        // a change on one shows on the other.
        return prefs.getInt("song_layout_mode", 0);
    }

    public void setLayoutMode(int mode) {
        prefs.edit().putInt("song_layout_mode", mode).apply();
    }

    public int getGenreLayoutMode() {
        return prefs.getInt("genre_layout_mode", 0);
    }

    public void setGenreLayoutMode(int mode) {
        prefs.edit().putInt("genre_layout_mode", mode).apply();
    }

    /** Tracks page, album page and playlist page. */
    public int getTrackViewMode() {
        // One key for three pages: switching the mode on any of them changes the other two as
        // well.
        return prefs.getInt("track_view_mode", 0);
    }

    public void setTrackViewMode(int mode) {
        prefs.edit().putInt("track_view_mode", mode).apply();
    }

    public int getAlbumLayoutMode() {
        // Each remaining page keeps its own key, and all of them start in grid (0).
        return prefs.getInt("album_layout_mode", 0);
    }

    public void setAlbumLayoutMode(int mode) {
        prefs.edit().putInt("album_layout_mode", mode).apply();
    }

    public int getArtistViewMode() {
        return prefs.getInt("artist_view_mode", 0);
    }

    public void setArtistViewMode(int mode) {
        prefs.edit().putInt("artist_view_mode", mode).apply();
    }

    public int getArtistAlbumViewType() {
        return prefs.getInt("artist_album_view_type", 0);
    }

    public void setArtistAlbumViewType(int mode) {
        prefs.edit().putInt("artist_album_view_type", mode).apply();
    }

    public int getPlaylistLayoutMode() {
        return prefs.getInt("playlist_layout_mode", 0);
    }

    public void setPlaylistLayoutMode(int mode) {
        prefs.edit().putInt("playlist_layout_mode", mode).apply();
    }

    /** Whether a tap on a song in the library opens the player page. */
    public boolean isAutoOpenPlayer() {
        // Defaults to true, unlike every other boolean in this class, which all start false.
        return prefs.getBoolean("auto_open_player", true);
    }
}
