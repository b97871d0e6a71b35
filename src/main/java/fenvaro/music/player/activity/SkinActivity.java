package fenvaro.music.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fenvaro.music.player.utils.BroadcastActions;
import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The skins to choose from. The skin library's stand-in has only the app's own skin, so the list
 * holds that one; choosing a skin tells the open pages through skinChangeNotify.
 */
public class SkinActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);
        ListView skins = findViewById(R.id.lv_skin);
        // The rows come from the skin_names string array.
        skins.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.skin_names)));
        skins.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row sends the same broadcast and passes no position, so open pages learn
                // only that the skin changed. The screen closes right after sending.
                sendBroadcast(new Intent(BroadcastActions.skinChangeNotify));
                finish();
            }
        });
    }
}
