/*
 * Maps door-lock mode byte values to named modes. byVal returns UNKNOWN (0xFE) for any value that
 * is not listed, so it never returns null, and byVal(0x10) gives UNKNOWN.
 */
package com.dordavio.blueprint.mqttdevices.zwave.bindings.door;

public enum LockMode {
    UNSECURED(0x00),
    UNSECURED_WITH_TIMEOUT(0x01),
    UNSECURED_FOR_INSIDE(0x02),
    UNSECURED_FOR_INSIDE_WITH_TIMEOUT(0x03),
    UNSECURED_FOR_OUTSIDE(0x20),
    UNSECURED_FOR_OUTSIDE_WITH_TIMEOUT(0x21),
    UNKNOWN(0xFE),
    SECURED(0xFF);

    int mode;

    LockMode(int mode) {
        this.mode = mode;
    }

    public int getId() {
        return mode;
    }

    public static LockMode byVal(int value) {
        for (LockMode mode : LockMode.values()) {
            if (mode.getId() == value) {
                return mode;
            }
        }

        return UNKNOWN;
    }
}
