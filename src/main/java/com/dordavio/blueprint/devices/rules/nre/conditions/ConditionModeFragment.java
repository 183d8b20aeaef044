package com.dordavio.blueprint.devices.rules.nre.conditions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

/**
 * Screen for a mode condition. It only shows its layout and toolbar and never touches the rule
 * component.
 */
public class ConditionModeFragment extends BaseAddRuleFragment {

    private View rootView;
    private Toolbar mToolbar;

    /**
     * Arguments are set to an empty Bundle, and nothing reads values from it.
     */
    public static ConditionModeFragment newInstance() {
        ConditionModeFragment fragment = new ConditionModeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(com.dordavio.blueprint.R.layout.fragment_add_rule_condition_mode, container, false);

        //Initialize toolbar
        mToolbar = rootView.findViewById(R.id.toolbar);
        // The layout and string come from com.dordavio.blueprint.R, while the toolbar id comes
        // from the imported R. A new SelectConditionFragment goes to the toolbar setup.
        setUpToolbarForSubsection(mToolbar, getString(com.dordavio.blueprint.R.string.add_rule_condition_mode)
                , SelectConditionFragment.newInstance());

        return rootView;
    }
}
