/*
 * Holds broadcast action strings and maps an artwork type number, 0 to 10, to two things: the
 * action a list listens for to redraw an item's artwork, and the preference bucket that artwork is
 * stored under. ArtworkUtils sends the getArtworkAction result after storing artwork and uses
 * getArtworkMediaType as the bucket for both storing and resetting. Every action shares one
 * package-style prefix.
 */
package fenvaro.music.player.utils;

public class BroadcastActions {
    /**
     * Standalone action names not tied to an artwork type.
     */
    public static String trackCutterItemNotify = "musicplayer.equalizer.bass.boostertrack_cutter_item_notify";
    public static String cutterFolderNotify = "musicplayer.equalizer.bass.boostercutter_folder_notify";
    public static String cutterFolderDetailNotify = "musicplayer.equalizer.bass.boostercutter_folder_detail_notify";
    public static String skinChangeNotify = "musicplayer.equalizer.bass.boosterskin_change_notify";
    public static String listOver = "musicplayer.equalizer.bass.boosterlist_over";

    /**
     * Types 4 and 10 return the same artist track action; any type outside 0 to 10 returns an
     * empty string.
     */
    public static String getArtworkAction(int type) {
        String action = "";
        switch (type) {
            case 0:
                action = "musicplayer.equalizer.bass.boostertrack_artwork_item_notify";
                break;
            case 1:
                action = "musicplayer.equalizer.bass.boosterrecent_artwork_item_notify";
                break;
            case 2:
                action = "musicplayer.equalizer.bass.boosterartist_artwork_item_notify";
                break;
            case 3:
                action = "musicplayer.equalizer.bass.boosteralbum_artwork_item_notify";
                break;
            case 4:
                action = "musicplayer.equalizer.bass.boosterartist_track_artwork_item_notify";
                break;
            case 5:
                action = "musicplayer.equalizer.bass.boosteralbum_track_artwork_item_notify";
                break;
            case 6:
                action = "musicplayer.equalizer.bass.boosterfolder_track_artwork_item_notify";
                break;
            case 7:
                action = "musicplayer.equalizer.bass.boosterplaylist_track_artwork_item_notify";
                break;
            case 8:
                action = "musicplayer.equalizer.bass.boostertoprate_track_artwork_item_notify";
                break;
            case 9:
                action = "musicplayer.equalizer.bass.boostergenres_track_artwork_item_notify";
                break;
            case 10:
                action = "musicplayer.equalizer.bass.boosterartist_track_artwork_item_notify";
                break;
        }
        return action;
    }

    /**
     * Type 2 gives artist, 3 gives album, and 0, 1 and 4 to 10 give song. Unlike the lookups in
     * ArtworkUtils, which default to song, an unlisted type such as 11 gives an empty bucket name
     * here.
     */
    public static String getArtworkMediaType(int type) {
        String mediaType = "";
        switch (type) {
            case 0:
                mediaType = "song";
                break;
            case 1:
                mediaType = "song";
                break;
            case 2:
                mediaType = "artist";
                break;
            case 3:
                mediaType = "album";
                break;
            case 4:
                mediaType = "song";
                break;
            case 5:
                mediaType = "song";
                break;
            case 6:
                mediaType = "song";
                break;
            case 7:
                mediaType = "song";
                break;
            case 8:
                mediaType = "song";
                break;
            case 9:
                mediaType = "song";
                break;
            case 10:
                mediaType = "song";
                break;
        }
        return mediaType;
    }
}
