/*
 * Defines the Disaggregation contract: ten negative message codes from -1 down to -10, some Bundle
 * keys, a conversion from code to name and a debug flag for Contracts to dispatch to. Negative
 * values keep these codes apart from Dial's and Data's. Disaggregation is the first contract
 * checked by Contracts.getContractForMessage.
 */
package com.dordavio.blueprint.commons.messaging.contract;

import android.os.Bundle;

public class Disaggregation extends Contracts {

    // Disaggregation
    public static final int DATE_CHANGED_MSG = -1;
    public static final int GOT_IT_MSG = -2;
    /**
     * Same name as Data.MINUTES_FETCHED but a different value (-3 against 1008), so the two are
     * routed to different contracts.
     */
    public static final int MINUTES_FETCHED = -3;
    public static final int FRIDGE_DISAGGED = -4;
    public static final int TARGET_FETCHED = -5;
    public static final int NOTIFICATION_DISMISSED = -6;
    public static final int DEMAND_RESPONSE_EVENT_STATUS_CHANGED = -7;
    public static final int DEMAND_RESPONSE_EVENT_OPTED_IN = -8;
    public static final int ENERGY_BRIDGE_REQUEST_CARD_DISMISSED = -9;
    public static final int DEMAND_RESPONSE_EVENT_ACTED_UPON = -10;

    // Disaggregation Data
    public static final String TARGET_FUEL_TYPE = "target_fuel_type";
    public static final String EVENT_ID = "event_id";
    public static final String OPTED_IN = "optedIn";
    public static final String DATE = "date";
    /**
     * isDebuggable ANDs this with false, so it has no effect on the result.
     */
    private static final boolean DEBUG = false;
    public static final String FROM = "date_changed_from";

    /**
     * Lists all ten codes; a new code must be added here or Contracts will not find this contract
     * for it.
     */
    public static int[] getMessages() {

        return new int[]{
                DATE_CHANGED_MSG,
                GOT_IT_MSG,
                MINUTES_FETCHED,
                FRIDGE_DISAGGED,
                TARGET_FETCHED,
                NOTIFICATION_DISMISSED,
                DEMAND_RESPONSE_EVENT_STATUS_CHANGED,
                DEMAND_RESPONSE_EVENT_OPTED_IN,
                ENERGY_BRIDGE_REQUEST_CARD_DISMISSED,
                DEMAND_RESPONSE_EVENT_ACTED_UPON
        };
    }

    public static String msgToString(int msg) {

        return msgToString(msg, null);
    }

    /**
     * Only DEMAND_RESPONSE_EVENT_ACTED_UPON reads the bundle. The other listed codes return their
     * bare names, and unknown codes give "Not a valid message".
     */
    public static String msgToString(int msg, Bundle data) {

        switch (msg) {
            case DATE_CHANGED_MSG:
                return "DATE_CHANGED_MSG";
            case GOT_IT_MSG:
                return "GOT_IT_MSG";
            case MINUTES_FETCHED:
                return "MINUTES_FETCHED";
            case FRIDGE_DISAGGED:
                return "FRIDGE_DISAGGED";
            case TARGET_FETCHED:
                return "TARGET_FETCHED";
            case DEMAND_RESPONSE_EVENT_STATUS_CHANGED:
                return "DEMAND_RESPONSE_EVENT_STATUS_CHANGED";
            case NOTIFICATION_DISMISSED:
                return "NOTIFICATION_DISMISSED";
            case DEMAND_RESPONSE_EVENT_OPTED_IN:
                return "DEMAND_RESPONSE_EVENT_OPTED_IN";
            case ENERGY_BRIDGE_REQUEST_CARD_DISMISSED:
                return "ENERGY_BRIDGE_REQUEST_CARD_DISMISSED";
            case DEMAND_RESPONSE_EVENT_ACTED_UPON:
                String status = null;
                String id = null;
                // OPTED_IN is checked for presence before getBoolean, because getBoolean's false
                // default could not be told apart from a stored false. Without the key, no suffix
                // is added. Example: optedIn true and event_id 42 give
                // "DEMAND_RESPONSE_EVENT_ACTED_UPON - opted-in on 42"; with event_id absent, the
                // id is null and the text ends "on null".
                if (data != null && data.get(OPTED_IN) != null) {
                    status = (data.getBoolean(OPTED_IN, false)) ? "opted-in" : "opted-out";
                    id = (data.get(EVENT_ID) != null) ? String.valueOf(data.getInt(EVENT_ID, -1)) : null;
                }
                return "DEMAND_RESPONSE_EVENT_ACTED_UPON" + ((status != null) ?
                        (" - " + status + " on " + id) : "");
            default:
                return "Not a valid message";
        }
    }

    public static boolean isDebuggable() {

        return false && DEBUG;
    }
}
