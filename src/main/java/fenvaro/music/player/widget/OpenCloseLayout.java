/*
 * A tappable on/off switch: the constructor adds a centred label and a click listener, and every
 * state change goes through setOpen, which repaints the label and background and then reports the
 * new state to one method of an EqSwitchCallback chosen by the type code. A tap reports fromUser
 * true, while a page calling setOpen itself chooses the flag. With no callback set, the look still
 * updates but nothing is reported.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fenvaro.music.player.listener.EqSwitchCallback;

/**
 * An on/off switch of the equalizer pages. A tap turns it over; every change, also one set by the
 * page, goes to the callback method of the switch's type (1 equalizer, 2 rotate, 3 reverse,
 * 4 effect, 5 balance, 6 volume, 7 pitch).
 */
public class OpenCloseLayout extends FrameLayout {
    /**
     * Selects the callback method in setOpen; the default 0, or any value outside 1..7, reports to
     * no method.
     */
    private int type;
    private boolean open;
    private EqSwitchCallback callback;
    private final TextView label;

    public OpenCloseLayout(Context context) {
        this(context, null);
    }

    public OpenCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips from the current state, so two taps return to the first state and report
                // twice.
                setOpen(!open, true);
            }
        });
        // Paints the initial OFF look, since open starts false.
        updateLook();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnEqSwitchCallBack(EqSwitchCallback callback) {
        this.callback = callback;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open, boolean fromUser) {
        this.open = open;
        updateLook();
        if (callback == null) return;
        switch (type) {
            case 1:
                callback.onEqualizerChanged(open, fromUser);
                break;
            case 2:
                callback.onRotateChanged(open, fromUser);
                break;
            case 3:
                callback.onReverseChanged(open, fromUser);
                break;
            case 4:
                callback.onEffectChanged(open, fromUser);
                break;
            case 5:
                callback.onBalanceChanged(open, fromUser);
                break;
            case 6:
                callback.onVolumeChanged(open, fromUser);
                break;
            case 7:
                callback.onPitchChanged(open, fromUser);
                break;
        }
    }

    private void updateLook() {
        label.setText(open ? "ON" : "OFF");
        setBackgroundColor(open ? Color.rgb(46, 125, 215) : Color.rgb(90, 90, 90));
    }
}
