/*
 * Lists every sound effect from EffectStore in a RecyclerView and lets the user pick one, which is
 * returned to the caller as the "soundEffectId" result extra. The activity and its adapter share
 * one list, which reload() refills and mark() flags, so a single notifyDataSetChanged redraws both
 * content and marking. The marked id starts from Preferences and survives reloads. onResume
 * reloads each time, so effects saved or deleted in the editor show on return.
 */
package fenvaro.music.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.adapter.SoundEffectGridAdapter;
import fenvaro.music.player.data.EffectStore;
import fenvaro.music.player.listener.ActivityCallback;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.IntentFactory;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.widget.popup.SoundEffectMorePopup;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * All sound effects, the applied one marked. A tapped effect goes back to the player page, whose
 * sheet applies it (request 1030); the edit sheet (SoundEffectMorePopup) makes a new effect in the
 * editor, edits the marked one, or deletes it when it is a saved one.
 */
public class SoundEffectListActivity extends FragmentActivity {
    /**
     * Owned by this activity but handed to the adapter as its data, so it must be changed in place
     * (clear and addAll), never replaced.
     */
    private final List<SoundEffect> effects = new ArrayList<>();
    private SoundEffectGridAdapter adapter;
    /**
     * Rebuilt on every tap of the more button; the callbacks dismiss whichever sheet is current.
     */
    private SoundEffectMorePopup editPopup;
    /**
     * Id of the effect shown as marked; it may match no effect, as after a delete, and then
     * nothing is marked.
     */
    private int markedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eq_effect_list_activity);
        RecyclerView list = findViewById(R.id.eq_effect_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Built before markedId is read, but mark() first runs from onResume, which always follows
        // onCreate, so the stored id is in place by then.
        adapter = new SoundEffectGridAdapter(R.layout.eq_idkskghsl, effects);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter clickedAdapter, View view, int position) {
                // Marks first so markedId holds the tapped id when it is put into the result.
                mark(effects.get(position).getId());
                setResult(RESULT_OK, new Intent().putExtra("soundEffectId", markedId));
                finish();
            }
        });
        findViewById(R.id.eq_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.eq_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPopup = new SoundEffectMorePopup(SoundEffectListActivity.this);
                // editActions is a field initialised when the activity is constructed, so it is
                // never null here.
                editPopup.setCallback(editActions);
                editPopup.reloadItems();
                editPopup.show(v);
            }
        });
        // The starting mark; onResume applies it after the list is loaded.
        markedId = Preferences.getInstance(this).getCurrentEffectId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reload();
    }

    /**
     * Reads afresh each time, so effects written in the editor since the last visit appear.
     */
    private void reload() {
        effects.clear();
        effects.addAll(EffectStore.getInstance(this).getEffects());
        // Re-applies the kept mark to the new effect objects, which come without a selected flag.
        mark(markedId);
    }

    /**
     * For example, with effects 0 to 7 and id 3, only effect 3 is flagged selected; with id 9,
     * none are.
     */
    private void mark(int id) {
        markedId = id;
        for (SoundEffect effect : effects) effect.setSelected(effect.getId() == id);
        adapter.notifyDataSetChanged();
    }

    /** The edit sheet's entries, and the dimming while it shows. */
    private final ActivityCallback editActions = new ActivityCallback() {
        @Override
        public void onAlphaChanged(float alpha) {
            // Sets the whole window's alpha to the value the sheet reports, dimming the page while
            // the sheet shows.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = alpha;
            getWindow().setAttributes(params);
        }

        /** New effect: the editor with the playing song's settings. */
        @Override
        public void onFirstEffect(SoundEffect effect) {
            editPopup.dismiss();
            startActivity(IntentFactory.createCustomEqIntent(SoundEffectListActivity.this, 1, -1, false));
        }

        /** Edits the marked effect. */
        @Override
        public void onSecondEffect() {
            editPopup.dismiss();
            // A marked id below 0 opens nothing.
            if (markedId >= 0) startActivity(IntentFactory.createCustomEqIntentWithSideBar(SoundEffectListActivity.this, 1, markedId, false));
        }

        /** Deletes the marked effect when it is a saved one. */
        @Override
        public void onThirdEffect() {
            editPopup.dismiss();
            // Ids 0 to 5 are the built-in effects and are never deleted; Integer.MAX_VALUE is also
            // excluded. After deleting, say, 7, reload() calls mark(7), which matches nothing, so
            // no effect stays marked.
            if (markedId > 5 && markedId != Integer.MAX_VALUE) {
                EffectStore.getInstance(SoundEffectListActivity.this).deleteEffect(markedId);
                reload();
            }
        }
    };
}
