/*
 * Enumerates the Zigbee association, binding and meter-link states, each with an int code, and
 * maps codes back to constants through a lookup table built once when the enum loads.
 */
package com.dordavio.blueprint.devices.model.energybridge.stateful;

import android.util.SparseArray;

public enum ZigbeeState {
    UNKNOWN(-1),

    //need to associate device to meter
    NOT_JOINED_ZIGBEE(0),

    //waiting binding
    BIND_PENDING(1),
    //failed to send binding request
    BIND_REQUEST_FAILURE(2),
    //binding error
    BIND_ERROR(3),

    /**
     * The meter-link codes here run 4–6, one higher than in AMRState, so a code must be decoded
     * with the enum it came from.
     */
    METER_CONNECTED(4),
    METER_CONNECTION_POOR(5),
    METER_CONNECTION_LOST(6),
    ;

    private static final SparseArray<ZigbeeState> valueToStatus = new SparseArray<>();
    static {
        for (ZigbeeState f: ZigbeeState.values()) {
            valueToStatus.put(f.getInternalValue(), f);
        }
    }

    private final int internalValue;

    ZigbeeState(int internalValue) {
        this.internalValue = internalValue;
    }

    public static ZigbeeState fromInt(int intValue) {
        // Unmapped codes such as 7 return null, since SparseArray.get yields null for a missing
        // key.
        return valueToStatus.get(intValue);
    }

    public int getInternalValue() {
        return internalValue;
    }
}
