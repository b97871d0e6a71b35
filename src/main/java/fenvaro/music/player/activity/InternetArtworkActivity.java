/*
 * Shows images found online for one item's artwork. onCreate reads the item's type, id, position
 * and search text from the "artwork_bundle" extra and starts SearchTask. The task fetches the
 * search text's results off the main thread and puts them into the adapter's list. A tap on a row
 * sets that image address as the item's artwork through ArtworkUtils, returns RESULT_OK and
 * closes.
 */
package fenvaro.music.player.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * Searches artwork online for the item in the "artwork_bundle" extra (request 1021): the image
 * search at searchUrl answers the search text with one image address per line; the chosen image
 * becomes the item's artwork and the screen closes with RESULT_OK.
 */
public class InternetArtworkActivity extends Activity {
    /** The image-search address; the search text is appended, URL-encoded. */
    public static String searchUrl = "http://artwork.example/search?q=";

    private int artworkType;
    private long artworkId;
    private int artworkPosition;
    private final List<String> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_artwork);
        Bundle bundle = getIntent().getBundleExtra("artwork_bundle");
        artworkType = bundle.getInt("artwork_type");
        artworkId = bundle.getLong("artwork_for_id");
        // Position defaults to -1 and the search text to empty when the bundle lacks them.
        artworkPosition = bundle.getInt("artwork_position", -1);
        String query = bundle.getString("artwork", "");
        ((TextView) findViewById(R.id.artwork_query)).setText(query);

        ListView listView = findViewById(R.id.artwork_list);
        listView.setEmptyView(findViewById(R.id.artwork_empty));
        // The adapter is backed by results, so onPostExecute only has to refill that list and
        // notify. Each row shows the address as text and loads it as an image.
        adapter = new ArrayAdapter<String>(this, R.layout.item_internet_artwork, R.id.artwork_url, results) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The drawable is shown as a placeholder while the address loads into the row's
                // image.
                ImageLoader.loadImage(getItem(position), R.drawable.eq_ligjsdg, view.findViewById(R.id.artwork_image));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArtworkUtils.setArtwork(InternetArtworkActivity.this, artworkType, artworkId, artworkPosition, results.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
        // The search starts as soon as the list exists. Until it returns, or if it returns
        // nothing, the empty view shows.
        new SearchTask().execute(query);
    }

    private class SearchTask extends AsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... query) {
            List<String> found = new ArrayList<>();
            try {
                // The search text is URL-encoded as UTF-8, so "a b" is sent as "a+b".
                HttpURLConnection connection = (HttpURLConnection) new URL(searchUrl + URLEncoder.encode(query[0], "UTF-8")).openConnection();
                // Connecting and each read give up after 5000 ms, ending in the catch below.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each non-blank line, trimmed, is one image address.
                        if (!line.trim().isEmpty()) found.add(line.trim());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return found;
        }

        @Override
        protected void onPostExecute(List<String> found) {
            // This runs on the UI thread, so replacing the list and notifying cannot race with the
            // adapter drawing it.
            results.clear();
            results.addAll(found);
            adapter.notifyDataSetChanged();
        }
    }
}
