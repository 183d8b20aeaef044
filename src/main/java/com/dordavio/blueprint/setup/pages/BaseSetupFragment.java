package com.dordavio.blueprint.setup.pages;

import com.dordavio.blueprint.util.OnBackPressedListener;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Base of the setup pages. The hosting activity calls {@link #jumpTo(boolean)} when the page is
 * shown; the page then does its task in {@link #tryResume(boolean)}.
 */
public abstract class BaseSetupFragment extends RxFragment implements OnBackPressedListener {

    /**
     * Called by the host when this page is selected.
     * @param updateUi whether the host asked the page to refresh its views.
     */
    public void jumpTo(boolean updateUi) {
        tryResume(canResume());
    }

    /**
     * Does the page's current task.
     * @param resume true when the page is shown and can act.
     */
    public void tryResume(boolean resume) {
    }

    /** True while the page is attached with its views in place. */
    public boolean canResume() {
        return isAdded() && getView() != null;
    }

    public boolean isAttached() {
        return getActivity() != null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
