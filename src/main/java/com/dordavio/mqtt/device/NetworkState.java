/*
 * Gson-mapped record of a device's network state change: a uuid string, previous and new state
 * codes, and the Device itself. The getters turn the raw ints into State values through
 * State.byValue and parse the uuid into a java.util.UUID on every call.
 */
package com.dordavio.mqtt.device;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class NetworkState {
    @SerializedName("device")
    private Device device;
    @SerializedName("newState")
    private int newState;
    @SerializedName("previousState")
    private int previousState;
    @SerializedName("device_uuid")
    private String uuid;

    public enum State {
        EXCLUDED_UNKNOWN(0),
        INCLUDED(5),
        INTERROGATED(10),
        CONFIGURED(15);
        
        private int state;

        private State(int val) {
            this.state = val;
        }

        public int getVal() {
            return this.state;
        }

        /**
         * Linear scan of the four constants; a code matching none of them, for example 7, falls
         * back to EXCLUDED_UNKNOWN rather than null.
         */
        public static State byValue(int value) {
            State[] states = values();
            int length = states.length;
            for (int i = 0; i < length; i++) {
                State e = states[i];
                if (e.getVal() == value) {
                    return e;
                }
            }
            return EXCLUDED_UNKNOWN;
        }
    }

    NetworkState(String uuid, int previousState, int newState, Device device) {
        this.uuid = uuid;
        this.previousState = previousState;
        this.newState = newState;
        this.device = device;
    }

    /**
     * Parses on each call, so a malformed or null uuid string makes UUID.fromString throw here.
     */
    public UUID getDeviceUuid() {
        return UUID.fromString(this.uuid);
    }

    public State getPreviousState() {
        return State.byValue(this.previousState);
    }

    public State getNewState() {
        return State.byValue(this.newState);
    }

    public Device getDeviceAssociated() {
        return this.device;
    }
}
