/*
 * Maps device online states to integer codes and back, and parses status names from text;
 * unrecognized input yields LOADING for names and null for codes.
 */
package com.dordavio.blueprint.mqtt.energybridge;

import android.util.SparseArray;

public enum OnlineStatus {
    LOADING(-1),
    OFFLINE(0),
    PENDING(1),
    WAITING_FOR_DEMAND(2),
    ONLINE(3)
    ;

    private static final SparseArray<OnlineStatus> valueToStatus = new SparseArray<>();

    static {
        for (final OnlineStatus status : OnlineStatus.values()) {
            valueToStatus.put(status.getInternalValue(), status);
        }
    }

    private final int internalValue;

    OnlineStatus(final int internalValue) {
        this.internalValue = internalValue;
    }

    /**
     * Returns null for a code with no constant, e.g. 7, because SparseArray.get yields null for an
     * absent key.
     */
    public static OnlineStatus fromInt(final int value) {
        return valueToStatus.get(value);
    }

    public static OnlineStatus fromName(final String statusName) {
        if (statusName != null) {
            // Lowercased first, so "ONLINE" matches; WAITING_FOR_DEMAND has no name case here and,
            // like a null name, ends at LOADING.
            switch (statusName.toLowerCase()) {
                case "online":
                    return OnlineStatus.ONLINE;
                case "offline":
                    return OnlineStatus.OFFLINE;
                case "pending":
                    return OnlineStatus.PENDING;
            }
        }
        return OnlineStatus.LOADING;
    }

    public int getInternalValue() {
        return internalValue;
    }
}
