package com.dordavio.blueprint.devices.rules.nre.interfaces;

import androidx.fragment.app.Fragment;

import com.dordavio.blueprint.devices.rules.nre.RuleComponent;

import java.util.ArrayList;

/**
 * Callbacks from the add-rule fragments to their host.
 */
public interface AddRuleFragmentInterface {

    /**
     * On action added.
     *
     * @param ruleComponent the rule component
     */
    void onActionAdded(RuleComponent ruleComponent);

    /**
     * On condition added.
     *
     * @param ruleComponent the rule component
     */
    void onConditionAdded(RuleComponent ruleComponent);

    /**
     * Gets conditions.
     *
     * @return the conditions
     */
    ArrayList<RuleComponent> getConditionsComponentList();

    /**
     * Sets current rule component.
     *
     * @param ruleComponent the rule component
     */
    void setCurrentRuleComponent(RuleComponent ruleComponent);

    /**
     * Gets current rule component.
     *
     * @return the current rule component
     */
    RuleComponent getCurrentRuleComponent();

    /**
     * On show fragment.
     *
     * @param nextFragment the next fragment
     */
    void onShowFragment(Fragment nextFragment);

    /**
     * On dismiss popup.
     */
    void onDismissPopup();

    /**
     * On interface reference updated.
     *
     * @param componentListChangeListener the component list change listener
     */
    void onInterfaceReferenceUpdated(ComponentListChangeListener componentListChangeListener);
}
