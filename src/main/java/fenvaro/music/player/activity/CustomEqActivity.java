/*
 * A screen for editing a sound effect. It shows EqualizerFragment with the values from the
 * launching intent. The title bar's back, effects, reset and save buttons are handled in onClick.
 * Saving asks for a name first, then hands the fragment's current sound effect to EffectStore and
 * records its id in Preferences as both the current and the last effect.
 */
package fenvaro.music.player.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import fenvaro.music.player.data.EffectStore;
import fenvaro.music.player.fragment.equalizer.EffectFragment;
import fenvaro.music.player.fragment.equalizer.EqualizerFragment;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.Preferences;
import fenvaro.music.player.widget.EqTitleBar;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The sound-effect editor: EqualizerFragment with the settings of the playing song, and from its
 * title bar the other effect groups (EffectFragment), a reset and saving the settings as a sound
 * effect in EffectStore (a new one, or the edited one when editSoundEffectId is a saved effect).
 */
public class CustomEqActivity extends FragmentActivity implements View.OnClickListener {
    public EqTitleBar eqTitleBar;
    private EqualizerFragment equalizerFragment;
    private int editSoundEffectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eq_custom_activity);
        eqTitleBar = findViewById(R.id.eq_title_bar);
        Intent intent = getIntent();
        // The id is -1 when the intent carries no extra; save and askName only treat ids above 5
        // as an existing effect to overwrite.
        editSoundEffectId = intent.getIntExtra("editSoundEffectId", -1);
        // On recreation the fragment manager has already restored the fragment, so it is looked up
        // by tag instead of being added a second time.
        if (savedInstanceState == null) {
            equalizerFragment = EqualizerFragment.newInstance(intent.getIntExtra("pageType", -1), editSoundEffectId,
                    intent.getBooleanExtra("isSystem", false), intent.getBooleanExtra("sideBar", false));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.eq_content, equalizerFragment, EqualizerFragment.TAG).commit();
        } else {
            equalizerFragment = (EqualizerFragment) getSupportFragmentManager().findFragmentByTag(EqualizerFragment.TAG);
        }
        // The save icon starts switched off; save switches it off again after a successful save.
        eqTitleBar.setEqSaveIcon(false);
        findViewById(R.id.eq_back).setOnClickListener(this);
        findViewById(R.id.eq_effects).setOnClickListener(this);
        findViewById(R.id.eq_reset).setOnClickListener(this);
        findViewById(R.id.eq_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eq_back:
                finish();
                break;
            case R.id.eq_effects:
                // The equalizer is hidden rather than replaced, so it keeps its state. The back
                // stack entry lets Back pop EffectFragment and show the equalizer again.
                getSupportFragmentManager().beginTransaction().hide(equalizerFragment)
                        .add(R.id.eq_content, new EffectFragment()).addToBackStack(null).commit();
                break;
            case R.id.eq_reset:
                equalizerFragment.reset();
                break;
            case R.id.eq_save:
                askName();
                break;
        }
    }

    /** Asks for the effect's name (the edited effect's name to begin with), then saves it. */
    private void askName() {
        final EditText name = new EditText(this);
        name.setHint(R.string.fx_name_hint);
        SoundEffect edited = EffectStore.getInstance(this).getEffect(editSoundEffectId);
        // The name field is filled in only when the id above 5 also resolves to a stored effect;
        // otherwise only the hint shows.
        if (edited != null && editSoundEffectId > 5) name.setText(edited.getName());
        new AlertDialog.Builder(this).setTitle(R.string.fx_save).setView(name)
                .setPositiveButton(R.string.fx_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed, so a name made only of spaces becomes empty, and
                        // save then uses the "customize" string instead.
                        save(name.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.fx_cancel, null).show();
    }

    private void save(String name) {
        // The fragment persists its current values before getSoundEffect reads the effect that
        // will be stored.
        equalizerFragment.persistCurrent();
        SoundEffect effect = equalizerFragment.getSoundEffect();
        // Ids of 5 or less, including -1 from a missing extra, are stored with id -1 rather than
        // overwriting that id.
        effect.setId(editSoundEffectId > 5 ? editSoundEffectId : -1);
        effect.setName(name.isEmpty() ? getString(R.string.customize) : name);
        EffectStore.getInstance(this).saveEffect(effect);
        Preferences preferences = Preferences.getInstance(this);
        // Both preferences read the id after saveEffect, so they take whatever id the effect holds
        // once it is stored.
        preferences.setCurrentEffectId(effect.getId());
        preferences.setLastEffectId(effect.getId());
        equalizerFragment.settingsChanged = false;
        eqTitleBar.setEqSaveIcon(false);
        Toast.makeText(this, R.string.fx_saved, Toast.LENGTH_SHORT).show();
    }
}
