/*
 * Defines the Data contract: message codes 1000 to 1024, the Bundle keys that go with some of
 * them, and a conversion from code to text. getMessages is the list that
 * Contracts.getContractForMessage searches, so a code left out of it is never routed here, even if
 * msgToString handles it. msgToString switches on the code. For codes that carry a bundle, it
 * reads the matching keys and appends their values to the constant's name.
 */
package com.dordavio.blueprint.commons.messaging.contract;

import android.os.Bundle;

import com.dordavio.blueprint.commons.utils.DateUtil;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

public class Data extends Contracts {

    // Std Message Structure
    public static final int APP_TO_FOREGROUND = 1000;
    /**
     * Codes run consecutively from 1000. A new one needs a value that no other contract's
     * getMessages returns, because Data is checked last and any earlier contract listing the same
     * value would win.
     */
    public static final int DEVICE_METERING_DATA_FETCHED = 1001;
    public static final int DEVICE_LIST_PULLED = 1002;
    public static final int DEVICE_LIST_PULL_FAILED = 1003;
    public static final int DEVICE_LIST_PARSED = 1004;
    public static final int DEVICE_LIST_UPDATED = 1005;
    public static final int AMR_METER_HOURS_UPDATED = 1006;
    public static final int HISTORICAL_DATA_FETCHED = 1007;
    public static final int MINUTES_FETCHED = 1008;
    public static final int HOLDING_THERMOSTAT = 1009;
    public static final int DEVICE_UPDATED = 1010;
    public static final int NO_EB_FOR_REQUEST = 1011;
    public static final int CUSTOMER_RESPONSE_HANDLED = 1012;
    public static final int ONLINE_STATUS_CHANGED = 1013;
    public static final int NETWORK_CONNECTIVITY_CHANGED = 1014;
    public static final int GEOFENCE_TRANSITION = 1015;
    public static final int DR_EVENTS_UPDATED = 1016;
    public static final int EB_ADDED = 1017;
    public static final int EB_REMOVED = 1018;
    public static final int BILLING_CYCLE_FETCHED = 1019;
    public static final int CALCULATED_USAGE_RATE_UPDATED = 1020;
    public static final int REAL_TIME_FT_CHANGED = 1021;
    public static final int DATA_FOR_DAY_FETCHED = 1022;
    public static final int METERING_USAGE_FOR_DEVICE_FETCHED = 1023;
    public static final int METERING_USAGE_FOR_DEVICES_FETCHED = 1024;

    // Arguments for Call-backs with messages
    public static final String DEVICE_UPDATED_UUID = "device_updated_uuid";
    /**
     * Some keys serve several codes. DEVICE_UPDATED_UUID is read for both DEVICE_UPDATED and
     * METERING_USAGE_FOR_DEVICE_FETCHED, and the HISTORICAL_FETCHED keys are also read for
     * DATA_FOR_DAY_FETCHED.
     */
    public static final String DEVICE_UPDATED_UUID_LIST = "device_updated_uuid_list";
    public static final String MINUTES_FETCHED_EPOCH = "mf_epoch";
    public static final String MINUTES_FETCHED_TYPE = "mf_type";
    public static final String HISTORICAL_FETCHED_EPOCH_START = "hf_start";
    public static final String HISTORICAL_FETCHED_EPOCH_END = "hf_end";
    public static final String HISTORICAL_FETCHED_TYPE = "hf_type";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String PERIOD = "period";
    /**
     * Read by isDebuggable, which makes Data the one contract of the three that
     * Contracts.isContractDebuggable reports as debuggable.
     */
    private static final boolean DEBUG = true;
    public static final String CYCLE_TYPE = "cycle_type";
    public static final String CYCLE_YEAR = "cycle_year";
    public static final String CALCULATED_RATE_TYPE = "rate_type";
    public static final String CALCULATED_RATE_AMOUNT = "rate_amt";
    public static final String GEOFENCE_TRANSITION_EVENT = "fence_transition";
    public static final String GEOFENCE_DETAILS = "fence_details";
    public static final String NETWORK_CONNECTIVITY = "network_connectivity";

    /**
     * Returns a new array on each call. Only membership matters to the lookup, not order.
     */
    public static int[] getMessages() {

        return new int[]{
                APP_TO_FOREGROUND,
                DEVICE_METERING_DATA_FETCHED,
                DEVICE_LIST_PULLED,
                DEVICE_LIST_PULL_FAILED,
                DEVICE_LIST_PARSED,
                DEVICE_LIST_UPDATED,
                AMR_METER_HOURS_UPDATED,
                HISTORICAL_DATA_FETCHED,
                MINUTES_FETCHED,
                HOLDING_THERMOSTAT,
                DEVICE_UPDATED,
                NO_EB_FOR_REQUEST,
                CUSTOMER_RESPONSE_HANDLED,
                ONLINE_STATUS_CHANGED,
                NETWORK_CONNECTIVITY_CHANGED,
                GEOFENCE_TRANSITION,
                DR_EVENTS_UPDATED,
                EB_ADDED,
                EB_REMOVED,
                BILLING_CYCLE_FETCHED,
                CALCULATED_USAGE_RATE_UPDATED,
                REAL_TIME_FT_CHANGED,
                DATA_FOR_DAY_FETCHED,
                METERING_USAGE_FOR_DEVICE_FETCHED,
                METERING_USAGE_FOR_DEVICES_FETCHED
        };
    }

    /**
     * No-bundle overload, so every code prints only its bare name.
     */
    public static String msgToString(int msg) {

        return msgToString(msg, null);
    }

    /**
     * Unknown codes give "Not a valid message". The -1 and null defaults below hold only when data
     * itself is null. Bundle.getInt returns 0 for a missing key, so a bundle without the type key
     * still appends " - 0".
     */
    public static String msgToString(int msg, Bundle data) {

        switch (msg) {
            case APP_TO_FOREGROUND:
                return "APP_TO_FOREGROUND";
            case DEVICE_METERING_DATA_FETCHED:
                return "DEVICE_METERING_DATA_FETCHED";
            case DEVICE_LIST_PULLED:
                return "DEVICE_LIST_PULLED";
            case DEVICE_LIST_PULL_FAILED:
                return "DEVICE_LIST_PULL_FAILED";
            case DEVICE_LIST_PARSED:
                return "DEVICE_LIST_PARSED";
            case DEVICE_LIST_UPDATED:
                return "DEVICE_LIST_UPDATED";
            case AMR_METER_HOURS_UPDATED:
                return "AMR_METER_HOURS_UPDATED";
            case HISTORICAL_DATA_FETCHED:
                // Only the end epoch is shown, formatted with the pattern MM-YYYY; the start key
                // is not read. Example: type 2 with a non-null end date gives
                // "HISTORICAL_DATA_FETCHED - " plus the month-year, then " - 2".
                DateTime date = null;
                int type = -1;
                if (data != null) {
                    date = DateUtil.toDateTime(data.getLong(HISTORICAL_FETCHED_EPOCH_END));
                    type = data.getInt(HISTORICAL_FETCHED_TYPE);
                }
                return "HISTORICAL_DATA_FETCHED"
                        + ((date != null) ? (" - " + date.toString("MM-YYYY")) : "")
                        + ((type != -1) ? (" - " + type) : "");
            case MINUTES_FETCHED:
                DateTime mindate = null;
                int mintype = -1;
                if (data != null) {
                    mindate = DateUtil.toDateTime(data.getLong(MINUTES_FETCHED_EPOCH));
                    mintype = data.getInt(MINUTES_FETCHED_TYPE);
                }

                return "MINUTES_FETCHED"
                        + ((mindate != null) ? (" - " + mindate.toString("MM-YYYY")) : "")
                        + ((mintype != -1) ? (" - " + mintype) : "");
            case HOLDING_THERMOSTAT:
                return "HOLDING_THERMOSTAT";
            case DEVICE_UPDATED:
                // The value under DEVICE_UPDATED_UUID is cast to UUID, so it must be stored as a
                // Serializable UUID. A String stored there would raise ClassCastException.
                UUID uuid = (data != null) ? (UUID) data.getSerializable(DEVICE_UPDATED_UUID) : null;
                return "DEVICE_UPDATED" + ((uuid != null) ? (" - " + uuid.toString()) : "");
            case NO_EB_FOR_REQUEST:
                return "NO_EB_FOR_REQUEST";
            case CUSTOMER_RESPONSE_HANDLED:
                return "CUSTOMER_RESPONSE_HANDLED";
            case ONLINE_STATUS_CHANGED:
                return "ONLINE_STATUS_CHANGED";
            case NETWORK_CONNECTIVITY_CHANGED:
                String networkStatus = (data != null) ? data.getString(NETWORK_CONNECTIVITY) : null;
                return "NETWORK_CONNECTIVITY_CHANGED"
                        + ((networkStatus != null) ? (" - " + networkStatus) : "");
            case GEOFENCE_TRANSITION:
                String details = (data != null) ? data.getString(GEOFENCE_DETAILS) : null;
                return "GEOFENCE_TRANSITION"
                        + ((details != null) ? (" - " + details) : "");
            case DR_EVENTS_UPDATED:
                return "DR_EVENTS_UPDATED";
            case EB_ADDED:
                return "EB_ADDED";
            case EB_REMOVED:
                return "EB_REMOVED";
            case BILLING_CYCLE_FETCHED:
                // Cycle is printed before year, although year is declared first. Example: cycle 1
                // and year 5 give "BILLING_CYCLE_FETCHED - 1 - 5".
                int year = -1;
                int cycle = -1;
                if (data != null) {
                    cycle = data.getInt(CYCLE_TYPE);
                    year = data.getInt(CYCLE_YEAR);
                }
                return "BILLING_CYCLE_FETCHED" + ((cycle != -1) ? (" - " + cycle) : "")
                        + ((year != -1) ? (" - " + year) : "");
            case CALCULATED_USAGE_RATE_UPDATED:
                // -1 marks both values as unset, so an amount of exactly -1.0 is left out of the
                // text. Example: type 3 and amount 0.12 give "CALCULATED_USAGE_RATE_UPDATED -3 -
                // 0.12", with no space after the first dash.
                int calctype = -1;
                double calcamt = -1d;
                if (data != null) {
                    calctype = data.getInt(CALCULATED_RATE_TYPE);
                    calcamt = data.getDouble(CALCULATED_RATE_AMOUNT);
                }
                return "CALCULATED_USAGE_RATE_UPDATED" + ((calctype != -1) ? (" -" + calctype) : "")
                        + ((calcamt != -1) ? (" - " + calcamt) : "");
            case REAL_TIME_FT_CHANGED:
                return "REAL_TIME_FT_CHANGED";
            case DATA_FOR_DAY_FETCHED:
                // Reads the same keys as HISTORICAL_DATA_FETCHED, so senders must fill
                // HISTORICAL_FETCHED_EPOCH_END and HISTORICAL_FETCHED_TYPE for this code too.
                DateTime fdate = null;
                int ftype = -1;
                if (data != null) {
                    fdate = DateUtil.toDateTime(data.getLong(HISTORICAL_FETCHED_EPOCH_END));
                    ftype = data.getInt(HISTORICAL_FETCHED_TYPE);
                }
                return "DATA_FOR_DAY_FETCHED"
                        + ((fdate != null) ? (" - " + fdate.toString("MM-YYYY")) : "")
                        + ((ftype != -1) ? (" - " + ftype) : "");
            case METERING_USAGE_FOR_DEVICE_FETCHED:
                // The device UUID comes first, then the start and end dates as month-year joined
                // by " - ", then the period after a comma. getString with a null default keeps the
                // period out when its key is absent.
                DateTime sDate = null;
                DateTime eDate = null;
                UUID devu = null;
                String period = null;
                if (data != null) {
                    sDate = DateUtil.toDateTime(data.getLong(START_DATE));
                    eDate = DateUtil.toDateTime(data.getLong(END_DATE));
                    devu = (UUID) data.getSerializable(DEVICE_UPDATED_UUID);
                    period = data.getString(PERIOD, null);
                }
                return "METERING_USAGE_FOR_DEVICE_FETCHED"
                        + ((devu != null) ? (" - " + devu.toString()) : "")
                        + ((sDate != null) ? (" " + sDate.toString("MM-YYYY")) : "")
                        + ((eDate != null) ? (" - " + eDate.toString("MM-YYYY")) : "")
                        + ((period != null) ? (", " + period) : "");
            case METERING_USAGE_FOR_DEVICES_FETCHED:
                DateTime startDate = null;
                DateTime endDate = null;
                String per = null;
                List<String> list = null;
                if (data != null) {
                    startDate = DateUtil.toDateTime(data.getLong(START_DATE));
                    endDate = DateUtil.toDateTime(data.getLong(END_DATE));
                    per = data.getString(PERIOD, null);
                    list = data.getStringArrayList(DEVICE_UPDATED_UUID_LIST);
                }
                // Only the size of the UUID list is printed, not its entries. A null bundle gives
                // exactly "METERING_USAGE_FOR_DEVICES_FETCHED - 0 ", with nothing after it.
                int ids = (list != null) ? list.size() : 0;
                return "METERING_USAGE_FOR_DEVICES_FETCHED"
                        + " - " + ids + " "
                        + ((startDate != null) ? (startDate.toString("MM-YYYY")) : "")
                        + ((endDate != null) ? (" - " + endDate.toString("MM-YYYY")) : "")
                        + ((per != null) ? (", " + per) : "");

            default:
                return "Not a valid message";
        }
    }

    /**
     * Always true, since DEBUG is true.
     */
    public static boolean isDebuggable() {

        return true && DEBUG;
    }
}
