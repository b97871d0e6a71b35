package fenvaro.music.player.fragment.artist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import fenvaro.music.player.activity.TopRateActivity;
import fenvaro.music.player.listener.TitleClickListener;
import fenvaro.music.player.mode.AlbumSong;
import fenvaro.music.player.mode.Artist;
import fenvaro.music.player.utils.AnimationConfig;
import fenvaro.music.player.widget.DeepDefaultTitle;
import fenvaro.musiclibrary.music.cursor.SongRepository;
import fenvaro.musiclibrary.music.model.Genre;
import fenvaro.musiclibrary.music.model.Playlist;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * Opens the library's detail pages over the pager (back closes them): an album's songs, a
 * playlist's songs, a genre's songs, and an artist's page, which this fragment is: the artist's
 * albums above the artist's songs. A page still open from an earlier tap is replaced.
 */
public class ArtistDialog extends Fragment {

    /**
     * Removes an earlier album page that is still added. The new page goes on the back stack, so
     * back closes it.
     */
    public static AlbumFragment show(FragmentActivity activity, AlbumFragment previous, AlbumSong album) {
        AlbumFragment page = new AlbumFragment();
        Bundle args = new Bundle();
        args.putLong("album_id", album.albumId);
        args.putString("album_title", album.title);
        page.setArguments(args);
        open(activity, previous, page, true).commit();
        return page;
    }

    /** animation: back pops the page (else it closes the library). */
    public static PlaylistDetailFragment show(FragmentActivity activity, PlaylistDetailFragment previous,
                                              Playlist playlist, boolean animation, boolean addToBackStack) {
        // In this case previous is returned unchanged, so a caller that keeps the result still
        // holds the last page opened here.
        if (playlist.id == SongRepository.TOP_TRACKS_ID && !(activity instanceof TopRateActivity)) {
            // the Top tracks open on their own screen, which hosts this page without a back stack
            activity.startActivity(new Intent(activity, TopRateActivity.class));
            return previous;
        }
        PlaylistDetailFragment page = new PlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putLong("playlist_id", playlist.id);
        args.putString("playlist_name", playlist.name);
        args.putBoolean("playlist_animation", animation);
        page.setArguments(args);
        open(activity, previous, page, addToBackStack).commit();
        return page;
    }

    /**
     * Genre pages open the same way as album pages and always go on the back stack.
     */
    public static SongOptionsDialog showOptions(FragmentActivity activity, SongOptionsDialog previous, Genre genre) {
        SongOptionsDialog page = new SongOptionsDialog();
        Bundle args = new Bundle();
        args.putLong("genre_id", genre.id);
        args.putString("genre_name", genre.name);
        page.setArguments(args);
        open(activity, previous, page, true).commit();
        return page;
    }

    /** The artist's page with the artist's albums and songs. */
    public static ArtistDialog show(FragmentActivity activity, Artist artist) {
        // No previous page is passed, so an artist page already open stays under this one.
        ArtistDialog page = new ArtistDialog();
        Bundle args = new Bundle();
        args.putString("artist_name", artist.name);
        page.setArguments(args);
        // The page's view holds the containers of the two lists, so it is added first.
        open(activity, null, page, true)
                .add(R.id.artist_albums, ArtistAlbumFragment.newInstance(artist.id))
                .add(R.id.artist_tracks, ArtistTracksFragment.newInstance(artist.id))
                .commit();
        return page;
    }

    /**
     * Every page goes into R.id.library_detail. previous is removed only if it is still added, so
     * a page that was popped or never shown is skipped. Without the back stack, back does not
     * close the page.
     */
    private static FragmentTransaction open(FragmentActivity activity, Fragment previous, Fragment page,
                                            boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (previous != null && previous.isAdded()) transaction.remove(previous);
        transaction.add(R.id.library_detail, page);
        return addToBackStack ? transaction.addToBackStack(null) : transaction;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The same enter and exit animations are used whatever transit the manager gives.
        return AnimationUtils.loadAnimation(getActivity(),
                enter ? AnimationConfig.getEnterAnimation() : AnimationConfig.getExitAnimation());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_artist_page, container, false);
        setTitle(this, view, getArguments().getString("artist_name"));
        return view;
    }

    /** The title bar of a detail page: the text and back, which closes the page; no other button. */
    static void setTitle(final Fragment page, View root, String text) {
        DeepDefaultTitle title = root.findViewById(R.id.defualt_title);
        title.setTitleText(text);
        title.setMutilIcon(false);
        title.setMenuIcon(false);
        title.setRightIcons(false, false);
        title.setTitleOnClickListener(new TitleClickListener() {
            @Override
            public void onBackClick() {
                // Pops the top back stack entry, so it closes this page only if the page was added
                // with the back stack. getActivity() is read at tap time.
                page.getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
