/*
 * Holds the process-wide cache of groups that GroupCalls reads for lookups and writes after server
 * replies. sharedManager lazily creates the single instance and hands it out. The list stays null
 * until setGroups or addGroup supplies one, and every lookup returns null when the list or the key
 * is null. Lookups scan in list order and return the first match.
 */
package com.dordavio.mqtt.device.groups;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import java8.util.stream.StreamSupport;

public class GroupManager {
    private static GroupManager sInstance;
    /**
     * Null means no groups have been loaded yet, which is distinct from an empty list; addGroup
     * creates a list when none exists.
     */
    private List<Group> mGroups = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized GroupManager sharedManager() {
        if (sInstance == null) {
            sInstance = new GroupManager();
        }
        return sInstance;
    }

    public void setGroups(List<Group> groups) {
        // Stores the caller's list itself, so later changes made through this manager also change
        // that list.
        mGroups = groups;
    }

    public List<Group> getGroups() {
        return mGroups;
    }

    public void updateGroup(Group group) {
        if (mGroups == null || group == null) {
            return;
        }
        final Group groupUpdate = StreamSupport.stream(mGroups)
                .filter(x -> x.getUuid().equals(group.getUuid()))
                .findFirst()
                .orElse(null);

        if (groupUpdate != null) {
            // Replaces the entry in place, keeping the group's position; indexOf locates the
            // matched element again.
            mGroups.set(mGroups.indexOf(groupUpdate), group);
        }
    }

    public Group getGroupByName(String name) {
        if (mGroups == null || name == null) {
            return null;
        }
        // Name matching ignores case, e.g. "Kitchen" matches "KITCHEN".
        return StreamSupport.stream(mGroups)
                .filter(x -> (x.getName().equalsIgnoreCase(name)))
                .findFirst()
                .orElse(null);
    }

    public Group getGroupByUuid(final UUID uuid) {
        if (mGroups == null || uuid == null) {
            return null;
        }
        return StreamSupport.stream(mGroups)
                .filter(x -> (x.getUuid().equals(uuid)))
                .findFirst()
                .orElse(null);
    }

    public Group getGroupByMember(final UUID member) {
        if (mGroups == null || member == null) {
            return null;
        }
        Group group = null;
        // Returns the first group in list order that contains the member; groups with null member
        // lists are skipped.
        for (Group g : mGroups) {
            if (g.getMembers() == null) {
                continue;
            }

            boolean containsMember = StreamSupport.stream(g.getMembers())
                    .anyMatch(uuid -> uuid.equals(member));

            if (containsMember) {
                group = g;
                break;
            }
        }
        return group;
    }

    public void addGroup(final Group group) {
        if (mGroups == null) {
            mGroups = new ArrayList<>();
        }
        // Each lookup yields null when nothing matches, and contains(null) is then false for a
        // list without nulls. So the group is added only if neither its uuid nor its name
        // (ignoring case) is already present.
        if (!mGroups.contains(getGroupByUuid(group.getUuid()))
                && !mGroups.contains(getGroupByName(group.getName()))) {
            mGroups.add(group);
        }
    }

    public void removeGroup(final Group group) {
        if (mGroups == null) {
            return;
        }
        mGroups.remove(group);
    }

    public void removeGroup(final UUID uuid) {
        if (mGroups == null) {
            return;
        }
        // An unknown uuid makes the lookup return null, and remove(null) leaves a list without
        // null entries unchanged.
        mGroups.remove(getGroupByUuid(uuid));
    }
}
