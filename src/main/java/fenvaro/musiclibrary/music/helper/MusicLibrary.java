package fenvaro.musiclibrary.music.helper;

/**
 * The media-store actions on songs and playlists, and the dialogs that ask for them.
 */
public class MusicLibrary {
}
