/*
 * Base for project-card screens: it finds the navigator when attached, first from the hosting
 * activity and otherwise from the parent fragment. On every resume it reports itself to that
 * navigator, so the host can set the toolbar from getToolbarTitle.
 */
package com.dordavio.blueprint.projectcards;

import android.content.Context;

import com.dordavio.blueprint.BaseFragment;
import com.dordavio.blueprint.projectcards.common.ProjectCardNavigator;

public abstract class ProjectCardFragment extends BaseFragment {

    private ProjectCardNavigator mNavigator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mNavigator = (ProjectCardNavigator) context;
        } catch (ClassCastException e) {
            //Fall back to the parent fragment as the navigator
            try {
                mNavigator = (ProjectCardNavigator) getParentFragment();
            } catch (ClassCastException e1) {
                throw new RuntimeException("Activity or parent Fragment must implement ProjectCardNavigator interface");
            }
        }
    }

    @Override
    public void tryResume(boolean isResumed) {
        super.tryResume(isResumed);
        if (isResumed) {
            // Subclasses that call super first get their toolbar title set before they run their
            // own resume work.
            navigator().onNavigation(this);
        }
    }

    protected ProjectCardNavigator navigator() {
        return mNavigator;
    }

    public abstract String getToolbarTitle();
}
