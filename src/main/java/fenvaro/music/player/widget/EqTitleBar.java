package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The title bar of the effect editor; its save button is enabled while there are unsaved changes.
 */
public class EqTitleBar extends LinearLayout {
    public EqTitleBar(Context context) {
        super(context);
    }

    public EqTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks the save button up on each call, so it works only once R.id.eq_save is a child; with
     * nothing to save it shows at 40% alpha.
     */
    public void setEqSaveIcon(boolean changed) {
        TextView save = findViewById(R.id.eq_save);
        save.setEnabled(changed);
        save.setAlpha(changed ? 1f : 0.4f);
    }
}
