package com.dordavio.blueprint.mqttdevices.device;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * Whenever a device's state changes, an object is sent with the new state. This contains the new {@link State} that
 * the {@link Device} has changed to, the {@link State} it was previously in. It also contains a {@link Device} object
 * with the associated new or updated device attached to the {@link State}.
 **/
public class NetworkState {
    /** Identifies the {@link Device} by its' {@link UUID} in a string format. */
    @SerializedName("device_uuid")
    private String uuid;
    /** The previously known {@link State}. The value before it was modified. */
    @SerializedName("previousState")
    private int previousState;
    /** The new, current {@link State} of the {@link Device}. */
    @SerializedName("newState")
    private int newState;
    /** If the status (new or following update) of the {@link Device} contains the device info, it is in this value. */
    @SerializedName("device")
    private Device device;


    /**
     * The constructor for a {@code NetworkState}.
     * @param uuid the uuid of the device.
     * @param previousState the previous state.
     * @param newState the new state.
     * @param device the known {@code Device} object with the information attached to the device.
     */
    NetworkState(String uuid, int previousState, int newState, Device device) {
        // All four values are stored as given; the constructor checks none of them and converts
        // nothing.
        this.uuid = uuid;
        this.previousState = previousState;
        this.newState = newState;
        this.device = device;
    }

    /**
     * Gets the {@link UUID} of the device this state belongs to.
     */
    public UUID getDeviceUuid() {
        // The string is parsed on every call. A malformed uuid throws IllegalArgumentException,
        // and a null one throws NullPointerException.
        return UUID.fromString(uuid);
    }

    /**
     * Gets the previous {@link State} of the device.
     */
    public State getPreviousState() {
        // An unrecognised raw value comes back as EXCLUDED_UNKNOWN, so it cannot be told apart
        // from a real 0.
        return State.byValue(previousState);
    }

    /**
     * Gets the current {@link State} of the device.
     */
    public State getNewState() {
        return State.byValue(newState);
    }

    /**
     * Gets the {@link Device} object associated with this state, if available. This object may be null.
     */
    public Device getDeviceAssociated() {
        return device;
    }

    /**
     * Gets the associated device state.
     */
    public enum State {
        /**
         * Failure states are negative and progress states rise in steps of 5; byValue needs each
         * value to be unique.
         */
        DEVICE_FACTORY_FAIL     (-100),
        EXISTING_DEVICE         (-50),
        EXCLUDED_UNKNOWN        (0),
        INCLUDED                (5),
        INTERROGATED            (10),
        CONFIGURED              (15)
        ;

        private int state;

        private State(int state) {
            this.state = state;
        }

        public int getVal() {
            return state;
        }

        /**
         * This is a linear scan with a fallback rather than null: byValue(7) returns
         * EXCLUDED_UNKNOWN.
         */
        public static State byValue(int val) {
            for(State c : values()) {
                if(c.getVal() == val) {
                    return c;
                }
            }
            return EXCLUDED_UNKNOWN;
        }
    }
}
