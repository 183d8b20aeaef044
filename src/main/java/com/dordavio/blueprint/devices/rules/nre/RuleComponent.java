/*
 * Holds one condition or action of an automation rule: a category, a type, an optional device or
 * device list, two display strings for a list row, and a string-keyed property map. Most typed
 * setters write one key into the map, or remove it when given a sentinel: -1 or -1.0 for numbers,
 * null for strings, an empty array for days. Several setters also remove a partner key, so pairs
 * such as open/close, on/off, wet/dry, motion/inactive and smoke/carbon_monoxide are never both
 * present. The typed getters read keys back and cast them. Numeric getters return -1 and string
 * getters return null when the key is absent, and flag getters report only whether the key is
 * present. createNewRuleComponent resets an instance for reuse, and equals compares category,
 * type, key set and display value.
 */
package com.dordavio.blueprint.devices.rules.nre;

import android.util.Log;

import com.dordavio.blueprint.commons.weather.TemperatureUnits;
import com.dordavio.blueprint.mqttdevices.device.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The map is the only store for per-type settings. The fields outside it carry identity, category,
 * type, the device or devices involved, and the text shown for the component in a list.
 */
public class RuleComponent implements Serializable {

    /**
     * Log tag used by the duration setters and by equals.
     */
    public static final String TAG = "RuleComponent";

    /**
     * Property map, read and written only with the String keys used below. Every accessor
     * dereferences it, so it must stay non-null; setHashMap can replace it.
     */
    private HashMap<Object,Object> hashMap = null;

    /**
     * Category values for the category field; the field starts at -1, which matches neither
     * constant.
     */
    public static final int CATEGORY_CONDITION = 0;
    public static final int CATEGORY_ACTION = 1;

    /**
     * Random double in [0,1), drawn in every constructor and again in createNewRuleComponent.
     * Nothing checks it for uniqueness, and equals ignores it.
     */
    private double id;
    private int category = -1;

    /**
     * Single-device target, null unless passed in or set; the list constructor leaves it null.
     */
    private Device device;
    /**
     * Starts at -1 until a constructor or setType gives it a value; this class attaches no meaning
     * to particular type values.
     */
    private int type = -1;
    /**
     * Placeholder text shown until a title is set. createNewRuleComponent replaces it with an
     * empty string, not with this default.
     */
    private String listTitle = "no title set";
    /**
     * Display value; equals compares it, so it also takes part in equality.
     */
    private String listValue = "no value set";

    /**
     * Changed only through setReadyToSave, and reset to false by createNewRuleComponent.
     */
    private boolean readyToSave = false;

    /**
     * Starts as an empty list, so getDeviceList is non-null unless a null list is passed in
     * through the list constructor or setDeviceList.
     */
    private List<Device> deviceList = new ArrayList<Device>();

    /**
     * Leaves category and type at -1, device null and the device list empty, with a fresh empty
     * map and id.
     */
    public RuleComponent() {
        hashMap = new HashMap<>();
        id = Math.random();
    }

    /**
     * Sets a single device; deviceList stays the empty default list.
     */
    public RuleComponent(int c, int t, Device d) {
        category = c;
        type = t;
        device = d;
        hashMap = new HashMap<>();
        id = Math.random();
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * through getDeviceList.
     */
    public RuleComponent(int c, int t, List<Device> deviceList) {
        category = c;
        type = t;
        this.deviceList = deviceList;
        hashMap = new HashMap<>();
        id = Math.random();
    }

    /**
     * Sets neither device nor device list; callers can add them later through the setters.
     */
    public RuleComponent(int c, int t) {
        category = c;
        type = t;
        hashMap = new HashMap<>();
        id = Math.random();
    }

    public boolean isReadyToSave() {
        return readyToSave;
    }

    public void setReadyToSave(boolean readyToSave) {
        this.readyToSave = readyToSave;
    }

    /**
     * Returns the live map, not a copy. Keys a caller adds are seen by the typed getters, and
     * resetProperties clears what the caller sees too.
     */
    public HashMap<Object, Object> getHashMap() {
        return hashMap;
    }

    /**
     * Replaces the whole map. A null argument makes every later setter, getter, has and equals
     * call throw NullPointerException.
     */
    public void setHashMap(HashMap<Object, Object> hashMap) {
        this.hashMap = hashMap;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Reuses this instance for a new component. It blanks both display strings, clears readiness,
     * sets category and type, clears the existing map in place and draws a new id. The device and
     * device list are left as they were.
     */
    public void createNewRuleComponent(int category, int rcType) {
        setUiTitleInList("");
        setUiValueInList("");
        setReadyToSave(false);
        setCategory(category);
        setType(rcType);
        resetProperties();
        id = Math.random();
    }

    /**
     * Checks key presence only; the stored value may be any type.
     */
    public boolean has(String s) {
        return getHashMap().containsKey(s);
    }

    /**
     * Clears the current map object rather than allocating a new one, so references obtained from
     * getHashMap see it empty.
     */
    public void resetProperties() {
        getHashMap().clear();
    }

    private void remove(String x) {
        getHashMap().remove(x);
    }

    private void put(String x, Object y) {
        getHashMap().put(x,y);
    }

    /**
     * The array must not be null, because its length is read first. An empty array removes the
     * key, so getConditionDays never returns an empty array that came through this setter. A
     * non-empty array is stored by reference, not copied.
     */
    public void setConditionDays( int [] arr ) {
        if (arr.length == 0) {
            remove("day");
        } else {
            getHashMap().put("day", arr);
        }
    }

    /**
     * A null argument clears the start time. An empty string is stored as is, but
     * getConditionTimeSpan treats it as missing.
     */
    public void setConditionTimeStart( String t ) {
        if (t != null) {
            put("start", t);
        } else {
            remove("start");
        }
    }

    /**
     * Same rules as the start time. Both times are needed for getConditionTimeSpan to return a
     * pair.
     */
    public void setConditionTimeEnd(String t) {
        if (t != null) {
            put("end", t);
        } else {
            remove("end");
        }
    }

    /**
     * Storing a close duration removes any open duration, so only one of the two is ever present.
     * Passing -1 removes close and does not bring back a previous open value.
     */
    public void setDeviceCloseDuration(int x) {
        if (x == -1) {
            remove("close");
        } else {
            remove("open");
            put("close",x);
        }
    }

    /**
     * Storing carbon_monoxide removes smoke, and setDeviceSmokeDetected does the reverse, so a
     * component holds at most one of the two detector keys.
     */
    public void setDeviceCarbonMonoxideDetected( int c ) {
        if (c == -1) {
            remove("carbon_monoxide");
        } else {
            remove("smoke");
            put("carbon_monoxide",c);
        }
    }


    /**
     * The above and below current thresholds are independent keys with no partner removal, so both
     * can be set at once to describe a range.
     */
    public void setDeviceCurrentAbove(int x) {
        if (x == -1) {
            remove("current_above");
        } else {
            put("current_above",x);
        }
    }

    public void setDeviceCurrentBelow(int x) {
        if (x == -1) {
            remove("current_below");
        } else {
            put("current_below",x);
        }
    }

    /**
     * Dry and wet exclude each other in the same way as close and open.
     */
    public void setDeviceDryDuration( int x) {
        if (x == -1) {
            remove("dry");
        } else {
            remove("wet");
            put("dry",x);
        }
    }

    /**
     * Inactive and motion exclude each other. Storing one drops the other, and -1 removes only the
     * named key.
     */
    public void setDeviceInactiveDuration( int x ) {
        if (x == -1) {
            remove("inactive");
        } else {
            remove("motion");
            put("inactive",x);
        }
    }

    /**
     * Like the current thresholds, the instantaneous above, below and duration keys are
     * independent and can coexist.
     */
    public void setDeviceInstantDemandAbove(int x) {
        if (x == -1) {
            remove("instantaneous_above");
        } else {
            put("instantaneous_above",x);
        }
    }

    public void setDeviceInstantDemandBelow(int x) {
        if (x == -1) {
            remove("instantaneous_below");
        } else {
            put("instantaneous_below",x);
        }
    }

    public void setDeviceInstantDemandDuration(int x) {
        if (x == -1) {
            remove("instantaneous_duration");
        } else {
            put("instantaneous_duration",x);
        }
    }

    /**
     * The lock state is stored as an int. -1 is reserved to mean unset and cannot be stored as a
     * state.
     */
    public void setDeviceDoorLockState( int state ) {
        if (state == -1) {
            remove("door_lock_lock_mode");
        } else {
            put("door_lock_lock_mode",state);
        }
    }

    /**
     * The colour is kept as a single int, and -1 removes it. Any colour whose packed int value
     * equals -1 therefore cannot be stored.
     */
    public void setDeviceLightColor(int lightColor) {
        if (lightColor == -1) {
            remove("light_color");
        } else {
            put("light_color",lightColor);
        }
    }

    public void setDeviceLightColorMode( String mode ) {
        if (mode == null) {
            remove("color_mode");
        } else {
            put("color_mode",mode);
        }
    }

    /**
     * Keeps a separate UI progress value next to the colour. Neither setter updates the other, so
     * callers must keep the two consistent.
     */
    public void setDeviceLightColorProgressForUi(int progress) {
        if (progress == -1) {
            remove("progress_for_ui");
        } else {
            put("progress_for_ui", progress);
        }
    }

    public void setDeviceLightMode( String mode ) {
        if (mode == null) {
            remove("light_mode");
        } else {
            put("light_mode",mode);
        }
    }

    public void setDeviceLightBlinkSpeed( String speed ) {
        if (speed == null) {
            remove("light_blink_speed");
        } else {
            put("light_blink_speed",speed);
        }
    }

    /**
     * -1 clears the blink duration, and every other int, including 0, is stored.
     */
    public void setDeviceLightBlinkDuration( int duration ) {
        if (duration == -1) {
            remove("light_blink_duration");
        } else {
            put("light_blink_duration",duration);
        }
    }

    public void setDeviceLightBrightness( int brightness ) {
        if (brightness == -1) {
            remove("light_brightness");
        } else {
            put("light_brightness",brightness);
        }
    }


    /**
     * Motion is the partner of inactive; see setDeviceInactiveDuration.
     */
    public void setDeviceMotionDuration(int x) {
        if (x == -1) {
            remove("motion");
        } else {
            remove("inactive");
            put("motion",x);
        }
    }

    /**
     * On and off exclude each other. Storing on removes off, and the Log.d calls record whether
     * the key was added or removed.
     */
    public void setDeviceOnDuration(int x) {
        if (x == -1) {
            remove("on");
            Log.d(TAG, "setDeviceOnDuration: remove on duration");
        } else {
            remove("off");
            put("on",x);
            Log.d(TAG, "setDeviceOnDuration: add on duration");
        }
    }

    public void setDeviceOffDuration(int x) {
        if (x == -1) {
            remove("off");
            Log.d(TAG, "setDeviceOnDuration: remove off duration");
        } else {
            remove("on");
            put("off",x);
            Log.d(TAG, "setDeviceOnDuration: add off duration");
        }
    }

    /**
     * Open is the partner of close; see setDeviceCloseDuration.
     */
    public void setDeviceOpenDuration(int x) {
        if (x == -1) {
            remove("open");
        } else {
            remove("close");
            put("open",x);
        }
    }

    /**
     * Smoke is the partner of carbon_monoxide; see setDeviceCarbonMonoxideDetected.
     */
    public void setDeviceSmokeDetected( int x ) {
        if (x == -1) {
            remove("smoke");
        } else {
            remove("carbon_monoxide");
            put("smoke",x);
        }
    }

    /**
     * Summation above, below and duration are independent keys, with no partner removal between
     * them.
     */
    public void setDeviceSummationAbove(int x) {
        if (x == -1) {
            remove("summation_above");
        } else {
            put("summation_above",x);
        }
    }

    public void setDeviceSummationBelow(int x) {
        if (x == -1) {
            remove("summation_below");
        } else {
            put("summation_below",x);
        }
    }

    public void setDeviceSummationDuration(int x) {
        if (x == -1) {
            remove("summation_duration");
        } else {
            put("summation_duration",x);
        }
    }


    /**
     * Key contains a dot and is used verbatim; getDeviceThermostatModeSet reads the same literal.
     */
    public void setDeviceThermostatMode( String s ) {
        if ( s == null ) {
            remove("thermostat_mode.set");
        } else {
            put("thermostat_mode.set", s);
        }
    }

    /**
     * Stores a boxed Double under temperature_above. Only exactly -1.0 removes it, so a value like
     * -1.5 is stored. The getter rounds the stored value back to an int.
     */
    public void setDeviceThermostatCoolPoint(double x) {
        if (x == -1.000) {
            remove("temperature_above");
        } else {
            put("temperature_above",x);
        }
    }

    /**
     * The scale must not be null, because getId is called on it before anything is stored. An id
     * of -1 removes cool_scale.
     */
    public void setDeviceThermostatCoolScale( TemperatureUnits scale ) {
        if (scale.getId() == -1) {
            remove("cool_scale");
        } else {
            put("cool_scale",scale.getId());
        }
    }

    /**
     * Mirror of the cool point under temperature_below, also stored as a Double.
     */
    public void setDeviceThermostatHeatPoint(double x) {
        if (x == -1.000) {
            remove("temperature_below");
        } else {
            put("temperature_below",x);
        }
    }

    public void setDeviceThermostatHeatScale( TemperatureUnits scale ) {
        if (scale.getId() == -1) {
            remove("heat_scale");
        } else {
            put("heat_scale", scale.getId());
        }
    }

    /**
     * Ambient above, below and exact-value keys are independent; any combination can be present.
     */
    public void setDeviceThermostatAmbientTemperatureAbove(int x) {
        if (x == -1) {
            remove("ambient_temperature_above");
        } else {
            put("ambient_temperature_above",x);
        }
    }

    public void setDeviceThermostatAmbientTemperatureBelow(int x) {
        if (x == -1) {
            remove("ambient_temperature_below");
        } else {
            put("ambient_temperature_below",x);
        }
    }

    public void setDeviceThermostatAmbientTemperature( int x ) {
        if (x == -1) {
            remove("ambient_temperature");
        } else {
            put("ambient_temperature",x);
        }
    }

    /**
     * Duration stored separately from the ambient thresholds; the Log.d calls record whether it
     * was added or removed.
     */
    public void setAmbientTemperatureDuration(int x) {
        if (x == -1) {
            remove("ambient_temperature_duration");
            Log.d(TAG, "setAmbientTempDuration: remove duration");
        } else {
            put("ambient_temperature_duration",x);
            Log.d(TAG, "setAmbientTempDuration: add duration");
        }
    }

    /**
     * Humidity above, below and percentage behave like the ambient temperature keys: independent,
     * with -1 meaning remove.
     */
    public void setDeviceThermostatHumidityAbove(int x) {
        if (x == -1) {
            remove("humidity_above");
        } else {
            put("humidity_above",x);
        }
    }

    public void setDeviceThermostatHumidityBelow(int x) {
        if (x == -1) {
            remove("humidity_below");
        } else {
            put("humidity_below",x);
        }
    }

    public void setDeviceThermostatHumidityPercentage( int x ) {
        if (x == -1) {
            remove("humidity_percentage");
        } else {
            put("humidity_percentage",x);
        }
    }

    public void setHumidityDuration(int x) {
        if (x == -1) {
            remove("humidity_duration");
            Log.d(TAG, "setHumidityDuration: remove duration");
        } else {
            put("humidity_duration",x);
            Log.d(TAG, "setHumidityDuration: add duration" );
        }
    }

    /**
     * A null argument removes hvac_action; any other string, including an empty one, is stored.
     */
    public void setDeviceThermostatHVACAction( String s ) {
        if (s == null) {
            remove("hvac_action");
        } else {
            put("hvac_action",s);
        }
    }

    public void setHVACSystemDuration(int x) {
        if (x == -1) {
            remove("hvac_duration");
            Log.d(TAG, "setHVACSystemDuration: remove duration");
        } else {
            put("hvac_duration",x);
            Log.d(TAG, "setHVACSystemDuration: add duration" );
        }
    }

    /**
     * When either fan setter stores its key (value 1), it first removes the other fan key, so at
     * most one of thermostat_fan_auto and thermostat_fan_on is present after a store.
     */
    public void setDeviceThermostatFanToAuto( boolean b ) {
        if (b) {
            remove("thermostat_fan_auto");
        } else {
            remove("thermostat_fan_on");
            put("thermostat_fan_auto",1);
        }
    }

    public void setDeviceThermostatFanToOff( boolean b ) {
        if (b) {
            remove("thermostat_fan_on");
        } else {
            remove("thermostat_fan_auto");
            put("thermostat_fan_on",1);
        }
    }

    /**
     * Uses the generic key duration, distinct from the ambient, humidity and HVAC duration keys.
     */
    public void setDeviceThermostatDuration( int i ) {
        if (i == -1) {
            remove("duration");
        } else {
            put("duration",i);
        }
    }

    /**
     * Flag stored as 1 when enabled and removed when disabled; getDeviceThermostatOverride tests
     * presence only.
     */
    public void setDeviceThermostatOverrideEnabled( boolean b ) {
        if (b) {
            put("thermostat_override",1);
            Log.d(TAG, "setDeviceThermostatOverrideEnabled: " + getHashMap().containsKey("thermostat_override"));
        } else {
            remove("thermostat_override");
            Log.d(TAG, "setDeviceThermostatOverrideEnabled: " + getHashMap().containsKey("thermostat_override"));
        }
    }

    /**
     * Voltage above and below are independent thresholds.
     */
    public void setDeviceVoltageAbove(int x) {
        if (x == -1) {
            remove("voltage_above");
        } else {
            put("voltage_above",x);
        }
    }

    public void setDeviceVoltageBelow(int x) {
        if (x == -1) {
            remove("voltage_below");
        } else {
            put("voltage_below",x);
        }
    }

    /**
     * The duration is kept under the bare key voltage, and getDeviceVoltageDuration reads the same
     * key.
     */
    public void setDeviceVoltageDuration(int x) {
        if (x == -1) {
            remove("voltage");
        } else {
            put("voltage",x);
        }
    }

    /**
     * Wet is the partner of dry; see setDeviceDryDuration.
     */
    public void setDeviceWetDuration( int x) {
        if (x == -1) {
            remove("wet");
        } else {
            remove("dry");
            put("wet",x);
        }
    }

    /**
     * A null argument removes the title; empty strings are kept.
     */
    public void setPushNotificationTitle(String x) {
        if (x == null) {
            remove("push_title");
        } else {
            put("push_title", x);
        }
    }

    public void setPushNotificationMessage(String x) {
        if (x == null) {
            remove("push_message");
        } else {
            put("push_message", x);
        }
    }

    /**
     * Returns the stored array itself, so changing its elements changes the component. Returns
     * null when no days are set.
     */
    public int [] getConditionDays() {
        if (getHashMap().containsKey("day")) {
            int [] arr;
            arr = (int []) getHashMap().get("day");
            return arr;
        } else {
            return null;
        }
    }

    /**
     * Reads the key at, which no setter here writes. It is present only if put into the map
     * directly through getHashMap or setHashMap.
     */
    public String getConditionTimeSingle() {
        if (getHashMap().containsKey("at")) {
            String tStart = (String) getHashMap().get("at");
            return tStart;
        } else {
            return null;
        }
    }

    /**
     * Returns null when absent. The stored value must be a String, or the cast throws
     * ClassCastException.
     */
    public String getConditionTimeStart() {
        if (getHashMap().containsKey("start")) {
            String tStart = (String) getHashMap().get("start");
            return tStart;
        } else {
            return null;
        }
    }

    public String getConditionTimeEnd() {
        if (getHashMap().containsKey("end")) {
            String tEnd = (String) getHashMap().get("end");
            return tEnd;
        } else {
            return null;
        }
    }

    /**
     * Returns a pair only when both times are present and non-empty. For example, start 08:00 with
     * no end gives ["08:00", ""] internally and then null. A stored empty start also gives null.
     */
    public String [] getConditionTimeSpan() {
        String tStart = "";
        String tEnd = "";

        if (getHashMap().containsKey("start")) {
            tStart = (String) getHashMap().get("start");
        }

        if (getHashMap().containsKey("end")) {
            tEnd = (String) getHashMap().get("end");
        }

        if (tStart.length() > 0 && tEnd.length() > 0) {
            return new String [] {tStart, tEnd};
        } else {
            return null;
        }
    }

    /**
     * The cast unboxes an Integer. A value of another type placed directly into the map makes it
     * throw ClassCastException, and absence gives -1.
     */
    public int getDeviceCloseDuration() {
        if (getHashMap().containsKey("close")) {
            int x = (int) getHashMap().get("close");
            return x;
        } else {
            return -1;
        }
    }

    /**
     * Same pattern as the other int getters: the value must be a boxed Integer, and -1 means not
     * set.
     */
    public int getDeviceCarbonMonoxideDetected() {
        if (getHashMap().containsKey("carbon_monoxide")) {
            int mins = (int) getHashMap().get("carbon_monoxide");
            return mins;
        } else {
            return -1;
        }
    }

    public int getDeviceCurrentAbove() {
        if (getHashMap().containsKey("current_above")) {
            int x = (int) getHashMap().get("current_above");
            return x;
        } else {
            return -1;
        }
    }

    public int getDeviceCurrentBelow() {
        if (getHashMap().containsKey("current_below")) {
            int x = (int) getHashMap().get("current_below");
            return x;
        } else {
            return -1;
        }
    }

    public int getDeviceDryDuration() {
        if (getHashMap().containsKey("dry")) {
            int mins = (int) getHashMap().get("dry");
            return mins;
        } else {
            return -1;
        }
    }

    public int getDeviceInactiveDuration() {
        if (getHashMap().containsKey("inactive")) {
            int mins = (int) getHashMap().get("inactive");
            return mins;
        } else {
            return -1;
        }
    }

    public int getDeviceInstantDemandAbove() {
        if (getHashMap().containsKey("instantaneous_above")) {
            int x = (int) getHashMap().get("instantaneous_above");
            return x;
        } else {
            return -1;
        }
    }

    public int getDeviceInstantDemandBelow() {
        if (getHashMap().containsKey("instantaneous_below")) {
            int x = (int) getHashMap().get("instantaneous_below");
            return x;
        } else {
            return -1;
        }
    }

    public int getDeviceInstantDemandDuration() {
        if (getHashMap().containsKey("instantaneous_duration")) {
            int x = (int) getHashMap().get("instantaneous_duration");
            return x;
        } else {
            return -1;
        }
    }

    public int getDeviceLightColor() {
        if (getHashMap().containsKey("light_color")) {
            int lightColor = (int) getHashMap().get("light_color");
            return lightColor;
        } else {
            return -1;
        }
    }

    /**
     * String getters return null when the key is absent, matching the null-removes rule of their
     * setters.
     */
    public String getDeviceLightColorMode() {
        if (getHashMap().containsKey("color_mode")) {
            String s = (String) getHashMap().get("color_mode");
            return s;
        } else {
            return null;
        }
    }

    /**
     * Returns the UI progress stored next to the colour; it is not derived from the colour value.
     */
    public int getDeviceLightColorProgressForUi() {
        if (getHashMap().containsKey("progress_for_ui")) {
            int progress = (int) getHashMap().get("progress_for_ui");
            return progress;
        } else {
            return -1;
        }
    }

    public String getDeviceLightMode() {
        if (getHashMap().containsKey("light_mode")) {
            String s = (String) getHashMap().get("light_mode");
            return s;
        } else {
            return null;
        }
    }

    public String getDeviceLightBlinkSpeed() {
        if (getHashMap().containsKey("light_blink_speed")) {
            String s = (String) getHashMap().get("light_blink_speed");
            return s;
        } else {
            return null;
        }
    }

    public int getDeviceLightBlinkDuration() {
        if (getHashMap().containsKey("light_blink_duration")) {
            int d = (int) getHashMap().get("light_blink_duration");
            return d;
        } else {
            return -1;
        }
    }

    public int getDeviceLightBrightness() {
        if (getHashMap().containsKey("light_brightness")) {
            int d = (int) getHashMap().get("light_brightness");
            return d;
        } else {
            return -1;
        }
    }

    public int getDeviceMotionDuration() {
        if (getHashMap().containsKey("motion")) {
            int mins = (int) getHashMap().get("motion");
            return mins;
        } else {
            return -1;
        }
    }

    /**
     * The on and off getters never both return a value other than -1 when only the setters were
     * used, because each setter removes its partner.
     */
    public int getDeviceOnDuration() {
        if (getHashMap().containsKey("on")) {
            int mins = (int) getHashMap().get("on");
            return mins;
        } else {
            return -1;
        }
    }

    public int getDeviceOffDuration() {
        if (getHashMap().containsKey("off")) {
            int mins = (int) getHashMap().get("off");
            return mins;
        } else {
            return -1;
        }
    }

    public int getDeviceOpenDuration() {
        if (getHashMap().containsKey("open")) {
            int mins = (int) getHashMap().get("open");
            return mins;
        } else {
            return -1;
        }
    }

    public int getDeviceSmokeDetected() {
        if (getHashMap().containsKey("smoke")) {
            int mins = (int) getHashMap().get("smoke");
            return mins;
        } else {
            return -1;
        }
    }

    public int getDeviceSummationAbove() {
        if (getHashMap().containsKey("summation_above")) {
            int x = (int) getHashMap().get("summation_above");
            return x;
        } else {
            return -1;
        }
    }

    public int getDeviceSummationBelow() {
        if (getHashMap().containsKey("summation_below")) {
            int x = (int) getHashMap().get("summation_below");
            return x;
        } else {
            return -1;
        }
    }

    public int getDeviceSummationDuration() {
        if (getHashMap().containsKey("summation_duration")) {
            int x = (int) getHashMap().get("summation_duration");
            return x;
        } else {
            return -1;
        }
    }

    /**
     * The value must be a boxed Double, which the setter guarantees. It is rounded half up: 21.5
     * gives 22 and 21.4 gives 21. A stored -0.6 also rounds to -1, so it looks the same as unset.
     */
    public int getDeviceThermostatCoolPoint() {
        if (getHashMap().containsKey("temperature_above")) {
            int cool = (int) Math.round((double) getHashMap().get("temperature_above"));
            return cool;
        } else {
            return -1;
        }
    }

    /**
     * Returns the scale id stored by setDeviceThermostatCoolScale, or -1 when no scale was stored.
     */
    public int getDeviceThermostatCoolScale() {
        if (getHashMap().containsKey("cool_scale")) {
            int scale = (int) getHashMap().get("cool_scale");
            return scale;
        } else {
            return -1;
        }
    }

    /**
     * Rounds like the cool point, reading temperature_below.
     */
    public int getDeviceThermostatHeatPoint() {
        if (getHashMap().containsKey("temperature_below")) {
            int heat = (int) Math.round((double) getHashMap().get("temperature_below"));
            return heat;
        } else {
            return -1;
        }
    }

    public int getDeviceThermostatHeatScale() {
        if (getHashMap().containsKey("heat_scale")) {
            int scale = (int) getHashMap().get("heat_scale");
            return scale;
        } else {
            return -1;
        }
    }

    public int getThermostatAmbientTemperatureAbove() {
        if (getHashMap().containsKey("ambient_temperature_above")) {
            int mins = (int) getHashMap().get("ambient_temperature_above");
            return mins;
        } else {
            return -1;
        }
    }

    public int getThermostatAmbientTemperatureBelow() {
        if (getHashMap().containsKey("ambient_temperature_below")) {
            int mins = (int) getHashMap().get("ambient_temperature_below");
            return mins;
        } else {
            return -1;
        }
    }

    public int getThermostatAmbientTemperature() {
        if (getHashMap().containsKey("ambient_temperature")) {
            int mins = (int) getHashMap().get("ambient_temperature");
            return mins;
        } else {
            return -1;
        }
    }

    public int getThermostatHumidityAbove() {
        if (getHashMap().containsKey("humidity_above")) {
            int mins = (int) getHashMap().get("humidity_above");
            return mins;
        } else {
            return -1;
        }
    }

    public int getThermostatHumidityBelow() {
        if (getHashMap().containsKey("humidity_below")) {
            int mins = (int) getHashMap().get("humidity_below");
            return mins;
        } else {
            return -1;
        }
    }

    public int getThermostatHumidityPercentage() {
        if (getHashMap().containsKey("humidity_percentage")) {
            int mins = (int) getHashMap().get("humidity_percentage");
            return mins;
        } else {
            return -1;
        }
    }

    public String getThermostatHVACAction() {
        if (getHashMap().containsKey("hvac_action")) {
            String hvac = (String) getHashMap().get("hvac_action");
            return hvac;
        } else {
            return null;
        }
    }

    /**
     * Reads the dotted key written by setDeviceThermostatMode.
     */
    public String getDeviceThermostatModeSet() {
        if (getHashMap().containsKey("thermostat_mode.set")) {
            String thermo = (String) getHashMap().get("thermostat_mode.set");
            return thermo;
        } else {
            return null;
        }
    }

    public int getAmbientTemperatureDuration() {
        if (getHashMap().containsKey("ambient_temperature_duration")) {
            int mins = (int) getHashMap().get("ambient_temperature_duration");
            return mins;
        } else {
            return -1;
        }
    }

    public int getHumidityDuration() {
        if (getHashMap().containsKey("humidity_duration")) {
            int mins = (int) getHashMap().get("humidity_duration");
            return mins;
        } else {
            return -1;
        }
    }

    public int getHVACSystemDuration() {
        if (getHashMap().containsKey("hvac_duration")) {
            int mins = (int) getHashMap().get("hvac_duration");
            return mins;
        } else {
            return -1;
        }
    }

    /**
     * The fan flags and the override flag are reported by presence alone; the stored value 1 is
     * never read.
     */
    public boolean getDeviceThermostatFanAuto() {
        return getHashMap().containsKey("thermostat_fan_auto");
    }

    public boolean getDeviceThermostatFanOn() {
        return getHashMap().containsKey("thermostat_fan_on");
    }

    public boolean getDeviceThermostatOverride() {
        return getHashMap().containsKey("thermostat_override");
    }

    /**
     * Reads the generic duration key written by setDeviceThermostatDuration.
     */
    public int getDeviceThermostatDuration() {
        if (getHashMap().containsKey("duration")) {
            int mins = (int) getHashMap().get("duration");
            return mins;
        } else {
            return -1;
        }
    }

    public int getDeviceVoltageAbove() {
        if (getHashMap().containsKey("voltage_above")) {
            int x = (int) getHashMap().get("voltage_above");
            return x;
        } else {
            return -1;
        }
    }

    public int getDeviceVoltageBelow() {
        if (getHashMap().containsKey("voltage_below")) {
            int x = (int) getHashMap().get("voltage_below");
            return x;
        } else {
            return -1;
        }
    }

    /**
     * Reads the bare voltage key that setDeviceVoltageDuration writes.
     */
    public int getDeviceVoltageDuration() {
        if (getHashMap().containsKey("voltage")) {
            int x = (int) getHashMap().get("voltage");
            return x;
        } else {
            return -1;
        }
    }

    public int getDeviceWetDuration() {
        if (getHashMap().containsKey("wet")) {
            int mins = (int) getHashMap().get("wet");
            return mins;
        } else {
            return -1;
        }
    }

    /**
     * Returns the lock state, or -1 when none was stored.
     */
    public int getDeviceDoorLockState() {
        if (getHashMap().containsKey("door_lock_lock_mode")) {
            int state = (int) getHashMap().get("door_lock_lock_mode");
            return state;
        } else {
            return -1;
        }
    }

    /**
     * Push title and message return null when absent, matching their setters.
     */
    public String getPushNotificationTitle() {
        if (getHashMap().containsKey("push_title")) {
            String s = (String) getHashMap().get("push_title");
            return s;
        } else {
            return null;
        }
    }

    public String getPushNotificationMessage() {
        if (getHashMap().containsKey("push_message")) {
            String s = (String) getHashMap().get("push_message");
            return s;
        } else {
            return null;
        }
    }

    /**
     * Convenience methods
     */

    public void setUiTitleInList(String s) {
        // Display title for list rows; equals does not compare it.
        listTitle = s;
    }

    /**
     * Display value, which equals compares. If it is null on the instance equals is called on,
     * that call throws NullPointerException.
     */
    public void setUiValueInList(String s) {
        listValue = s;
    }

    /**
     * Returns the placeholder default until a title is set, or an empty string after
     * createNewRuleComponent.
     */
    public String getUiTitle() {
        return listTitle;
    }

    public String getUiValue() {
        return listValue;
    }



    /**
     * Two components are equal when category, type, map key set and display value all match. The
     * id, device, device list, title and the map values are not compared.
     */
    @Override
    public boolean equals(Object r) {
        if (!(r instanceof RuleComponent)) {
            return false;
        }

        boolean isCatEqual = false;
        boolean isTypeEqual = false;
        boolean isHMapKeysValuesEqual = false;
        boolean hasHumanReadableValueEqual = false;
        RuleComponent rc = (RuleComponent) r;
        if (category == rc.category) {
            isCatEqual = true;
        }

        if (type == rc.type) {
            isTypeEqual = true;
        }

        // Compares only the set of keys, not their values. For example, two components that both
        // hold on, one with 5 and one with 10, pass this step and are equal if their display
        // values match.
        if (hashMap.keySet().equals(rc.hashMap.keySet())) {
            isHMapKeysValuesEqual = true;
        }

        Log.d(TAG, "Equality check: rule 1 category = " + category );
        Log.d(TAG, "Equality check: rule 2 category = " + rc.category );
        Log.d(TAG, "Equality check: rule 1 type = " + type );
        Log.d(TAG, "Equality check: rule 2 type = " + rc.type );

        // The display value stands in for the map values, so callers must keep it consistent with
        // the map for equality to reflect the settings.
        String hr1Value = getUiValue();
        String hr2Value = rc.getUiValue();

        Log.d(TAG, "Equality check: rule 1 hr value = " + hr1Value);
        Log.d(TAG, "Equality check: rule 2 hr value = " + hr2Value);

        if (hr1Value.equals(hr2Value)) {
            hasHumanReadableValueEqual = true;
        }



        // All four checks must hold. Each one is computed even after an earlier check fails, so
        // the log lines are written on every call.
        if (isCatEqual && isTypeEqual && isHMapKeysValuesEqual && hasHumanReadableValueEqual)
        {
            return true;
        }
        return false;
    }

}
