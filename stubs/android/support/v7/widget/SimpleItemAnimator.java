package android.support.v7.widget;

/**
 * Stand-in for recyclerview-v7's SimpleItemAnimator (not served here): the stand-in RecyclerView
 * animates nothing, so the setting has no effect.
 */
public abstract class SimpleItemAnimator {

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
    }
}
