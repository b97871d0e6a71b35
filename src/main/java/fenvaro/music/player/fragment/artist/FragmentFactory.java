/*
 * Maps a pager position to a fragment and keeps one instance per position in a static map, so
 * repeated calls return the same object until the map is cleared. Positions 0 to 6 each get a
 * fixed type; 5 and 6 both build a PlaylistsFragment2, but as separate instances.
 */
package fenvaro.music.player.fragment.artist;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
    /**
     * Static; LibraryActivity clears it when it is created, so the pages belong to the activity
     * that shows them.
     */
    public static Map<Integer, Fragment> fragmentCache = new HashMap<>();

    public static Fragment getFragment(int position) {
        Fragment mFragment = fragmentCache.get(position);
        if (mFragment == null) {
            if (position == 0) {
                mFragment = new TrackListFragment();
            } else if (position == 1) {
                mFragment = new TrackListFragment2();
            } else if (position == 2) {
                mFragment = new ArtistFragment();
            } else if (position == 3) {
                mFragment = new AlbumFragment2();
            } else if (position == 4) {
                mFragment = new SongListFragment();
            } else if (position == 5) {
                mFragment = new PlaylistsFragment2();
            } else if (position == 6) {
                mFragment = new PlaylistsFragment2();
            }
            // A position outside 0 to 6 stores null, so each later call for it finds no fragment,
            // tries again and returns null.
            fragmentCache.put(position, mFragment);
        }
        return mFragment;
    }
}
