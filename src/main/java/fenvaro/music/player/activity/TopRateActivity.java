/*
 * Hosts the playlist page for the Top tracks in a bare FrameLayout and passes the gallery's image
 * result on as new artwork. The page records which item's artwork is being changed through
 * setCheckedArtworkItem before the gallery opens; onActivityResult then applies the picked image
 * to that item.
 */
package fenvaro.music.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import fenvaro.music.player.fragment.artist.ArtistDialog;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.musiclibrary.music.cursor.SongRepository;
import fenvaro.musiclibrary.music.model.Playlist;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The top-rated screen: the most played songs, most played first, in the playlist page of the Top
 * tracks (id 1000), whose back button closes the screen.
 */
public class TopRateActivity extends AppCompatActivity {
    /**
     * Set by setCheckedArtworkItem and read only when the gallery result arrives.
     */
    private int checkedArtworkType;
    private long checkedArtworkId;
    private int checkedArtworkPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.library_detail);
        setContentView(content);
        // The page is shown only on first creation, not again when the activity is rebuilt from a
        // saved state.
        if (savedInstanceState == null) {
            ArtistDialog.show(this, null, new Playlist(SongRepository.TOP_TRACKS_ID,
                    getString(R.string.top_tracks), 0), false, false);
        }
    }

    /** The item whose artwork the gallery (request 1020) picks next. */
    public void setCheckedArtworkItem(int type, long id, int position) {
        checkedArtworkType = type;
        checkedArtworkId = id;
        checkedArtworkPosition = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results with no image URI are ignored; the URI is passed on as a
        // string.
        if (requestCode == 1020 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ArtworkUtils.setArtwork(this, checkedArtworkType, checkedArtworkId, checkedArtworkPosition,
                    data.getData().toString());
        }
    }
}
