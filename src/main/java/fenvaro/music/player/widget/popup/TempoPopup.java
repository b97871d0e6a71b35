/*
 * Shows a full-width slider popup above an anchor view that changes playback tempo and stores it
 * in Preferences. Construction inflates the layout, measures it once to get the size used for
 * positioning, binds the seek bar, reset button and label, and attaches their listeners. Every
 * progress change goes to the player and the label. When a drag ends, the stored effect id becomes
 * Integer.MAX_VALUE and two broadcasts go out. showAnchored and the reset button both reload the
 * slider from the saved preferences.
 */
package fenvaro.music.player.widget.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.playback.PlayerManager;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.Preferences;

import java.math.BigDecimal;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

public class TempoPopup extends PopupWindow {
    private int popupWidth;
    private int popupHeight;
    private int savedProgress;
    private TextView tempoValueText;
    private ImageView resetButton;
    private SeekBar tempoSeekBar;
    private final Context context;

    public TempoPopup(Context context) {
        super(context);
        this.context=context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        View contentView = View.inflate(context, R.layout.eq_temposldkf, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The measured size is read right after this. Below API 19 no measure pass runs here, so
        // both values come from a view that has not been measured.
        if (Build.VERSION.SDK_INT>= 19) {
            contentView.measure(0, 0);
        }
        // showAnchored uses these to place the popup a full height above the anchor and half its
        // width to the left of the anchor's left edge.
        popupHeight = contentView.getMeasuredHeight();
        popupWidth=contentView.getMeasuredWidth();
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true only for ACTION_OUTSIDE, consuming touches outside the window
                // before the popup's own handling sees them; all other events continue normally.
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        bindViews(context,contentView);
        setupExtras(context);
        bindListeners();
    }

    private void bindListeners() {
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id=v.getId();
                switch (id){
                    case R.id.iv_reset:
                        resetTempo();
                        break;
                }
            }
        };
        tempoSeekBar.setOnSeekBarChangeListener(seekBarListener);
        resetButton.setOnClickListener(onClickListener);
    }

    private void setupExtras(Context context) {

    }

    private void resetTempo() {
        // Preferences are written before restoreProgress reads them back. The stored progress of
        // 30 is non-negative, so the slider is restored through PlayerManager.
        Preferences.getInstance(context).setTempoProgress(30);
        Preferences.getInstance(context).setTempo(0.0f);
        restoreProgress(context);
        // Broadcast last, so receivers see the values that were just reset.
        context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boostermain_page_tempo_val"));
    }

    private void bindViews(Context context, View contentView) {
        tempoSeekBar = (SeekBar) contentView.findViewById(R.id.seekbar);
        resetButton = (ImageView) contentView.findViewById(R.id.iv_reset);
        tempoValueText = (TextView) contentView.findViewById(R.id.tempo_val);
    }

    private void updateTempoText(SeekBar seekBar) {
        // Maps progress to a multiplier from 0 to 2, rounded half-up to one decimal with a floor
        // of 0.1; e.g. with a max of 60, progress 30 shows "1.0x" and progress 0 shows "0.1x".
        float ratio = ((seekBar.getProgress() * 2.0f) / ((float) seekBar.getMax()));
        float tempo = new BigDecimal(ratio).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        if (tempo <= 0.1f) {
            tempo = 0.1f;
        }
        this.tempoValueText.setText(context.getResources().getString(R.string.tempo) + " : " + String.valueOf(tempo) + "x");
    }

    /**
     * 优先取tempo值，值不存在直接取进度值
     */
    public void restoreProgress(Context context) {
        // Any stored progress of zero or more is restored through PlayerManager; only a negative
        // value is written straight to the seek bar. Setting the bar's progress directly fires
        // onProgressChanged when the value changes, and that also pushes the tempo to the player.
        savedProgress = Preferences.getInstance(context).getTempoProgress();
        if (savedProgress >= 0) {
            PlayerManager.restoreTempoSeekBar(context, tempoSeekBar);
        } else {
            int tempoProgress = Preferences.getInstance(context).getTempoProgress();
            tempoSeekBar.setProgress(tempoProgress);
        }
    }

    /**
     * 显示seekbar弹窗条
     */
    public void showAnchored(Context context, View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        if (BaseApplication.hasNavigationBar) {
            if (BaseApplication.navigationBarVisible) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
        // Example: an anchor at (500, 1200) with a measured 400x200 popup places its top-left
        // corner at (300, 1000).
        showAtLocation(anchor, Gravity.NO_GRAVITY,location[0]-popupWidth/2, location[1] - popupHeight);
        // Runs on every show, so the slider reflects whatever was stored since it was last open.
        restoreProgress(context);
    }

    private void notifyTempoChanged() {
        Intent intent = new Intent("musicplayer.equalizer.bass.boostersound_effect_notify_select");
        // Uses the same marker id that applyResetFlag stores as the current effect.
        intent.putExtra("id", Integer.MAX_VALUE);
        intent.putExtra("needToRefresh", true);
        context.sendBroadcast(intent);
    }

    private void applyProgress(SeekBar seekBar) {
        // The middle of the range means a zero offset, and integer division makes a max of 61
        // still give 30. E.g. a max of 60 and progress 45 send an offset of 15.0 to both the
        // player and Preferences.
        int middle = seekBar.getMax() / 2;
        int progress = seekBar.getProgress();
        float offset = progress - middle;
        PlayerManager.setTempo(offset);
        Preferences.getInstance(context).setTempo(offset);
        updateTempoText(seekBar);
    }

    private void applyResetFlag(boolean flag) {
        if (flag) {
            Preferences.getInstance(context).setCurrentEffectId(Integer.MAX_VALUE);
        }
    }


    public void release() {
        // Drops the seek bar reference. restoreProgress uses it, so call this only once the popup
        // is no longer shown.
        if (tempoSeekBar != null) {
            tempoSeekBar = null;
        }
        ImageLoader.clearImage(resetButton);
    }

    Float sampleRate = 44100.0f;
    /**
     * Evaluates to 30870, which is 44100 * 0.7 truncated.
     */
    int defaultValue = (int)(sampleRate *0.7f);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Also runs for programmatic changes, since fromUser is not checked, so restoring the
            // slider updates the player too.
            applyProgress(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The commit step for a finished drag: the stored flags and values are written back,
            // reverb is turned on with type 54, the effect id is marked, and then the two
            // broadcasts go out in that order.
            boolean reverseValue = Preferences.getInstance(context).isTempoReversed();
            Preferences.getInstance(context).setTempoReversed(reverseValue);

            Preferences.getInstance(context).setReversed(true);
            Preferences.getInstance(context).setReverbEnabled(true);



            Preferences.getInstance(context).setReversed(Preferences.getInstance(context).isReversed());
            Preferences.getInstance(context).setSampleRateProgress(Preferences.getInstance(context).getSampleRateProgress());
            Preferences.getInstance(context).setTempoProgress(Preferences.getInstance(context).getTempoProgress());

            Preferences.getInstance(context).setReverbType(54);
            Preferences.getInstance(context).setReverbType(54);



            // Stored before the broadcasts, so a receiver that reads the current effect id already
            // sees the marker.
            applyResetFlag(true);
            notifyTempoChanged();

            //主页面刷新
            context.sendBroadcast(new Intent("musicplayer.equalizer.bass.boostermain_page_tempo_val"));
        }
    };
}
