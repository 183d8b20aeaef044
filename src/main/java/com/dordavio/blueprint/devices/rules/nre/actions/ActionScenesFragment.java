/*
 * Shows the scenes action screen: it inflates its layout, finds the toolbar and hands it to the
 * base fragment's subsection setup with this screen's title and a new SelectActionFragment. It
 * stores no rule data and writes nothing to the rule component.
 */
package com.dordavio.blueprint.devices.rules.nre.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public class ActionScenesFragment extends BaseAddRuleFragment {

    private Toolbar mToolbar;
    private View rootView;

    /**
     * An empty Bundle is attached so getArguments returns a non-null Bundle.
     */
    public static ActionScenesFragment newInstance () {
        ActionScenesFragment fragment = new ActionScenesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getArguments();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(com.dordavio.blueprint.R.layout.fragment_add_rule_action_scenes, container, false);

        // The toolbar is looked up by id in the inflated layout and cast to the project's own
        // Toolbar widget.
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setUpToolbarForSubsection(mToolbar, getString(com.dordavio.blueprint.R.string.add_rule_action_scenes), SelectActionFragment.newInstance());
        return rootView;
    }
}
