/*
 * Defines view ids at class load, each the absolute value of String.hashCode for a fixed name.
 * String.hashCode is specified by Java, so an id is the same on every run and device, and a view
 * given one of these ids in code can be found again by the same constant. Math.abs keeps ids
 * non-negative, so none equals View.NO_ID (-1); the one exception is a hash of Integer.MIN_VALUE,
 * whose absolute value stays negative. Two names with equal hashes would share an id, and nothing
 * here checks for that.
 */
package fenvaro.music.player.utils;

public class ViewIds {

    // View ids derived from the hash code of each view name.

    public static final int playViewRootId = Math.abs("play_view_root".hashCode());

    /**
     * Each name is hashed exactly as written, so changing one letter, in names such as ivmianbg
     * too, changes the id.
     */
    public static final int playPauseButtonId = Math.abs("ivplaypause".hashCode());
    public static final int nextButtonId = Math.abs("ivnext".hashCode());
    public static final int previousButtonId = Math.abs("ivprevious".hashCode());
    public static final int playControlId = Math.abs("playcontrol".hashCode());

    public static final int titleLayoutId = Math.abs("rltitle".hashCode());
    public static final int playlistButtonId = Math.abs("ivplaylist".hashCode());
    public static final int songTitleId = Math.abs("tvsongtitle".hashCode());
    public static final int songArtistId = Math.abs("tvsongartist".hashCode());
    public static final int startTimeId = Math.abs("tvstarttime".hashCode());
    public static final int endTimeId = Math.abs("tvendtime".hashCode());
    public static final int bottomControlId = Math.abs("bottomcontrol".hashCode());

    public static final int tabViewPagerId = Math.abs("rltabviewpager".hashCode());
    public static final int twoLineLyricId = Math.abs("rltwolinelyric".hashCode());
    public static final int soundEffectId = Math.abs("soundeffect".hashCode());

    public static final int seekBarLayoutId = Math.abs("varlseekbarlayout".hashCode());
    public static final int mainBackgroundId = Math.abs("ivmianbg".hashCode());
    public static final int libraryIconId = Math.abs("libraryico".hashCode());
    public static final int bottomControlLayoutId = Math.abs("rl_bottom_control".hashCode());
    public static final int homeBackgroundId = Math.abs("ivhomgbg".hashCode());
    public static final int pointOneId = Math.abs("ivpoint1".hashCode());
    public static final int pointTwoId = Math.abs("ivpoint2".hashCode());
    public static final int pointThreeId = Math.abs("ivpoint3".hashCode());

    public static final int favoriteButtonId = Math.abs("iv_favorite".hashCode());
    public static final int addToPlaylistButtonId = Math.abs("iv_add_to_playlist".hashCode());
    public static final int optionButtonId = Math.abs("iv_option".hashCode());
    public static final int infoButtonId = Math.abs("iv_info".hashCode());
    public static final int shuffleModeButtonId = Math.abs("iv_mode_shuffle".hashCode());
    public static final int searchLayoutId = Math.abs("rl_search".hashCode());

    public static final int sampleRateButtonId = Math.abs("iv_samplerate".hashCode());
    public static final int tempoButtonId = Math.abs("iv_tempo".hashCode());
    public static final int tempoValueId = Math.abs("tvtempoval".hashCode());
    public static final int adLayoutId = Math.abs("ad_layout".hashCode());

    public static final int lrcId = Math.abs("lrc".hashCode());
    public static final int multiLineLyricId = Math.abs("rlmutillinelyric".hashCode());
    public static final int lyricLayoutId = Math.abs("rllyric".hashCode());
    public static final int controlLayoutId = Math.abs("ctrlLayout".hashCode());
    public static final int lyricButtonId = Math.abs("lyricBtn".hashCode());
    public static final int infoTextId = Math.abs("infoTxt".hashCode());
    public static final int clickToFindId = Math.abs("clicktofind".hashCode());
    public static final int lyricDarkBgId = Math.abs("lyric_dark_bg".hashCode());
    /**
     * Strips the five-character prefix @+id/ first, so the id is the hash of onelyricview alone,
     * not of the full reference.
     */
    public static final int oneLineLyricId = Math.abs("@+id/onelyricview".substring("@+id/".length()).hashCode());
}
