/*
 * A plain View subclass with no drawing or behaviour beyond View's own.
 */
package fenvaro.music.player.widget;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class EqualizerView extends View {
    public EqualizerView(Context context, AttributeSet attrs) { super(context, attrs); }
}
