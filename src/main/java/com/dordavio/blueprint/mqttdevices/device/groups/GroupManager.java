/*
 * Holds one process-wide list of Group objects. sharedManager creates it lazily, and the list is
 * filled either wholesale by setGroups or one group at a time by addGroup. Lookups scan the list
 * in order and return the first match or null, so they all tolerate a list that was never set.
 */
package com.dordavio.blueprint.mqttdevices.device.groups;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import java8.util.stream.StreamSupport;

public class GroupManager {
    private static GroupManager sInstance;

    /**
     * Stays null until setGroups or addGroup runs; setGroups stores the caller's list itself, so
     * later changes made here also show in that list.
     */
    private List<Group> mGroups = null;

    public static synchronized GroupManager sharedManager() {
        if (sInstance == null) {
            sInstance = new GroupManager();
        }
        return sInstance;
    }

    public void setGroups(List<Group> groups) {
        mGroups = groups;
    }

    public List<Group> getGroups() {
        return mGroups;
    }

    public void updateGroup(Group group) {
        if (mGroups == null || group == null) {
            return;
        }
        // Replaces by position, keeping list order; the match compares UUIDs, so the new object
        // need not equal the old one.
        Group old = StreamSupport.stream(mGroups).filter(g -> g.getUuid().equals(group.getUuid())).findFirst().orElse(null);
        if (old != null) {
            int idx = mGroups.indexOf(old);
            mGroups.set(idx, group);
        }
    }

    public Group getGroupByName(String name) {
        if (mGroups == null || name == null) {
            return null;
        }
        // Names compare case-insensitively, so "Kitchen" and "KITCHEN" match; a cached group with
        // a null name would make this lookup throw.
        return StreamSupport.stream(mGroups).filter(s -> s.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Group getGroupByUuid(UUID uuid) {
        if (mGroups == null || uuid == null) {
            return null;
        }
        return StreamSupport.stream(mGroups).filter(s -> s.getUuid().equals(uuid)).findFirst().orElse(null);
    }

    public Group getGroupByMember(UUID member) {

        if (mGroups == null || member == null) {
            return null;
        }

        for (Group group : mGroups) {
            if (group.getMembers() != null && StreamSupport.stream(group.getMembers()).anyMatch(uuid -> uuid.equals(member))) {
                return group;
            }
        }
        return null;
    }

    public void addGroup(Group group) {
        if (mGroups == null) {
            mGroups = new ArrayList<>();
        }

        // When no group shares the UUID or the name, both lookups return null and contains(null)
        // is false, so the group is appended. A match on either blocks the insert, for example a
        // new UUID named "kitchen" while "Kitchen" is cached.
        if(!mGroups.contains(getGroupByUuid(group.getUuid())) && !mGroups.contains(getGroupByName(group.getName()))){
            mGroups.add(group);
        }
    }

    public void removeGroup(Group group) {
        if (mGroups != null) {
            mGroups.remove(group);
        }
    }

    public void removeGroup(UUID groupUUID) {
        if (mGroups != null) {
            // An unknown UUID turns this into remove(null), which leaves the list as it is.
            mGroups.remove(getGroupByUuid(groupUUID));
        }
    }

}
