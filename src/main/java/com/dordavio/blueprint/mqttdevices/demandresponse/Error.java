/*
 * Lists the error codes a device can report for demand/response changes, each paired with a fixed
 * message; lookup turns a received code back into its constant.
 */
package com.dordavio.blueprint.mqttdevices.demandresponse;

/**
 * All the possible errors to be received when making changes to a device's DR state.
 */
public enum Error {
    UUID_UNKNOWN                    (1, "The uuid of the device is unknown"),
    UUID_ALREADY_ENLISTED           (2, "The device with the uuid is already enlisted"),
    INVALID_PARAMS                  (3, "Invalid parameters"),
    NETWORK_TX_FAILURE              (4, "Transmission failed at the network/protocol level"),
    SERIAL_REQUEST_FAILURE          (5, "Request failed at the serial/uart or bus level"),
    TIME_OUT                        (6, "The request timed out"),
    ALREADY_EXPIRED                 (7, "The demand/response period expired before enlisting as specified by the duration parameter")
    ;

    private int code;
    private String description;

    private Error(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Scans the constants in declaration order and compares codes. Codes 1 to 7 are each used
     * once, so lookup(6) gives TIME_OUT, while 0, 8 or any other int gives null, which callers
     * must handle before calling getDescription.
     */
    public static Error lookup(int code) {
        for(Error s : Error.values()) {
            // found a match
            if (s.getCode() == code) {
                return s;
            }
        }
        // lookup failed
        return null;
    }

}
