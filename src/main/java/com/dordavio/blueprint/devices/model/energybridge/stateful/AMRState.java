/*
 * Enumerates the AMR join, sync and meter-link states, each with an int code, and maps codes back
 * to constants through a lookup table built once when the enum loads.
 */
package com.dordavio.blueprint.devices.model.energybridge.stateful;

import android.util.SparseArray;

public enum AMRState {
    UNKNOWN(-1),

    //need to join device to amr
    NOT_JOINED_AMR(0),

    //initial state joining amr request
    SYNC_PENDING(1),
    //joining amr failure
    SYNC_ERROR(2),

    METER_CONNECTED(3),
    METER_CONNECTION_POOR(4),
    METER_CONNECTION_LOST(5),
    ;

    /**
     * Filled in the static block from values(), so it holds every constant keyed by its code.
     */
    private static final SparseArray<AMRState> valueToStatus = new SparseArray<>();
    static {
        for (AMRState f: AMRState.values()) {
            valueToStatus.put(f.getInternalValue(), f);
        }
    }

    private final int internalValue;

    AMRState(int internalValue) {
        this.internalValue = internalValue;
    }

    public static AMRState fromInt(int intValue) {
        // SparseArray.get returns null for a missing key, so fromInt(4) gives
        // METER_CONNECTION_POOR but fromInt(7) gives null.
        return valueToStatus.get(intValue);
    }

    public int getInternalValue() {
        return internalValue;
    }
}
