package fenvaro.music.player.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the library pages: the loaded flag, the load hook that runs when the page is shown, the
 * grid/list switch that the library's menu calls, and getContext(), which support-v4 r7 lacks.
 */
public abstract class BaseFragment extends Fragment {
    /** Set once the page has its data; cleared to make the next load hook load again. */
    protected boolean loaded;

    /** Loads the page's data unless it is loaded; pages also call it when their view is made. */
    public abstract void loadData();

    /** Shows the page as a grid (0) or a list (1) and keeps the choice; pages without it ignore it. */
    public void setLayoutMode(int mode) {
    }

    /** A page of the pager that comes into view loads its data. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists. In that case the page's own call from
        // onCreateView does the load.
        if (isVisibleToUser && getView() != null) {
            loadData();
        }
    }

    /**
     * Returns null once the fragment is detached, the same as getActivity().
     */
    public Context getContext() {
        return getActivity();
    }
}
