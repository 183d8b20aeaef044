/*
 * Inflates the plugs condition screen and sets up its toolbar through the BaseAddRuleFragment
 * helper, with the plugs title and a new SelectConditionFragment. The screen keeps no rule
 * component state.
 */
package com.dordavio.blueprint.devices.rules.nre.conditions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public class ConditionDevicePlugsFragment extends BaseAddRuleFragment {

    private View rootView;
    private Toolbar mToolbar;

    /**
     * Sets an empty Bundle as the arguments, so getArguments() is non-null.
     */
    public static ConditionDevicePlugsFragment newInstance() {
        ConditionDevicePlugsFragment fragment = new ConditionDevicePlugsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        // The layout and string come from com.dordavio.blueprint.R, but the toolbar id comes from
        // the imported com.dteenergy.insight.R.
        rootView = inflater.inflate(com.dordavio.blueprint.R.layout.fragment_add_rule_condition_device_plugs, container, false);
        mToolbar = rootView.findViewById(R.id.toolbar);
        setUpToolbarForSubsection(mToolbar,
                getString(com.dordavio.blueprint.R.string.add_rule_condition_device_plugs), SelectConditionFragment.newInstance());

        return rootView;
    }
}
