/*
 * Describes one selectable device model in the add-device list. A numeric ID, chosen from the
 * constants below, is turned once into a display name, list icon, radio protocol, device type,
 * category and a set of setup-screen values. The constructor stores the ID and the parent entry,
 * then runs a fixed chain of switch-based setters. Five of them fill their own fields from the ID
 * alone, and a last one fills the setup fields and reads the name already set. Nothing changes
 * after construction: the getters only hand back the stored values. An ID with no matching case
 * leaves the affected fields at their Java defaults, null or 0.
 */
package com.dordavio.blueprint.devices.ui.manager.add.items;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.ui.manager.items.Item;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Protocol;

public class DeviceCategoryChildItem extends Item {
    /**
     * The ID passed to the constructor and the key every setter switches on. It is never
     * reassigned, so the derived fields stay consistent with it.
     */
    private int mChildId;
    /**
     * Owning category entry. It is only stored and returned by getParent; nothing in this class
     * reads from it.
     */
    private DeviceCategoryItem mParent;
    /**
     * Drawable resource ID for the list entry; it stays 0 if setIcon has no case for the ID.
     */
    private int mIcon;
    private String mName;
    /**
     * Spelled with its full package name because the bare name Type in this class resolves to a
     * different Type, the one whose DEVICE constant is passed to super.
     */
    private com.dordavio.blueprint.mqttdevices.device.metadata.Type mDeviceType;
    private Category mDeviceCategory;
    /**
     * Only ECOBEE_THERMOSTAT maps to WIFI and only SINOPE_THERMOSTAT to ZIGBEE. Every other ID
     * listed in setProtocol gets ZWAVE, and an unlisted ID leaves this null.
     */
    private Protocol mProtocol;

    // Setup
    private String setupName;
    private String setupType;
    private int setupIcon;
    /**
     * Stays null for any ID whose setup case assigns no URL, such as ECOBEE_THERMOSTAT,
     * SINOPE_THERMOSTAT, SECONDARY_CONTROLLER and every generic entry, so readers of getSetupUrl
     * must handle null.
     */
    private String setupUrl;

    // Devices
    public static final int ECOBEE_THERMOSTAT = 1001;
    public static final int ENBRIGHTEN_SMART_LED_BULB = 1101;
    public static final int JASCO_DIMMER_SWITCH = 1201;
    public static final int JASCO_IN_WALL_SWITCH = 1202;
    public static final int AEOTEC_SMART_SWITCH = 1301;
    public static final int JASCO_OUTDOOR_SWITCH = 1302;
    public static final int RADIO_THERMOSTAT = 1004;
    public static final int LINEARLINC_LED_BULB = 1102;
    public static final int FIRST_ALERT_SMOKE_DETECTOR = 1401;
    public static final int AEOTEC_MULTISENSOR6 = 1501;
    public static final int AEOTEC_DOOR_WINDOW_SENSOR6 = 1701;
    public static final int AEOTEC_CLAMP = 1900;
    public static final int JASCO_HIGH_AMP_LOAD_CONTROLLER = 2000;
    public static final int PWLY_THERMOSTAT = 1002;
    public static final int SINOPE_THERMOSTAT = 1003;
    public static final int SECONDARY_CONTROLLER = 2100;

    // Generic Devices
    public static final int ZWAVE_THERMOSTAT = 1000;
    public static final int LIGHT_BULB = 1100;

    public static final int LIGHT_SWITCH = 1200;

    public static final int ZWAVE_PLUG = 1300;
    public static final int SMOKE_DETECTOR = 1400;

    public static final int MOTION_SENSOR = 1500;
    public static final int MOISTURE_SENSOR = 1600;
    public static final int OPEN_CLOSE_SENSOR = 1700;
    public static final int DOOR_LOCK = 1800;

    /**
     * Builds the whole item at once. childId is not checked against the constants, so an unknown
     * value simply leaves fields unset rather than failing.
     */
    public DeviceCategoryChildItem(int childId, DeviceCategoryItem parent) {
        // DEVICE here belongs to the item-kind Type, not to the metadata Type stored in
        // mDeviceType.
        super(Type.DEVICE);
        mChildId = childId;
        mParent = parent;

        // Must come after both assignments. If it ran while mChildId was still 0, no case in any
        // switch would match and every derived field would stay null or 0.
        setupAttributes();
    }

    private void setupAttributes() {
        // Always call these in this order.
        setName();
        // The four setters from here to setCategory read only mChildId and write separate fields,
        // so their order among themselves has no effect.
        setIcon();
        setProtocol();
        setType();
        setCategory();
        // Must follow setName: most of its cases copy mName into setupName. Calling it first would
        // store null there, for example for ECOBEE_THERMOSTAT.
        setupSetupAssets();
    }

    /**
     * Gives each ID constant its display name. An unknown ID leaves mName null, and nothing here
     * falls back to another value.
     */
    private void setName() {
        switch(mChildId) {
            case AEOTEC_SMART_SWITCH:
                mName = "Aeotec Smart Switch";
                break;
            case AEOTEC_DOOR_WINDOW_SENSOR6:
                mName = "Aeotec Door/Window Sensor 6";
                break;
            case ECOBEE_THERMOSTAT:
                mName = "Ecobee Thermostat";
                break;
            case JASCO_DIMMER_SWITCH:
                mName = "Jasco/GE Dimmer Switch";
                break;
            case FIRST_ALERT_SMOKE_DETECTOR:
                mName = "First Alert Smoke & CO Detector";
                break;
            case AEOTEC_MULTISENSOR6:
                mName = "Aeotec MultiSensor 6";
                break;
            case AEOTEC_CLAMP:
                mName = "Aeotec Home Energy Meter";
                break;
            case PWLY_THERMOSTAT:
                mName = "Dordavio Thermostat";
                break;
            case SINOPE_THERMOSTAT:
                mName = "Sinope Thermostat";
                break;
            case RADIO_THERMOSTAT:
                mName = "Radio Thermostat";
                break;
            case SECONDARY_CONTROLLER:
                mName = "Secondary Controller";
                break;
            case ENBRIGHTEN_SMART_LED_BULB:
                mName = "Enbrighten Smart LED Bulb";
                break;
            case LIGHT_SWITCH:
                mName = "Light Switch";
                break;
            case ZWAVE_PLUG:
                mName = "Plug";
                break;
            case OPEN_CLOSE_SENSOR:
                mName = "Open/Close Sensor";
                break;
            case DOOR_LOCK:
                mName = "Door Lock";
                break;
            case JASCO_IN_WALL_SWITCH:
                mName = "Jasco In-Wall Smart Switch";
                break;
            case JASCO_OUTDOOR_SWITCH:
                mName = "Jasco Outdoor Smart Switch";
                break;
            case LIGHT_BULB:
                mName = "Light Bulb";
                break;
            case MOTION_SENSOR:
                mName = "Motion Sensor";
                break;
            case SMOKE_DETECTOR:
                mName = "Smoke/CO Detector";
                break;
            case JASCO_HIGH_AMP_LOAD_CONTROLLER:
                mName = "Jasco Direct-Wire Indoor/Outdoor Smart Switch";
                break;
            case LINEARLINC_LED_BULB:
                mName = "LinearLinc LED Bulb";
                break;
            case MOISTURE_SENSOR:
                // The generic moisture entry is shown as "Water Sensor", matching its WATER device
                // type rather than its constant name.
                mName = "Water Sensor";
                break;
            case ZWAVE_THERMOSTAT:
                mName = "Thermostat";
                break;
        }
    }

    /**
     * Several IDs share one drawable. For example, LIGHT_BULB, ENBRIGHTEN_SMART_LED_BULB and
     * LINEARLINC_LED_BULB all use ic_devices_light_bulb1_40, so changing a shared case changes
     * every ID grouped with it.
     */
    private void setIcon() {
        switch (mChildId) {
            case ECOBEE_THERMOSTAT:
                mIcon = R.drawable.ic_devices_stat_round_40;
                break;
            case PWLY_THERMOSTAT:
                mIcon = R.drawable.ic_devices_pwly_stat_40;
                break;
            // The generic thermostat uses the same drawable as RADIO_THERMOSTAT and
            // SINOPE_THERMOSTAT further down. It sits in its own case, so it can be changed
            // without affecting those two.
            case ZWAVE_THERMOSTAT:
                mIcon = R.drawable.ic_devices_stat_40;
                break;
            case LIGHT_BULB:
            case ENBRIGHTEN_SMART_LED_BULB:
            case LINEARLINC_LED_BULB:
                mIcon = R.drawable.ic_devices_light_bulb1_40;
                break;
            case JASCO_DIMMER_SWITCH:
            case LIGHT_SWITCH:
            case JASCO_IN_WALL_SWITCH:
                mIcon = R.drawable.ic_devices_light_switch_40;
                break;
            case RADIO_THERMOSTAT:
            case SINOPE_THERMOSTAT:
                mIcon = R.drawable.ic_devices_stat_40;
                break;
            case ZWAVE_PLUG:
            case JASCO_OUTDOOR_SWITCH:
            case AEOTEC_SMART_SWITCH:
                mIcon = R.drawable.ic_devices_plug_40;
                break;
            // SECONDARY_CONTROLLER uses ic_devices_plug, not the _40 plug drawable that the
            // plug-type IDs just above use.
            case SECONDARY_CONTROLLER:
                mIcon = R.drawable.ic_devices_plug;
                break;
            case OPEN_CLOSE_SENSOR:
                mIcon = R.drawable.ic_devices_sensor;
                break;
            case AEOTEC_DOOR_WINDOW_SENSOR6:
                mIcon = R.drawable.ic_devices_sensor_openclose_aeotec;
                break;
            case DOOR_LOCK:
                mIcon = R.drawable.ic_devices_doorlock;
                break;
            case SMOKE_DETECTOR:
            case FIRST_ALERT_SMOKE_DETECTOR:
                mIcon = R.drawable.ic_devices_smoke_detector;
                break;
            case MOTION_SENSOR:
            case AEOTEC_MULTISENSOR6:
                mIcon = R.drawable.ic_devices_sensor_motion;
                break;
            case MOISTURE_SENSOR:
                mIcon = R.drawable.ic_devices_sensor_moisture;
                break;
            case AEOTEC_CLAMP:
                mIcon = R.drawable.ic_devices_clamps;
                break;
            case JASCO_HIGH_AMP_LOAD_CONTROLLER:
                mIcon = R.drawable.ic_devices_load_controller;
                break;
        }
    }

    /**
     * One long fall-through group covers every ZWAVE ID. With no default branch, an ID placed in
     * the wrong group or left out gets the wrong protocol or null without any error.
     */
    private void setProtocol() {
        switch (mChildId) {
            case ECOBEE_THERMOSTAT:
                mProtocol = Protocol.WIFI;
                break;
            case AEOTEC_SMART_SWITCH:
            case AEOTEC_CLAMP:
            case PWLY_THERMOSTAT:
            case RADIO_THERMOSTAT:
            case SECONDARY_CONTROLLER:
            case ENBRIGHTEN_SMART_LED_BULB:
            case LINEARLINC_LED_BULB:
            case LIGHT_SWITCH:
            case ZWAVE_PLUG:
            case OPEN_CLOSE_SENSOR:
            case DOOR_LOCK:
            case JASCO_IN_WALL_SWITCH:
            case JASCO_OUTDOOR_SWITCH:
            case LIGHT_BULB:
            case MOTION_SENSOR:
            case SMOKE_DETECTOR:
            case MOISTURE_SENSOR:
            case JASCO_HIGH_AMP_LOAD_CONTROLLER:
            case FIRST_ALERT_SMOKE_DETECTOR:
            case ZWAVE_THERMOSTAT:
                mProtocol = Protocol.ZWAVE;
                break;
            case SINOPE_THERMOSTAT:
                mProtocol = Protocol.ZIGBEE;
                break;
        }
    }

    /**
     * Type groups do not line up one to one with category groups. JASCO_OUTDOOR_SWITCH (1302) is
     * type PLUG here but category OTHER in setCategory, and AEOTEC_CLAMP is CLAMP here and METER
     * there.
     */
    private void setType() {
        switch (mChildId) {
            case ECOBEE_THERMOSTAT:
            case PWLY_THERMOSTAT:
            case SINOPE_THERMOSTAT:
            case RADIO_THERMOSTAT:
            case ZWAVE_THERMOSTAT:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.THERMOSTAT;
                break;
            case JASCO_DIMMER_SWITCH:
            case LIGHT_BULB:
            case LIGHT_SWITCH:
            case LINEARLINC_LED_BULB:
            case ENBRIGHTEN_SMART_LED_BULB:
            case JASCO_IN_WALL_SWITCH:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.INDOOR_LIGHTING;
                break;
            case AEOTEC_SMART_SWITCH:
            case ZWAVE_PLUG:
            case JASCO_OUTDOOR_SWITCH:
            // JASCO_HIGH_AMP_LOAD_CONTROLLER sits in the 2000 block yet is grouped with the plugs
            // by type, so block number alone does not decide the type.
            case JASCO_HIGH_AMP_LOAD_CONTROLLER:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.PLUG;
                break;
            case AEOTEC_CLAMP:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.CLAMP;
                break;
            case DOOR_LOCK:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.DOOR_LOCK;
                break;
            case SMOKE_DETECTOR:
            case FIRST_ALERT_SMOKE_DETECTOR:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.SMOKE;
                break;
            case MOTION_SENSOR:
            case AEOTEC_MULTISENSOR6:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.MOTION;
                break;
            case OPEN_CLOSE_SENSOR:
            case AEOTEC_DOOR_WINDOW_SENSOR6:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.OPENCLOSE;
                break;
            case SECONDARY_CONTROLLER:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.SECONDARY_CONTROLLER;
                break;
            case MOISTURE_SENSOR:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.WATER;
                break;
        }
    }

    /**
     * Categories are coarser than types. DOOR_LOCK, SECONDARY_CONTROLLER and every plug-type ID
     * end up as OTHER, while all smoke, motion, water and open/close IDs become SENSOR.
     */
    private void setCategory() {
        switch (mChildId) {
            case ECOBEE_THERMOSTAT:
            case PWLY_THERMOSTAT:
            case SINOPE_THERMOSTAT:
            case RADIO_THERMOSTAT:
            case ZWAVE_THERMOSTAT:
                mDeviceCategory = Category.HVAC;
                break;
            case JASCO_DIMMER_SWITCH:
            case LIGHT_BULB:
            case LIGHT_SWITCH:
            case LINEARLINC_LED_BULB:
            case JASCO_IN_WALL_SWITCH:
                mDeviceCategory = Category.LIGHTING;
                break;
            // Gives the same LIGHTING result as the group above, kept as a separate case.
            case ENBRIGHTEN_SMART_LED_BULB:
                mDeviceCategory = Category.LIGHTING;
                break;
            case AEOTEC_CLAMP:
                mDeviceCategory = Category.METER;
                break;
            case SMOKE_DETECTOR:
            case FIRST_ALERT_SMOKE_DETECTOR:
            case MOTION_SENSOR:
            case AEOTEC_MULTISENSOR6:
            case MOISTURE_SENSOR:
                mDeviceCategory = Category.SENSOR;
                break;
            case DOOR_LOCK:
                mDeviceCategory = Category.OTHER;
                break;
            case ZWAVE_PLUG:
            case AEOTEC_SMART_SWITCH:
            case JASCO_OUTDOOR_SWITCH:
            case JASCO_HIGH_AMP_LOAD_CONTROLLER:
                mDeviceCategory = Category.OTHER;
                break;
            case SECONDARY_CONTROLLER:
                mDeviceCategory = Category.OTHER;
                break;
            case OPEN_CLOSE_SENSOR:
            case AEOTEC_DOOR_WINDOW_SENSOR6:
                mDeviceCategory = Category.SENSOR;
                break;
        }
    }

    /**
     * Fills the setup name, type label and icon for every ID constant, and a setup URL for
     * thirteen specific models. setupName either reuses mName, which is why setName must run
     * first, or gets a written-out label. For example, ENBRIGHTEN_SMART_LED_BULB gets "Smart Light
     * Bulb" instead of its list name.
     */
    private void setupSetupAssets() {
        switch (mChildId) {
            case ECOBEE_THERMOSTAT:
                setupName = mName;
                // No setupUrl is assigned here, so getSetupUrl returns null for this model even
                // though it has its own setup icon.
                setupType = "Thermostat";
                setupIcon = R.drawable.ic_ecobee_setup_stat;
                break;
            case AEOTEC_CLAMP:
                setupName = mName;
                setupType = "Clamp";
                setupIcon = R.drawable.ic_aeotec_zwave_setup_clamps;
                setupUrl = "https://deviceinstructions.example/app/aeotec-home-energy-meter/";
                break;
            case ENBRIGHTEN_SMART_LED_BULB:
                setupName = "Smart Light Bulb";
                setupType = "Smart Light Bulb";
                setupIcon = R.drawable.ic_generic_zwave_setup_light_bulb;
                setupUrl =  "https://deviceinstructions.example/app/enbrighten-smart-led-light-bulb/";
                break;
            case JASCO_DIMMER_SWITCH:
                setupName = mName;
                setupType = "Light Switch";
                setupIcon = R.drawable.ic_generic_zwave_setup_light_switch;
                setupUrl =  "https://deviceinstructions.example/app/jasco-dimmer-switch-14321/";
                break;
            case JASCO_IN_WALL_SWITCH:
                setupName = mName;
                setupType = "Light Switch";
                setupIcon = R.drawable.ic_generic_zwave_setup_light_switch;
                setupUrl =  "https://deviceinstructions.example/app/jasco-in-wall-smart-switch/";
                break;
            case AEOTEC_DOOR_WINDOW_SENSOR6:
                setupName = mName;
                setupType = "Sensor";
                setupIcon = R.drawable.ic_aeotec_zwave_setup_sensor_openclose;
                setupUrl =  "https://deviceinstructions.example/app/aeotec-door-window-sensor-6/";
                break;
            case AEOTEC_MULTISENSOR6:
                setupName = mName;
                setupType = "Sensor";
                setupIcon = R.drawable.ic_generic_zwave_setup_sensor_motion;
                setupUrl =  "https://deviceinstructions.example/app/aeotec-multisensor-6/";
                break;
            case FIRST_ALERT_SMOKE_DETECTOR:
                setupName = mName;
                setupType = "Sensor";
                setupIcon = R.drawable.ic_generic_zwave_setup_sensor_smoke;
                setupUrl =  "https://deviceinstructions.example/app/first-alert-smoke-carbon-monoxide-alarm/";
                break;
            case RADIO_THERMOSTAT:
                setupName = mName;
                setupType = "Thermostat";
                setupIcon = R.drawable.ic_generic_zwave_setup_stat;
                setupUrl =  "https://deviceinstructions.example/app/radio-thermostat-ct200-g1";
                break;
            case AEOTEC_SMART_SWITCH:
                setupName = mName;
                setupType = "Plug";
                setupIcon = R.drawable.ic_generic_zwave_setup_plug;
                setupUrl =  "https://deviceinstructions.example/app/aeotec-smart-switch/";
                break;
            case JASCO_OUTDOOR_SWITCH:
                setupName = mName;
                setupType = "Plug";
                setupIcon = R.drawable.ic_jasco_zwave_setup_outdoor_switch;
                setupUrl =  "https://deviceinstructions.example/app/jasco-outdoor-smart-switch";
                break;
            case LINEARLINC_LED_BULB:
                setupName = "Smart Light Bulb";
                setupType = "Smart Light Bulb";
                setupIcon = R.drawable.ic_generic_zwave_setup_light_bulb;
                setupUrl =  "https://deviceinstructions.example/app/linearlinc-light-bulb/";
                break;
            case PWLY_THERMOSTAT:
                setupName = mName;
                setupType = "Thermostat";
                setupIcon = R.drawable.ic_pwly_zwave_setup_stat;
                setupUrl =  "https://deviceinstructions.example/app/dordavio-thermostat/";
                break;
            case SINOPE_THERMOSTAT:
                setupName = mName;
                setupType = "Thermostat";
                setupIcon = R.drawable.ic_generic_zwave_setup_stat;
                break;
            case JASCO_HIGH_AMP_LOAD_CONTROLLER:
                setupName = mName;
                setupType = "Plug";
                setupIcon = R.drawable.ic_jasco_zwave_setup_load_controller;
                setupUrl =  "https://deviceinstructions.example/app/jasco-outdoor-smart-switch-40-amp/";
                break;
            case SECONDARY_CONTROLLER:
                setupName = mName;
                // The only setupType written without a space. getSetupType returns these labels
                // exactly as written, so editing one changes what every reader of it receives.
                setupType = "SecondaryController";
                setupIcon = R.drawable.ic_generic_zwave_setup_plug;
                break;
            case LIGHT_BULB:
                setupName = "Light Bulb";
                setupType = "Light Bulb";
                setupIcon = R.drawable.ic_generic_zwave_setup_light_bulb;
                break;
            case LIGHT_SWITCH:
                setupName = "Light Switch";
                setupType = "Light Switch";
                setupIcon = R.drawable.ic_generic_zwave_setup_light_switch;
                break;
            case ZWAVE_PLUG:
                setupName = "Plug";
                setupType = "Plug";
                setupIcon = R.drawable.ic_generic_zwave_setup_plug;
                break;
            case MOTION_SENSOR:
                setupName = "Motion Sensor";
                setupType = "Sensor";
                setupIcon = R.drawable.ic_generic_zwave_setup_sensor_motion;
                break;
            case SMOKE_DETECTOR:
                setupName = "Smoke/CO Detector";
                setupType = "Sensor";
                setupIcon = R.drawable.ic_generic_zwave_setup_sensor_smoke;
                break;
            case MOISTURE_SENSOR:
                // Copies mName, so this generic entry's setup name is "Water Sensor" from setName.
                // The other generic entries have their setup names written out here.
                setupName = mName;
                setupType = "Sensor";
                setupIcon = R.drawable.ic_generic_zwave_setup_sensor_moisture;
                break;
            case OPEN_CLOSE_SENSOR:
                setupName = "Open/Close Sensor";
                setupType = "Sensor";
                setupIcon = R.drawable.ic_generic_zwave_setup_sensor_openclose;
                break;
            case DOOR_LOCK:
                setupName = "Door Lock";
                setupType = "Door Lock";
                setupIcon = R.drawable.ic_generic_zwave_setup_doorlock;
                break;
            case ZWAVE_THERMOSTAT:
                setupName = "Thermostat";
                setupType = "Thermostat";
                setupIcon = R.drawable.ic_generic_zwave_setup_stat;
                break;
        }
    }

    /**
     * Accessors return the values fixed during construction and never recompute them. For an ID
     * with no matching case, the int getters return 0 and the others return null.
     */
    public int getId() { return mChildId; }
    public String getName() { return mName; }
    public int getIconResource() { return mIcon; }
    public com.dordavio.blueprint.mqttdevices.device.metadata.Type getDeviceType() { return mDeviceType; }
    public Category getDeviceCategory() { return mDeviceCategory; }
    public DeviceCategoryItem getParent() { return mParent; }
    public Protocol getProtocol() { return mProtocol; }
    /**
     * The setup getters come from setupSetupAssets and can differ from getName and getIconResource
     * for the same item. For example, LIGHT_BULB lists with ic_devices_light_bulb1_40 but sets up
     * with ic_generic_zwave_setup_light_bulb.
     */
    public String getSetupName() { return setupName; }
    public String getSetupType() { return setupType; }
    public int getSetupIcon() { return setupIcon; }
    public String getSetupUrl() { return setupUrl; }
}
