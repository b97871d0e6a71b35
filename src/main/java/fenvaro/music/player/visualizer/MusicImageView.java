/*
 * Image view that builds a rotation animator on creation, whichever constructor is used. The
 * animator loops forever at a steady rate and restarts from 0 degrees each cycle. Starting,
 * pausing or ending it is not done here.
 */
package fenvaro.music.player.visualizer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class MusicImageView extends AppCompatImageView {
    private ObjectAnimator rotationAnimator;
    private int speed;

    public MusicImageView(Context context) {
        super(context);
        initAnimator();
    }

    public MusicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public MusicImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    private void initAnimator(){
        speed = 3;
        // Animates this view's rotation property from 0 to 360 degrees over 60000 ms, which is 6
        // degrees per second, one full turn per minute.
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        rotationAnimator.setDuration(60000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }
}
