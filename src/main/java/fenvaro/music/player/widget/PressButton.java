/*
 * A centred text button holding an effect type byte and two flags, press and pressEnable; each
 * setter that changes a flag repaints the background, so the colour always reflects the current
 * pair.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A choice button of an effect group: it carries the type it applies and shows whether it is the
 * pressed one and whether that press counts (enabled).
 */
public class PressButton extends TextView {
    /**
     * Stored only for callers to read back through getType; it does not affect the look.
     */
    private byte type;
    private boolean press;
    private boolean pressEnable = true;

    public PressButton(Context context) {
        this(context, null);
    }

    public PressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        updateLook();
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public void setPress(boolean press) {
        this.press = press;
        updateLook();
    }

    public boolean isPress() {
        return press;
    }

    public void setPressEnable(boolean pressEnable) {
        this.pressEnable = pressEnable;
        updateLook();
    }

    public void setPressState(boolean press, boolean pressEnable) {
        this.press = press;
        this.pressEnable = pressEnable;
        updateLook();
    }

    public void setPressTextColor(int color) {
        setTextColor(color);
    }

    private void updateLook() {
        // Unpressed is grey whatever pressEnable is; pressed is bright blue when enabled and a
        // duller blue when not.
        setBackgroundColor(!press ? Color.rgb(58, 66, 80) : pressEnable ? Color.rgb(46, 125, 215) : Color.rgb(70, 90, 120));
    }
}
