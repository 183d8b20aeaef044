/*
 * Keeps the app's rule lists in memory in one shared instance, with one list for each of the type
 * strings "rule", "smart_action" and "smart_notification", plus schedule lists keyed by device
 * UUID. Every getter, setter and mutator picks its list with a switch on the type string.
 * Unrecognised types change nothing, and the getters return an empty list or null for them. Lists
 * are held and returned by reference, so callers that change a returned list change the manager's
 * state. Schedules are reached only through the device-UUID methods and the "thermostat_schedule"
 * case of updateRule.
 */
package com.dordavio.blueprint.devices.rules.nre.models;

import com.dordavio.blueprint.domain.customer.Site;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class RulesManager {

    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static RulesManager sInstance;

    private List<Rule> mRules = new ArrayList<>();
    private List<Rule> mSmartActions = new ArrayList<>();
    private List<Rule> mSmartNotifications = new ArrayList<>();
    /**
     * Each entry holds the schedule rules of one device, looked up by that device's UUID.
     */
    private HashMap<UUID, List<Rule>> mSchedules = new HashMap<>();

    public static RulesManager getInstance() {
        if (sInstance == null) {
            sInstance = new RulesManager();
        }
        return sInstance;
    }

    /**
     * Uses the "rule" list by default.
     */
    public List<Rule> getRules() {
        return getRules("rule");
    }

    /**
     * Returns the stored list itself, so edits to it persist. For an unknown type it returns a new
     * empty list that is never stored, so adding to that list has no lasting effect.
     */
    public List<Rule> getRules(String rulesType) {
        switch (rulesType) {
            case "rule":
                return mRules;
            case "smart_action":
                return mSmartActions;
            case "smart_notification":
                return mSmartNotifications;
            default:
                return new ArrayList<>();
        }
    }

    /**
     * For a device with no entry it returns a new empty list that is not put in the map;
     * setScheduleForDevice is needed to register one.
     */
    public List<Rule> getScheduleForDevice(UUID deviceUuid) {
        if (mSchedules.containsKey(deviceUuid)) {
            return mSchedules.get(deviceUuid);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Stores the given list reference, not a copy. An unknown type leaves every list unchanged.
     */
    public void setRules(List<Rule> rulesList, String rulesType) {
        switch (rulesType) {
            case "rule":
                mRules = rulesList;
                break;
            case "smart_action":
                mSmartActions = rulesList;
                break;
            case "smart_notification":
                mSmartNotifications = rulesList;
                break;
        }
    }

    public void setScheduleForDevice(UUID deviceUuid, List<Rule> ruleList) {
        mSchedules.put(deviceUuid, ruleList);
    }

    /**
     * Uses List.contains, so Rule.equals decides duplicates; adding an equal rule twice leaves one
     * entry. Unknown types are ignored.
     */
    public void addRule(Rule rule, String rulesType) {
        switch (rulesType) {
            case "rule":
                if (!mRules.contains(rule)) {
                    mRules.add(rule);
                }
                break;
            case "smart_action":
                if (!mSmartActions.contains(rule)) {
                    mSmartActions.add(rule);
                }
                break;
            case "smart_notification":
                if (!mSmartNotifications.contains(rule)) {
                    mSmartNotifications.add(rule);
                }
                break;
        }
    }


    public void updateRule(Rule rule, String rulesType) {
        updateRule(rule, rulesType, null);
    }

    /**
     * Finds the slot by comparing getUuid rather than equals, so an edited copy of a stored rule
     * replaces it. The loop scans the whole list, so the last match wins. For example, [A(u1),
     * B(u2)] updated with B'(u2) sets index 1. When nothing matches, List.set receives -1 and
     * throws IndexOutOfBoundsException. deviceUuid is read only by the schedule case.
     */
    public void updateRule(Rule rule, String rulesType, UUID deviceUuid) {
        switch (rulesType) {
            case "rule":
                int indexRule = -1;
                for (int i = 0; i < mRules.size(); i++) {
                    if (mRules.get(i).getUuid().equals(rule.getUuid())) {
                        indexRule = i;
                    }
                }
                mRules.set(indexRule, rule);
                break;
            case "smart_action":
                int indexAction = -1;
                for (int i = 0; i < mSmartActions.size(); i++) {
                    if (mSmartActions.get(i).getUuid().equals(rule.getUuid())) {
                        indexAction = i;
                    }
                }
                mSmartActions.set(indexAction, rule);
                break;
            case "smart_notification":
                int indexNotification = -1;
                for (int i = 0; i < mSmartNotifications.size(); i++) {
                    if (mSmartNotifications.get(i).getUuid().equals(rule.getUuid())) {
                        indexNotification = i;
                    }
                }
                mSmartNotifications.set(indexNotification, rule);
                break;
            // Replaces the rule in place inside the device's schedule list, then stores that same
            // list reference under the device again.
            case "thermostat_schedule":
                List<Rule> scheduleList = mSchedules.get(deviceUuid);
                if (scheduleList != null) {
                    int index = -1;
                    for (int i = 0; i < scheduleList.size(); i++) {
                        if (scheduleList.get(i).getUuid().equals(rule.getUuid())) {
                            index = i;
                        }
                    }
                    scheduleList.set(index, rule);
                }
                mSchedules.put(deviceUuid, scheduleList);
                break;
        }
    }

    /**
     * List.remove drops only the first entry equal to the rule. A rule that is absent, or an
     * unknown type, is a no-op.
     */
    public void removeRule(Rule rule, String rulesType) {
        switch (rulesType) {
            case "rule":
                mRules.remove(rule);
                break;
            case "smart_action":
                mSmartActions.remove(rule);
                break;
            case "smart_notification":
                mSmartNotifications.remove(rule);
                break;
        }
    }

    /**
     * Does nothing when the device has no schedule entry.
     */
    public void removeScheduleForDevice(UUID deviceUuid) {
        if (mSchedules.containsKey(deviceUuid)) {
            mSchedules.remove(deviceUuid);
        }
    }

    /**
     * Keeps the rules for which Rule.isDeviceInvolved is true and drops equal duplicates with
     * distinct. The result is a new list, so editing it does not touch the stored rules. A null
     * list or an unknown type breaks out to the empty-list return.
     */
    public List<Rule> getRulesInvolvingDevice(Site site, UUID deviceUuid, String rulesType) {
        switch (rulesType) {
            case "rule":
                if (mRules != null) {
                    return StreamSupport.stream(mRules)
                            .filter(rule -> rule.isDeviceInvolved(site, deviceUuid))
                            .distinct()
                            .collect(Collectors.toList());
                }
                break;
            case "smart_action":
                if (mSmartActions != null) {
                    return StreamSupport.stream(mSmartActions)
                            .filter(rule -> rule.isDeviceInvolved(site, deviceUuid))
                            .distinct()
                            .collect(Collectors.toList());
                }
                break;
            case "smart_notification":
                if (mSmartNotifications != null) {
                    return StreamSupport.stream(mSmartNotifications)
                            .filter(rule -> rule.isDeviceInvolved(site, deviceUuid))
                            .distinct()
                            .collect(Collectors.toList());
                }
                break;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first rule whose UUID equals the one given. It returns null when no rule
     * matches, when the list is null, or when the type is unknown.
     */
    public Rule getRuleByUuid(UUID uuid, String rulesType) {
        switch (rulesType) {
            case "rule":
                if (mRules != null) {
                    return StreamSupport.stream(mRules)
                            .filter(rule -> rule.getUuid().equals(uuid))
                            .findFirst()
                            .orElse(null);
                }
                break;
            case "smart_action":
                if (mSmartActions != null) {
                    return StreamSupport.stream(mSmartActions)
                            .filter(rule -> rule.getUuid().equals(uuid))
                            .findFirst()
                            .orElse(null);
                }
                break;
            case "smart_notification":
                if (mSmartNotifications != null) {
                    return StreamSupport.stream(mSmartNotifications)
                            .filter(rule -> rule.getUuid().equals(uuid))
                            .findFirst()
                            .orElse(null);
                }
                break;
        }
        return null;
    }

}
