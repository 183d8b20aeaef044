/*
 * Builds one entry of the add-device menu from an integer category id: the constructor fills in
 * display name, icon drawable, allowed protocols, a grouping flag, an optional child list, device
 * type and device category through a fixed sequence of private switch-based setters. Top-level ids
 * and sub-category ids share this one class, and setupChildren nests further DeviceCategoryItem
 * instances for sub-categories inside the lighting and sensor groups. Feature flags from the
 * ChannelManager singleton and the energy bridge from DordavioApp are read only during
 * construction, so an item reflects the flags at the moment it is built. The static from method
 * maps a device metadata type back to a top-level id.
 */
package com.dordavio.blueprint.devices.ui.manager.add.items;

import android.content.Context;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.devices.ui.manager.items.Item;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Protocol;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * An Item of type DEVICE whose fields are all derived once from mCategoryId; every setter is
 * private, so a different category needs a new instance.
 */
public class DeviceCategoryItem extends Item {

    /**
     * Ids 0 to 8 are top-level categories; every one except ALEXA is a grouping category and gets
     * a child list.
     */
    public static final int THERMOSTATS = 0;
    public static final int LIGHTS_AND_SWITCHES = 1;
    public static final int PLUGS = 2;
    public static final int SENSORS = 3;
    public static final int ALEXA = 4;
    public static final int DOOR_LOCKS = 5;
    public static final int CLAMPS = 6;
    public static final int LOAD_CONTROLLERS = 7;
    public static final int SECONDARY_CONTROLLERS = 8;
    /**
     * Sub-category ids: setupChildren nests the 100s under LIGHTS_AND_SWITCHES and the 200s under
     * SENSORS.
     */
    public static final int LIGHT_BULBS = 100;
    public static final int LIGHT_SWITCHES = 101;
    public static final int MOTION_SENSORS = 200;
    public static final int MOISTURE_SENSORS = 201;
    public static final int OPENCLOSE_SENSORS = 202;
    public static final int SMOKE_DETECTORS = 203;

    private int mCategoryId;
    private String mName;
    private int mIcon;
    /**
     * Stays null for non-grouping ids such as ALEXA; getChildCount guards against that,
     * getChildren does not.
     */
    private List<Item> mChildren;
    private boolean mIsGrouping;
    /**
     * Written fully qualified because the bare name Type in this class resolves to the one used in
     * super(Type.DEVICE), not to the device metadata enum.
     */
    private com.dordavio.blueprint.mqttdevices.device.metadata.Type mDeviceType;
    private Category mDeviceCategory;
    private EnumSet<Protocol> mProtocol;
    /**
     * Kept so nested sub-category items and generic add entries can be built and can resolve
     * string resources.
     */
    private Context mContext;

    /**
     * An id that no switch recognises leaves mName and the type and category fields null, mIcon at
     * 0 and mProtocol empty.
     */
    public DeviceCategoryItem(Context context, int categoryId){
        super(Type.DEVICE);
        this.mCategoryId = categoryId;
        // Must be assigned before setupAttributes, because building children uses mContext for
        // nested items and string lookups.
        this.mContext = context;

        setupAttributes();
    }

    /**
     * Returns only top-level ids, never a sub-category id, and -1 for null or any unmapped type;
     * for example SMOKE falls into the sensor group and yields SENSORS, which is 3. No type here
     * yields ALEXA or LOAD_CONTROLLERS.
     */
    public static int from(com.dordavio.blueprint.mqttdevices.device.metadata.Type deviceType){
        int categoryFrom = -1;
        if(deviceType != null){
            switch (deviceType) {
                case INDOOR_LIGHTING:
                case OUTDOOR_LIGHTING:
                    categoryFrom = LIGHTS_AND_SWITCHES;
                    break;
                case THERMOSTAT:
                    categoryFrom = THERMOSTATS;
                    break;
                case PLUG:
                    categoryFrom = PLUGS;
                    break;
                case SENSOR:
                case SMOKE:
                case WATER:
                case MOTION:
                case OPENCLOSE:
                    categoryFrom = SENSORS;
                    break;
                case DOOR_LOCK:
                    categoryFrom = DOOR_LOCKS;
                    break;
                case CLAMP:
                    categoryFrom = CLAMPS;
                    break;
                case SECONDARY_CONTROLLER:
                    categoryFrom = SECONDARY_CONTROLLERS;
                    break;
            }
        }
        return categoryFrom;
    }

    /**
     * setGrouping has to run before the mIsGrouping check below; the other setters only read
     * mCategoryId and do not depend on each other.
     */
    private void setupAttributes(){
        setName();
        setIcon();
        setProtocol();
        setGrouping();
        // For non-grouping ids setChildren is skipped, so mChildren keeps its default null.
        if(mIsGrouping) {
            setChildren();
        }

        setType();
        setCategory();
    }

    /**
     * Ids without a case leave mName null.
     */
    private void setName(){
        switch(mCategoryId){
            case THERMOSTATS:
                mName = "Thermostats";
                break;
            case LIGHTS_AND_SWITCHES:
                mName = "Lights & Switches";
                break;
            case PLUGS:
                mName = "Plugs";
                break;
            case SENSORS:
                mName = "Sensors";
                break;
            case ALEXA:
                mName = "Amazon Alexa";
                break;
            case CLAMPS:
                mName = "Clamps";
                break;
            case LOAD_CONTROLLERS:
                mName = "Load Controllers";
                break;
            case DOOR_LOCKS:
                mName = "Door Locks";
                break;
            case SECONDARY_CONTROLLERS:
                mName = "Secondary Controllers";
                break;
            case LIGHT_BULBS:
                mName = "Light Bulbs";
                break;
            case LIGHT_SWITCHES:
                mName = "Light Switches";
                break;
            case MOTION_SENSORS:
                mName = "Motion Sensors";
                break;
            case MOISTURE_SENSORS:
                mName = "Water Sensors";
                break;
            case OPENCLOSE_SENSORS:
                mName = "Open/Close Sensors";
                break;
            case SMOKE_DETECTORS:
                mName = "Smoke/CO Detectors";
                break;
        }
    }

    /**
     * Ids without a case leave mIcon at 0; some categories share a drawable, for example SENSORS
     * and MOTION_SENSORS.
     */
    private void setIcon(){
        switch(mCategoryId){
            case THERMOSTATS:
                mIcon = R.drawable.ic_devices_stat_40;
                break;
            case LIGHTS_AND_SWITCHES:
                mIcon = R.drawable.ic_devices_light_bulb1_40;
                break;
            case PLUGS:
                mIcon = R.drawable.ic_devices_plug_40;
                break;
            case SENSORS:
                mIcon = R.drawable.ic_devices_sensor_motion;
                break;
            case ALEXA:
                mIcon = R.drawable.ic_devices_echo;
                break;
            case DOOR_LOCKS:
                mIcon = R.drawable.ic_devices_doorlock;
                break;
            case CLAMPS:
                mIcon = R.drawable.ic_devices_clamps;
                break;
            case LOAD_CONTROLLERS:
                mIcon = R.drawable.ic_devices_load_controller;
                break;
            case SECONDARY_CONTROLLERS:
                mIcon = R.drawable.ic_devices_plug;
                break;
            case LIGHT_BULBS:
                mIcon = R.drawable.ic_devices_light_bulb1_40;
                break;
            case LIGHT_SWITCHES:
                mIcon = R.drawable.ic_devices_light_switch_40;
                break;
            case MOTION_SENSORS:
                mIcon = R.drawable.ic_devices_sensor_motion;
                break;
            case MOISTURE_SENSORS:
                mIcon = R.drawable.ic_devices_sensor_moisture;
                break;
            case OPENCLOSE_SENSORS:
                mIcon = R.drawable.ic_devices_sensor;
                break;
            case SMOKE_DETECTORS:
                mIcon = R.drawable.ic_devices_smoke_detector;
                break;
        }
    }

    private void setProtocol(){
        // Starts from an empty set rather than null, so ids without a case yield an empty protocol
        // set.
        mProtocol = EnumSet.noneOf(Protocol.class);
        switch(mCategoryId){
            case THERMOSTATS:
                mProtocol.add(Protocol.ZWAVE);
                // Wi-Fi is offered for thermostats only while the ecobee feature is enabled.
                if(ChannelManager.getInstance().isFeatureEnabled(Feature.AddEcobeeThermostats)){
                    mProtocol.add(Protocol.WIFI);
                }
                // Zigbee needs either the generic Zigbee flag or the Sinope flag, plus an energy
                // bridge with Zigbee HA; the null check short-circuits before hasZigbeeHa is
                // called.
                if((ChannelManager.getInstance().isFeatureEnabled(Feature.AddGenericZigbeeDevices) ||
                        ChannelManager.getInstance().isFeatureEnabled(Feature.AddSinopeThermostats)) &&
                        DordavioApp.getEnergyBridge() != null && DordavioApp.getEnergyBridge().hasZigbeeHa()){
                    mProtocol.add(Protocol.ZIGBEE);
                }
                break;
            // Every category other than THERMOSTATS offers Z-Wave alone.
            case LIGHTS_AND_SWITCHES:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case PLUGS:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case SENSORS:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case ALEXA:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case DOOR_LOCKS:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case CLAMPS:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case LOAD_CONTROLLERS:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case SECONDARY_CONTROLLERS:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case LIGHT_BULBS:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case LIGHT_SWITCHES:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case MOTION_SENSORS:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case MOISTURE_SENSORS:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case OPENCLOSE_SENSORS:
                mProtocol.add(Protocol.ZWAVE);
                break;
            case SMOKE_DETECTORS:
                mProtocol.add(Protocol.ZWAVE);
                break;
        }
    }

    /**
     * Every defined id except ALEXA is grouping; the default branch covers ALEXA and any unknown
     * id.
     */
    private void setGrouping(){
        switch(mCategoryId){
            case THERMOSTATS:
            case LIGHTS_AND_SWITCHES:
            case PLUGS:
            case SENSORS:
            case DOOR_LOCKS:
            case CLAMPS:
            case LOAD_CONTROLLERS:
            case SECONDARY_CONTROLLERS:
            case LIGHT_BULBS:
            case LIGHT_SWITCHES:
            case MOTION_SENSORS:
            case MOISTURE_SENSORS:
            case OPENCLOSE_SENSORS:
            case SMOKE_DETECTORS:
                mIsGrouping = true;
                break;
            default:
                mIsGrouping = false;
                break;
        }
    }

    private void setChildren(){
        // Runs only for grouping ids, from setupAttributes.
        mChildren = setupChildren(mCategoryId);
    }

    // Child items are identified by add-device ids; sub-categories are only listed when they have children
    private List<Item> setupChildren(int categoryId){
        // A new list on each call, with no fields written, which is what lets
        // countChildrenForCategory call this method just to count entries.
        List<Item> subCategoryChildren = new ArrayList<>();
        switch(categoryId){
            case THERMOSTATS:
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.PWLY_THERMOSTAT, this));
                if(ChannelManager.getInstance().isFeatureEnabled(Feature.AddEcobeeThermostats)) {
                    subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.ECOBEE_THERMOSTAT, this));
                }
                // Narrower than the Zigbee protocol test in setProtocol, which also accepts the
                // generic Zigbee flag; with only that flag on, thermostats list Zigbee as a
                // protocol but show no Sinope entry.
                if(ChannelManager.getInstance().isFeatureEnabled(Feature.AddSinopeThermostats) &&
                        DordavioApp.getEnergyBridge() != null && DordavioApp.getEnergyBridge().hasZigbeeHa()) {
                    subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.SINOPE_THERMOSTAT, this));
                }
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.RADIO_THERMOSTAT, this));
                break;
            case LIGHTS_AND_SWITCHES:
                // countChildrenForCategory builds and discards the sub-category's list, and the
                // new DeviceCategoryItem then builds it again in its own constructor.
                if(countChildrenForCategory(LIGHT_BULBS) > 0) {
                    subCategoryChildren.add(new DeviceCategoryItem(mContext, LIGHT_BULBS));
                }
                if(countChildrenForCategory(LIGHT_SWITCHES) > 0) {
                    subCategoryChildren.add(new DeviceCategoryItem(mContext, LIGHT_SWITCHES));
                }
                break;
            case PLUGS:
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.AEOTEC_SMART_SWITCH, this));
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.JASCO_OUTDOOR_SWITCH, this));
                break;
            case LIGHT_SWITCHES:
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.JASCO_DIMMER_SWITCH, this));
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.JASCO_IN_WALL_SWITCH, this));
                break;
            case LIGHT_BULBS:
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.ENBRIGHTEN_SMART_LED_BULB, this));
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.LINEARLINC_LED_BULB, this));
                if(ChannelManager.getInstance().isFeatureEnabled(Feature.AddGenericZWaveDevices)){
                    subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.LIGHT_BULB, this));
                }
                break;
            case CLAMPS:
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.AEOTEC_CLAMP, this));
                break;
            case LOAD_CONTROLLERS:
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.JASCO_HIGH_AMP_LOAD_CONTROLLER, this));
                break;
            case SENSORS:
                // Each sensor sub-category needs its own feature flag and a nonzero child count.
                // MOISTURE_SENSORS has no case in the switch below, so its count comes only from
                // the generic entries: with both generic flags off it is 0 and Water Sensors is
                // left out even when AddWaterSensors is on.
                if(ChannelManager.getInstance().isFeatureEnabled(Feature.AddSmokeAlarm) && countChildrenForCategory(SMOKE_DETECTORS) > 0) {
                    subCategoryChildren.add(new DeviceCategoryItem(mContext, SMOKE_DETECTORS));
                }
                if(ChannelManager.getInstance().isFeatureEnabled(Feature.AddMotionSensors) && countChildrenForCategory(MOTION_SENSORS) > 0) {
                    subCategoryChildren.add(new DeviceCategoryItem(mContext, MOTION_SENSORS));
                }
                if(ChannelManager.getInstance().isFeatureEnabled(Feature.AddWaterSensors) && countChildrenForCategory(MOISTURE_SENSORS) > 0) {
                    subCategoryChildren.add(new DeviceCategoryItem(mContext, MOISTURE_SENSORS));
                }
                if(ChannelManager.getInstance().isFeatureEnabled(Feature.AddOpenCloseSensors) && countChildrenForCategory(OPENCLOSE_SENSORS) > 0) {
                    subCategoryChildren.add(new DeviceCategoryItem(mContext, OPENCLOSE_SENSORS));
                }
                break;
            case MOTION_SENSORS:
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.AEOTEC_MULTISENSOR6, this));
                break;
            case SMOKE_DETECTORS:
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.FIRST_ALERT_SMOKE_DETECTOR, this));
                break;
            case SECONDARY_CONTROLLERS:
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.SECONDARY_CONTROLLER, this));
                break;
            case OPENCLOSE_SENSORS:
                subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.AEOTEC_DOOR_WINDOW_SENSOR6, this));
                if(ChannelManager.getInstance().isFeatureEnabled(Feature.AddGenericZWaveDevices)) {
                    subCategoryChildren.add(new DeviceCategoryChildItem(DeviceCategoryChildItem.OPEN_CLOSE_SENSOR, this));
                }
                break;
        }
        // The generic entries are appended after the category-specific ones for every grouping id,
        // including the LIGHTS_AND_SWITCHES and SENSORS groups and each nested sub-category, so
        // with the Z-Wave flag on both a group and its sub-categories end with that entry.
        addGenericZwaveIfEnabled(subCategoryChildren, this);
        addGenericZigbeeIfEnabled(subCategoryChildren, this);
        return subCategoryChildren;
    }

    /**
     * The parent argument is what the generic item is attached to; the calls in setupChildren pass
     * this.
     */
    private void addGenericZwaveIfEnabled(List<Item> children, Item parent){
        if(ChannelManager.getInstance().isFeatureEnabled(Feature.AddGenericZWaveDevices)){
            children.add(new GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZWAVE, mContext.getString(R.string.add_zwave_device), parent));
        }
    }

    private void addGenericZigbeeIfEnabled(List<Item> children, Item parent){
        boolean enabledZigbee = ChannelManager.getInstance().isFeatureEnabled(Feature.AddGenericZigbeeDevices);
        // The null check guards the hasZigbeeHa call when no energy bridge is present.
        boolean zigbeeHaLinked = DordavioApp.getEnergyBridge() != null && DordavioApp.getEnergyBridge().hasZigbeeHa();

        if(enabledZigbee && zigbeeHaLinked){
            children.add(new GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZIGBEE, mContext.getString(R.string.add_zigbee_device), parent));
        }
    }

    /**
     * The count is the size of a throwaway list, so it costs a full build of that sub-category's
     * children, including its generic entries.
     */
    private int countChildrenForCategory(int subCategory){
        return setupChildren(subCategory).size();
    }

    /**
     * ALEXA, DOOR_LOCKS and CLAMPS have no case, so mDeviceType stays null for them. The mapping
     * is not the inverse of from: LOAD_CONTROLLERS gives PLUG here, but from(PLUG) returns PLUGS.
     */
    private void setType(){
        switch(mCategoryId){
            case THERMOSTATS:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.THERMOSTAT;
                break;
            case LIGHTS_AND_SWITCHES:
            case LIGHT_BULBS:
            case LIGHT_SWITCHES:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.INDOOR_LIGHTING;
                break;
            case PLUGS:
            case LOAD_CONTROLLERS:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.PLUG;
                break;
            case SENSORS:
            case MOTION_SENSORS:
            case MOISTURE_SENSORS:
            case OPENCLOSE_SENSORS:
            case SMOKE_DETECTORS:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.SENSOR;
                break;
            case SECONDARY_CONTROLLERS:
                mDeviceType = com.dordavio.blueprint.mqttdevices.device.metadata.Type.SECONDARY_CONTROLLER;
                break;
        }
    }

    /**
     * DOOR_LOCKS and CLAMPS have no case and keep a null category, while ALEXA, which has no
     * device type, still gets OTHER.
     */
    private void setCategory(){
        switch(mCategoryId){
            case THERMOSTATS:
                mDeviceCategory = Category.HVAC;
                break;
            case LIGHTS_AND_SWITCHES:
            case LIGHT_BULBS:
            case LIGHT_SWITCHES:
                mDeviceCategory = Category.LIGHTING;
                break;
            case SENSORS:
            case MOTION_SENSORS:
            case MOISTURE_SENSORS:
            case OPENCLOSE_SENSORS:
            case SMOKE_DETECTORS:
                mDeviceCategory = Category.SENSOR;
                break;
            case PLUGS:
            case ALEXA:
            case LOAD_CONTROLLERS:
            case SECONDARY_CONTROLLERS:
                mDeviceCategory = Category.OTHER;
                break;
        }
    }

    public int getId(){
        return mCategoryId;
    }

    public String getName() {
        return mName;
    }

    public int getIconResource(){
        return mIcon;
    }

    /**
     * Returns the stored list itself, or null for a non-grouping category.
     */
    public List<Item> getChildren(){
        return mChildren;
    }

    public int getChildCount(){
        // Null-safe count: 0 for non-grouping categories, otherwise the size of the list built at
        // construction.
        if(mChildren == null) return 0;

        return mChildren.size();
    }

    public com.dordavio.blueprint.mqttdevices.device.metadata.Type getDeviceType() {
        return mDeviceType;
    }

    public Category getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     * Returns the stored EnumSet itself, which is never null once the constructor has run.
     */
    public EnumSet<Protocol> getProtocol(){
        return mProtocol;
    }
}
