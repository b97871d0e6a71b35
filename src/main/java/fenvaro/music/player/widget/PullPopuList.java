package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import fenvaro.music.player.data.EffectLoader;
import fenvaro.music.player.listener.EqPresetCallback;
import fenvaro.music.player.utils.Preferences;
import fenvaro.musiclibrary.music.model.EqPreset;

import java.util.List;

/**
 * The equalizer's preset drop-down: its title shows the chosen preset, or "Custom" once a band is
 * moved by hand; choosing a preset hands its band levels (millibels) to the callback.
 */
public class PullPopuList extends LinearLayout {
    public TextView presetTitle;
    /**
     * -1 means Custom: the bands are bandValues themselves, not a preset's.
     */
    public int selectedPreset = -1;
    /**
     * Ten band levels, all 0 until initPresets or a chosen preset fills them.
     */
    public float[] bandValues = new float[10];
    private List<EqPreset> presets;
    private EqPresetCallback callback;

    public PullPopuList(Context context) {
        this(context, null);
    }

    public PullPopuList(Context context, AttributeSet attrs) {
        super(context, attrs);
        presetTitle = new TextView(context);
        addView(presetTitle);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPresets();
            }
        });
    }

    public void setPresetCallBack(EqPresetCallback callback) {
        this.callback = callback;
    }

    /** Loads the presets and shows the saved one, or the saved custom bands. */
    public void initPresets() {
        presets = new EffectLoader(getContext()).loadPresets();
        Preferences prefs = new Preferences(getContext());
        selectedPreset = prefs.getEqPresetIndex();
        // Custom: the ten saved levels are restored; with a saved preset, refreshPreset takes the
        // levels from that preset.
        if (selectedPreset < 0) {
            bandValues = new float[]{prefs.getBandLevel0(), prefs.getBandLevel1(), prefs.getBandLevel2(),
                    prefs.getBandLevel3(), prefs.getBandLevel4(), prefs.getBandLevel5(), prefs.getBandLevel6(),
                    prefs.getBandLevel7(), prefs.getBandLevel8(), prefs.getBandLevel9()};
        }
        refreshPreset(true);
    }

    /** Shows the chosen preset, or Custom, and hands its bands to the callback. */
    public void refreshPreset(boolean notify) {
        if (selectedPreset >= 0) {
            // A copy, so later edits of bandValues never write into the array the preset returned.
            bandValues = presets.get(selectedPreset).getValues().clone();
            presetTitle.setText(presets.get(selectedPreset).getName());
        } else {
            presetTitle.setText("Custom");
        }
        // The callback gets bandValues itself, not a copy.
        if (callback != null) callback.onBandsChanged(bandValues);
    }

    /** A band was moved by hand: the bands are now Custom. */
    public void notifyBandChanged() {
        // Only the index and title change; bandValues are left as the moved band set them.
        selectedPreset = -1;
        presetTitle.setText("Custom");
    }

    public void setPullViewEnabled(boolean enabled) {
        setEnabled(enabled);
        presetTitle.setEnabled(enabled);
    }

    private void showPresets() {
        // Taps do nothing while disabled or before initPresets has loaded the list.
        if (!isEnabled() || presets == null) return;
        PopupMenu menu = new PopupMenu(getContext(), this);
        // The item id is the preset's index; the click handler reads it back as selectedPreset.
        for (int i = 0; i < presets.size(); i++) menu.getMenu().add(0, i, i, presets.get(i).getName());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                selectedPreset = item.getItemId();
                bandValues = presets.get(selectedPreset).getValues().clone();
                presetTitle.setText(presets.get(selectedPreset).getName());
                // A menu choice goes to onPresetBands with the index, not to onBandsChanged as in
                // refreshPreset.
                if (callback != null) callback.onPresetBands(selectedPreset, bandValues);
                return true;
            }
        });
        menu.show();
    }
}
