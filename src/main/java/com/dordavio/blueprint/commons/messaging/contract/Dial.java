/*
 * Defines the Dial contract's integer message codes, grouped under the section comments, together
 * with a set of string keys. getMessages lists the codes so Contracts.getContractForMessage can
 * route them here. msgToString turns a code into its constant's name without reading the bundle.
 * isDebuggable always returns false, so Contracts.isContractDebuggable is false for Dial.
 */
package com.dordavio.blueprint.commons.messaging.contract;

import android.os.Bundle;

public class Dial extends Contracts {

    // Sync Data Receiver
    public static final int MSG_DATA_RECEIVED = 102;
    // Time tick
    public static final int MSG_TIME_TICK = 126;
    // UI Std Message Structure
    public static final int MSG_REMOVE_DATA = 103;
    /**
     * Codes sit in three blocks, 100 to 126, 200 to 203 and 300 to 301, and are not declared in
     * numeric order. None of these values appears in Data (1000 and up) or Disaggregation
     * (negative), which keeps lookup by code unambiguous.
     */
    public static final int MSG_DISAGG_BUCKET_DISPLAYED = 301;
    public static final int MSG_DISAGG_BUCKET_SELECTED = 300;
    // Animation
    public static final int MSG_INITIAL_ANIM_START = 100;
    public static final int MSG_INITIAL_ANIM_END = 101;
    // Button Message Structure
    public static final int MSG_BUTTON_PRESS_DOWN = 104;
    public static final int MSG_BUTTON_RELEASE = 105;
    // Usage Graph Message Structure
    public static final int MSG_USAGE_GRAPH_TOUCH_DOWN = 106;
    public static final int MSG_USAGE_GRAPH_TOUCH_UP = 107;
    public static final int MSG_USAGE_REVEAL_ANIM_START = 108;
    public static final int MSG_USAGE_REVEAL_ANIM_END = 109;
    public static final int MSG_USAGE_HIDE_ANIM_START = 110;
    public static final int MSG_USAGE_HIDE_ANIM_END = 111;
    // Weather Card Message Structure
    public static final int MSG_WEATHER_REVEAL_ANIM_START = 112;
    public static final int MSG_WEATHER_REVEAL_ANIM_END = 113;
    public static final int MSG_WEATHER_HIDE_ANIM_START = 114;
    public static final int MSG_WEATHER_HIDE_ANIM_END = 115;
    /**
     * 125 here and 126 (MSG_TIME_TICK) close the 100 block, even though they are declared apart
     * from their neighbours.
     */
    public static final int MSG_WEATHER_DATA_RECEIVED = 125;
    // Real Time Card Message Structure
    public static final int MSG_START_REAL_TIME = 116;
    public static final int MSG_RESUME_REAL_TIME = 117;
    public static final int MSG_PAUSE_REAL_TIME = 118;
    public static final int MSG_STOP_REAL_TIME = 119;
    public static final int MSG_FREEZE = 120;
    public static final int MSG_UNFREEZE = 121;
    public static final int MSG_UPDATE_DATA = 122;
    public static final int MSG_SPIN_ANIM_FINISHED = 123;
    public static final int MSG_REGENERATE_BITMAP = 124;
    //Hamburger Menu Message Structure
    public static final int MSG_MENU_OPENED = 200;
    public static final int MSG_MENU_CLOSED = 201;
    public static final int MSG_VIEW_PAGER_SCROLLED = 202;
    public static final int MSG_VIEW_PAGER_PAGE_SELECTED = 203;
    /**
     * None of the string keys from here down is read by Dial.msgToString, which ignores its
     * bundle.
     */
    public static final String WEATHER = "weather";
    public static final String USAGE = "usage";
    public static final String REPORT_TYPE = "report_type";
    public static final String TARGET = "target";
    // Disaggregation Message Structure Data
    public static final String DISAGG_BUCKET = "disagg_bucket";
    public static final String DISAGG_BUCKET_DISSAGED = "disagged";
    /**
     * isDebuggable ANDs this with a literal false, so changing it alone does not make Dial
     * debuggable.
     */
    private static final boolean DEBUG = false;
    public static final String DATE = "date";
    public static final String GRAPH_VALUES = "graph_values";
    public static final String MAX_VALUE = "max_value";
    public static final String DISAGG_DIAL_BUCKET_DATA = "disagg_dial_bucket_data";
    public static final String DISAGG_MONTH_BUCKET_DATA = "disagg_month_bucket_data";

    /**
     * Must list every code above. A code left out is unknown to Contracts.getContractForMessage,
     * which then reports no contract for it, even though msgToString here would name it. All 33
     * declared codes are listed.
     */
    public static int[] getMessages() {

        return new int[]{
                MSG_INITIAL_ANIM_START,
                MSG_INITIAL_ANIM_END,
                MSG_DATA_RECEIVED,
                MSG_REMOVE_DATA,
                MSG_BUTTON_PRESS_DOWN,
                MSG_BUTTON_RELEASE,
                MSG_USAGE_GRAPH_TOUCH_DOWN,
                MSG_USAGE_GRAPH_TOUCH_UP,
                MSG_USAGE_REVEAL_ANIM_START,
                MSG_USAGE_REVEAL_ANIM_END,
                MSG_USAGE_HIDE_ANIM_START,
                MSG_USAGE_HIDE_ANIM_END,
                MSG_WEATHER_REVEAL_ANIM_START,
                MSG_WEATHER_REVEAL_ANIM_END,
                MSG_WEATHER_HIDE_ANIM_START,
                MSG_WEATHER_HIDE_ANIM_END,
                MSG_START_REAL_TIME,
                MSG_RESUME_REAL_TIME,
                MSG_PAUSE_REAL_TIME,
                MSG_STOP_REAL_TIME,
                MSG_FREEZE,
                MSG_UNFREEZE,
                MSG_UPDATE_DATA,
                MSG_SPIN_ANIM_FINISHED,
                MSG_REGENERATE_BITMAP,
                MSG_WEATHER_DATA_RECEIVED,
                MSG_TIME_TICK,
                MSG_MENU_OPENED,
                MSG_MENU_CLOSED,
                MSG_VIEW_PAGER_SCROLLED,
                MSG_VIEW_PAGER_PAGE_SELECTED,
                MSG_DISAGG_BUCKET_SELECTED,
                MSG_DISAGG_BUCKET_DISPLAYED
        };
    }

    /**
     * No-bundle overload. Because the two-argument form ignores data, both overloads give the same
     * text.
     */
    public static String msgToString(int msg) {

        return msgToString(msg, null);
    }

    /**
     * Each listed code maps to its constant's name. Anything else, including other contracts'
     * codes, gives "Not a valid message". Example: 1008 returns "Not a valid message" here,
     * although Data names it MINUTES_FETCHED.
     */
    public static String msgToString(int msg, Bundle data) {

        switch (msg) {

            case MSG_INITIAL_ANIM_START:
                return "MSG_INITIAL_ANIM_START";
            case MSG_INITIAL_ANIM_END:
                return "MSG_INITIAL_ANIM_END";
            case MSG_DATA_RECEIVED:
                return "MSG_DATA_RECEIVED";
            case MSG_REMOVE_DATA:
                return "MSG_REMOVE_DATA";
            case MSG_BUTTON_PRESS_DOWN:
                return "MSG_BUTTON_PRESS_DOWN";
            case MSG_BUTTON_RELEASE:
                return "MSG_BUTTON_RELEASE";
            case MSG_USAGE_GRAPH_TOUCH_DOWN:
                return "MSG_USAGE_GRAPH_TOUCH_DOWN";
            case MSG_USAGE_GRAPH_TOUCH_UP:
                return "MSG_USAGE_GRAPH_TOUCH_UP";
            case MSG_USAGE_REVEAL_ANIM_START:
                return "MSG_USAGE_REVEAL_ANIM_START";
            case MSG_USAGE_REVEAL_ANIM_END:
                return "MSG_USAGE_REVEAL_ANIM_END";
            case MSG_USAGE_HIDE_ANIM_START:
                return "MSG_USAGE_HIDE_ANIM_START";
            case MSG_USAGE_HIDE_ANIM_END:
                return "MSG_USAGE_HIDE_ANIM_END";
            case MSG_WEATHER_REVEAL_ANIM_START:
                return "MSG_WEATHER_REVEAL_ANIM_START";
            case MSG_WEATHER_REVEAL_ANIM_END:
                return "MSG_WEATHER_REVEAL_ANIM_END";
            case MSG_WEATHER_HIDE_ANIM_START:
                return "MSG_WEATHER_HIDE_ANIM_START";
            case MSG_WEATHER_HIDE_ANIM_END:
                return "MSG_WEATHER_HIDE_ANIM_END";
            case MSG_START_REAL_TIME:
                return "MSG_START_REAL_TIME";
            case MSG_RESUME_REAL_TIME:
                return "MSG_RESUME_REAL_TIME";
            case MSG_PAUSE_REAL_TIME:
                return "MSG_PAUSE_REAL_TIME";
            case MSG_STOP_REAL_TIME:
                return "MSG_STOP_REAL_TIME";
            case MSG_FREEZE:
                return "MSG_FREEZE";
            case MSG_UNFREEZE:
                return "MSG_UNFREEZE";
            case MSG_UPDATE_DATA:
                return "MSG_UPDATE_DATA";
            case MSG_SPIN_ANIM_FINISHED:
                return "MSG_SPIN_ANIM_FINISHED";
            case MSG_REGENERATE_BITMAP:
                return "MSG_REGENERATE_BITMAP";
            case MSG_WEATHER_DATA_RECEIVED:
                return "MSG_WEATHER_DATA_RECEIVED";
            case MSG_TIME_TICK:
                return "MSG_TIME_TICK";
            case MSG_MENU_OPENED:
                return "MSG_MENU_OPENED";
            case MSG_MENU_CLOSED:
                return "MSG_MENU_CLOSED";
            case MSG_VIEW_PAGER_SCROLLED:
                return "MSG_VIEW_PAGER_SCROLLED";
            case MSG_VIEW_PAGER_PAGE_SELECTED:
                return "MSG_VIEW_PAGER_PAGE_SELECTED";
            case MSG_DISAGG_BUCKET_SELECTED:
                return "MSG_DISAGG_BUCKET_SELECTED";
            case MSG_DISAGG_BUCKET_DISPLAYED:
                return "MSG_DISAGG_BUCKET_DISPLAYED";
            default:
                return "Not a valid message";
        }
    }

    /**
     * Always false whatever DEBUG holds, because of the leading false.
     */
    public static boolean isDebuggable() {

        return false && DEBUG;
    }

}
