package android.support.v7.widget;

/**
 * Stand-in for recyclerview-v7's SimpleItemAnimator (not served here): the stand-in RecyclerView
 * animates nothing, so the setting is only kept.
 */
public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    private boolean supportsChangeAnimations = true;

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        this.supportsChangeAnimations = supportsChangeAnimations;
    }
}
