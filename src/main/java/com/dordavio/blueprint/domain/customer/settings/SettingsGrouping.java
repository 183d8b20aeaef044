/*
 * One child slot of a SettingsGroup holding either a nested group or a section. Each constructor
 * fills one field and leaves the other null, and SettingsGroup relies on that null to pick which
 * branch to recurse into.
 */
package com.dordavio.blueprint.domain.customer.settings;

import java.io.Serializable;

public class SettingsGrouping implements Serializable {

    private SettingsGroup group;
    private SettingsSection section;

    SettingsGrouping(SettingsGroup group) {
        this.group = group;
    }

    SettingsGrouping(SettingsSection section) {
        this.section = section;
    }

    public SettingsGroup getGroup() {
        return group;
    }

    public SettingsSection getSection() {
        return section;
    }
}
