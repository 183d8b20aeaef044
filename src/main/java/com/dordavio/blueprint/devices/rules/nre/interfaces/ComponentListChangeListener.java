package com.dordavio.blueprint.devices.rules.nre.interfaces;

import com.dordavio.blueprint.devices.rules.nre.RuleComponent;

import java.util.List;

/**
 * Listener for changes to the condition and action component lists.
 */
public interface ComponentListChangeListener {

    /**
     * On condition component list updated.
     *
     * @param conditionComponentList the condition component list
     */
    void onConditionComponentListUpdated(List<RuleComponent> conditionComponentList);

    /**
     * On action component list updated.
     *
     * @param actionComponentList the action component list
     */
    void onActionComponentListUpdated(List<RuleComponent> actionComponentList);

}
