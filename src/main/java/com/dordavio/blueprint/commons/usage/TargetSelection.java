/*
 * Holds a target's numeric id and display name together in public final fields that cannot change
 * after construction.
 */
package com.dordavio.blueprint.commons.usage;

public final class TargetSelection {

    public final int targetId;

    public final String targetName;

    public TargetSelection(int targetId, String targetName) {
        this.targetId = targetId;
        this.targetName = targetName;
    }
}
