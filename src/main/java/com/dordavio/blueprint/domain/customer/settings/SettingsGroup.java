/*
 * Settings tree whose node holds a title and a list of groupings. Each grouping is either a nested
 * group or a section of Settings. The counting methods walk this tree recursively, each overload
 * handling one node kind, to total the enabled or all settings.
 */
package com.dordavio.blueprint.domain.customer.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import java8.util.stream.StreamSupport;

public class SettingsGroup implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("settings")
    private List<SettingsGrouping> settings;

    /**
     * Not set by SettingsGroupTypeAdapter, so it stays 0 until `setOrder` is called.
     */
    private int order;

    SettingsGroup(String title, List<SettingsGrouping> settings) {
        this.title = title;
        this.settings = settings;
    }

    public String getTitle() {
        return title;
    }

    public List<SettingsGrouping> getGroupings() {
        return settings;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    /**
     * The one-element array lets the lambda add to a counter, since captured locals must be
     * effectively final. A null grouping list gives 0. Example: a section with 3 settings, 2 on,
     * plus a nested group whose section has 1 on, gives 3.
     */
    public int getEnabledCount() {
        final int[] count = { 0 };
        if (getGroupings() != null) {
            StreamSupport.stream(getGroupings()).forEach(leaf -> {
                if (leaf.getGroup() != null) {
                    count[0] += getEnabledCount(leaf.getGroup());
                } else {
                    count[0] += getEnabledCount(leaf.getSection());
                }
            });
        }
        return count[0];
    }

    /**
     * The nested group's list is streamed without a null check. Groupings holding neither a group
     * nor a section add nothing.
     */
    private int getEnabledCount(SettingsGroup userSetGroup) {
        final int[] count = { 0 };
        StreamSupport.stream(userSetGroup.getGroupings()).forEach(leaf -> {
            if (leaf.getGroup() != null) {
                count[0] += getEnabledCount(leaf.getGroup());
            } else if (leaf.getSection() != null) {
                count[0] += getEnabledCount(leaf.getSection());
            }
        });
        return count[0];
    }

    /**
     * Counts settings whose `isEnabled` is true.
     */
    private int getEnabledCount(SettingsSection userSetSection) {
        final int[] count = { 0 };
        StreamSupport.stream(userSetSection.getSettings()).forEach(s -> {
            if (s.isEnabled()) {
                count[0]++;
            }
        });
        return count[0];
    }

    /**
     * Counts every setting regardless of state. It returns 0 for a null list and skips groupings
     * that hold neither kind.
     */
    public int getSettingsCount() {
        final int[] count = { 0 };
        if (getGroupings() != null) {
            StreamSupport.stream(getGroupings()).forEach(leaf -> {
                if (leaf.getGroup() != null) {
                    count[0] += getSettingsCount(leaf.getGroup());
                } else if (leaf.getSection() != null) {
                    count[0] += getSettingsCount(leaf.getSection());
                }
            });
        }
        return count[0];
    }

    private int getSettingsCount(SettingsGroup userSetGroup) {
        final int[] count = { 0 };
        StreamSupport.stream(userSetGroup.getGroupings()).forEach(leaf -> {
            if (leaf.getGroup() != null) {
                count[0] += getSettingsCount(leaf.getGroup());
            } else if (leaf.getSection() != null) {
                count[0] += getSettingsCount(leaf.getSection());
            }
        });
        return count[0];
    }

    /**
     * Total is just the section's list size.
     */
    private int getSettingsCount(SettingsSection userSetSection) {
        return userSetSection.getSettings().size();
    }
}
