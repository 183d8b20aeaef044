/*
 * Keeps a process-wide set of enabled log categories and writes messages only for categories in
 * that set. Each category is tied to one bit of an int stored in SharedPreferences. init records
 * the Context and rebuilds the set from the stored bits. enable, disable and their bulk forms then
 * change the set and the stored bits together through updateMask. Builder collects filters, a tag,
 * a level and an optional throwable, and its log call checks isFilterEnabled before handing the
 * message to the Log class at the chosen level.
 */
package com.dordavio.blueprint.commons.logger;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import java8.util.stream.StreamSupport;

public class Logger {
    private static final String LOG_TAG = Logger.class.getSimpleName();

    /**
     * Each constant's mask is a distinct power of two from 0x1 to 0x10000, so any group of filters
     * packs into one int with one bit per filter; title and desc are text not read in this class.
     */
    public enum Filter {
        BROADCAST(1, "Broadcast", "Messages broadcast from Broadcast Manager"),
        DATA(2, "Data", "DatabaseManager"),
        DIAL(4, "BetterDial", "BetterDial and its associated child views"),
        ENERGY_BRIDGE(8, "Energy Bridge", "EnergyBridge status and callbacks"),
        FACTORY(0x10, "Device Factory", "Logs emitted from DeviceFactory"),
        FILE(0x20, "File Writer", "Success/failure while reading/writing to disk"),
        FT(0x40, "Feature Toggles", "Feature Toggle status checks"),
        GAS_SNIFFER(0x80, "Gas Sniffer (AMR Adapter)", "AMR Adapter status and callbacks"),
        GENERAL(0x100, "General", "General logging for non-specific things"),
        MQTT(0x200, "MQTT", "Logging from MqttManager"),
        RETROFIT(0x400, "Retrofit", "HTTP calls, statues, and responses"),
        SQL(0x800, "SQL", "Logging from sqlbrite and SQLite transactions"),
        USAGE_GRAPH_CONTAINER(0x1000, "Usage Graph Container", "Touch event logging in usage sections"),
        ZWAVE(0x2000, "ZWave Devices", "Logging from Devices"),
        STATS(0x4000, "Stats/Analytics", "Stats and analytics logging of fired events"),
        GAUSS(0x8000, "Gauss (Expressions)", "Expression validation, evaluation"),
        JODACYCLE(0x10000, "JodaCycle", "Billing Cycle logging");

        public String title, desc;
        private long mask = 1;

        Filter(long mask, String title, String desc) {
            this.mask = mask;
            this.title = title;
            this.desc = desc;
        }
    }

    /**
     * Preference key for the stored bit mask, kept in the preferences file named after this
     * class's simple name.
     */
    public static final String KEY = "enabled_filters";

    /**
     * Null until init or enable first runs; isFilterEnabled treats null as nothing enabled.
     */
    private static EnumSet<Logger.Filter> enabledFilters;
    private static Context mContext;

    /**
     * Replaces any existing set with an empty one, then fills it from the stored mask alone; init
     * must run before enable or disable, because updateMask reads preferences through the Context
     * set here.
     */
    public static void init(Context context) {
        enabledFilters = EnumSet.noneOf(Logger.Filter.class);
        mContext = context;
        initFilters();
    }

    private static void initFilters() {
        SharedPreferences prefs = mContext.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
        // A missing key reads as 0 and enables nothing; a stored 0x801 has the 0x800 and 0x1 bits
        // set, so only SQL and BROADCAST are added.
        int mask = prefs.getInt(KEY, 0);

        if ((Filter.JODACYCLE.mask & mask) != 0) {
            enabledFilters.add(Filter.JODACYCLE);
        }

        if ((Filter.GAUSS.mask & mask) != 0) {
            enabledFilters.add(Filter.GAUSS);
        }
        if ((Filter.STATS.mask & mask) != 0) {
            enabledFilters.add(Filter.STATS);
        }

        if ((Filter.ZWAVE.mask & mask) != 0) {
            enabledFilters.add(Filter.ZWAVE);
        }
        if ((Filter.USAGE_GRAPH_CONTAINER.mask & mask) != 0) {
            enabledFilters.add(Filter.USAGE_GRAPH_CONTAINER);
        }
        if ((Filter.SQL.mask & mask) != 0) {
            enabledFilters.add(Filter.SQL);
        }
        if ((Filter.RETROFIT.mask & mask) != 0) {
            enabledFilters.add(Filter.RETROFIT);
        }
        if ((Filter.MQTT.mask & mask) != 0) {
            enabledFilters.add(Filter.MQTT);
        }
        if ((Filter.GENERAL.mask & mask) != 0) {
            enabledFilters.add(Filter.GENERAL);
        }
        if ((Filter.GAS_SNIFFER.mask & mask) != 0) {
            enabledFilters.add(Filter.GAS_SNIFFER);
        }
        if ((Filter.FT.mask & mask) != 0) {
            enabledFilters.add(Filter.FT);
        }
        if ((Filter.FILE.mask & mask) != 0) {
            enabledFilters.add(Filter.FILE);
        }
        if ((Filter.FACTORY.mask & mask) != 0) {
            enabledFilters.add(Filter.FACTORY);
        }
        if ((Filter.ENERGY_BRIDGE.mask & mask) != 0) {
            enabledFilters.add(Filter.ENERGY_BRIDGE);
        }
        if ((Filter.DIAL.mask & mask) != 0) {
            enabledFilters.add(Filter.DIAL);
        }
        if ((Filter.DATA.mask & mask) != 0) {
            enabledFilters.add(Filter.DATA);
        }
        if ((Filter.BROADCAST.mask & mask) != 0) {
            enabledFilters.add(Filter.BROADCAST);
        }
    }

    public static void enable(Logger.Filter filter) {
        if (enabledFilters == null) {
            enabledFilters = EnumSet.noneOf(Logger.Filter.class);
        }

        // Only a filter not yet in the set is logged and persisted, so repeating enable for the
        // same filter does nothing.
        if (!enabledFilters.contains(filter)) {
            Log.d(LOG_TAG, "Enabling " + filter);
            enabledFilters.add(filter);
            updateMask(false, filter.mask);
        }
    }

    public static void disable(Logger.Filter filter) {
        // Skipped only while the set is null; otherwise it logs and clears the bit even when the
        // filter was already off.
        if (enabledFilters != null) {
            Log.d(LOG_TAG, "Disabling " + filter);
            enabledFilters.remove(filter);
            updateMask(true, filter.mask);
        }
    }

    /**
     * Goes through enable for each constant, so filters already on are skipped and each new one
     * writes the preferences separately.
     */
    public static void enableAll() {
        StreamSupport.stream(EnumSet.allOf(Logger.Filter.class)).forEach(filter -> enable(filter));
    }

    public static void disableAll() {
        StreamSupport.stream(EnumSet.allOf(Logger.Filter.class)).forEach(filter -> disable(filter));
    }

    /**
     * Reads the stored int, sets or clears the one bit, and writes it back with apply. For
     * example, disabling SQL on a stored 0x801 gives 0x801 & ~0x800 = 0x1, and enabling GENERAL
     * after that gives 0x1 | 0x100 = 0x101.
     */
    private static void updateMask(boolean isDisabling, long filterMask) {
        long filter = filterMask;

        SharedPreferences prefs = mContext.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
        int mask = prefs.getInt(KEY, 0);

        // bitwise so that clearing an unset bit or setting a set bit leaves the mask intact
        if (isDisabling) {
            // A stored 0 has no bits to clear, so it is written back unchanged.
            if (mask > 0) {
                // The compound assignment narrows the long result to int, which holds every mask
                // here since the largest is 0x10000.
                mask &= ~filter;
            }
        } else {
            mask |= filter;
        }

        prefs.edit().putInt(KEY, mask).apply();
    }

    /**
     * False when the set is null or empty; otherwise the stream check amounts to a membership
     * test.
     */
    public static boolean isFilterEnabled(Logger.Filter filter) {
        return enabledFilters != null
                && !enabledFilters.isEmpty()
                && StreamSupport.stream(enabledFilters)
                .filter(filterd -> filterd.equals(filter))
                .anyMatch(filterd -> true);
    }

    /**
     * Provides a way to create custom logs with a variety of parameters,
     * including custom filters and a different wrapper for the Android logger.
     *
     * @see Log
     */
    public static class Builder {

        int logLevel;
        String tag;
        Throwable throwable;
        /**
         * Every added filter is kept, duplicates included; log writes if at least one of them is
         * enabled.
         */
        List<Logger.Filter> filters;

        public Builder() {
            filters = new ArrayList<Logger.Filter>();
        }

        public Builder logFor(Logger.Filter filter) {
            filters.add(filter);

            return this;
        }

        public Builder setTag(String value) {
            this.tag = value;

            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;

            return this;
        }

        /**
         * A null argument leaves any throwable from an earlier call in place.
         */
        public Builder setException(Throwable thr) {
            if (thr != null) {
                this.throwable = thr;
            }

            return this;
        }

        /**
         * With no filters added nothing is written, and a level left at its default 0 or set
         * outside the cases below matches no branch and is dropped.
         */
        public void log(String msg) {

            if (StreamSupport.stream(filters)
                    .filter(Logger::isFilterEnabled)
                    .anyMatch(f -> true)) {

                // levels follow android.util.Log priorities; 999 is used for wtf
                switch (logLevel) {
                    case 4:
                        Log.i(tag, msg, throwable);
                        break;
                    case 6:
                        Log.e(tag, msg, throwable);
                        break;
                    case 5:
                        Log.w(tag, msg, throwable);
                        break;
                    case 2:
                        Log.v(tag, msg, throwable);
                        break;
                    case 3:
                        Log.d(tag, msg, throwable);
                        break;
                    case 999:
                        Log.wtf(tag, msg, throwable);
                        break;
                }
            }
        }
    }
}
