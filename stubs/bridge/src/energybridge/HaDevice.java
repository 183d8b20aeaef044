package energybridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for a home-automation device behind the energy bridge (a device, not rebuilt): one
 * Z-Wave or AMR device with the state the bridge reports for it, changed by the commands it takes.
 * Part of the energy-bridge stand-in (see EnergyBridgeStandIn).
 */
public class HaDevice {
    public enum Kind { LIGHT, PLUG, THERMOSTAT, LOCK, WATER_SENSOR, GAS_AMR }

    final Kind kind;
    final String uuid;
    final int nodeId;
    public final JsonObject display = new JsonObject();
    public final Map<Integer, int[]> configuration = new LinkedHashMap<>();
    // the network it joins ("zwave", "zigbee_ha", "amr"), and what it shows for joining: a Zigbee
    // device's MAC and install code, an S2 Z-Wave device's DSK (40 digits) and requested keys
    String category;
    String mac, installCode, dsk;
    int requestedKeys;
    public boolean wholeHomeMeter;
    public boolean drEligible;
    // the Z-Wave manufacturer and product ids it reports (by default Aeotec's, product = node id)
    public int manufacturerId = 0x86, productId;

    // switches: level 0..99 (binary switches use 0 or 99)
    int level;
    final double ratedWatts;
    public double summationKwh;
    // thermostat (Fahrenheit, Z-Wave scale 1)
    public int mode = 1;
    int fanMode;
    int operatingState;
    public double heatSetpoint = 68, coolSetpoint = 76, ambient = 66;
    // door lock: 0x00 unsecured, 0xFF secured
    public int lockMode = 0xFF;
    // water sensor
    boolean leak;
    int battery = 90;
    // gas AMR: cumulative consumption in cubic feet, last sync status, and the consumption that the
    // bridge measured in each hour (by its start)
    double gasUsage = 1200;
    int syncStatus = 1;
    public final TreeMap<Long, Double> gasHours = new TreeMap<>();

    HaDevice(Kind kind, String bridgeUuid, int nodeId, String name, double ratedWatts) {
        this.kind = kind;
        this.uuid = UUID.nameUUIDFromBytes((bridgeUuid + "/" + nodeId).getBytes()).toString();
        this.nodeId = nodeId;
        productId = nodeId;
        this.ratedWatts = ratedWatts;
        category = kind == Kind.GAS_AMR ? "amr" : "zwave";
        display.addProperty("name", name);
        display.addProperty("type", typeName());
        display.addProperty("category", kind == Kind.LIGHT ? "Lighting" : kind == Kind.THERMOSTAT ? "HVAC"
                : kind == Kind.WATER_SENSOR ? "Sensor" : kind == Kind.GAS_AMR ? "Meter" : "Other");
        display.addProperty("manufacturer", kind == Kind.GAS_AMR ? "Itron" : "Aeotec");
        display.addProperty("product", name);
        // the user lets the app control the device (the bridge keeps it as display.allowCtrl)
        display.addProperty("allowCtrl", true);
    }

    private String typeName() {
        switch (kind) {
            case LIGHT: return "IndoorLighting";
            case PLUG: return "Plug";
            case THERMOSTAT: return "Thermostat";
            case LOCK: return "DoorLock";
            case WATER_SENSOR: return "Water";
            default: return "GasMeterAmr";
        }
    }

    private int primaryType() {
        switch (kind) {
            case LIGHT: return 2;
            case PLUG: return 1;
            case THERMOSTAT: return 3;
            case LOCK: return 9;
            case WATER_SENSOR: return 8;
            default: return 6;
        }
    }

    private int[] commandClasses() {
        switch (kind) {
            case LIGHT: return new int[]{0x20, 0x26, 0x86};
            case PLUG: return new int[]{0x20, 0x25, 0x32, 0x86};
            case THERMOSTAT: return new int[]{0x20, 0x31, 0x40, 0x42, 0x43, 0x44, 0x70, 0x86};
            case LOCK: return new int[]{0x20, 0x62, 0x71, 0x80, 0x86};
            case WATER_SENSOR: return new int[]{0x20, 0x30, 0x71, 0x80, 0x84, 0x86};
            default: return new int[]{0x32};
        }
    }

    public String getUuid() {
        return uuid;
    }

    /** The power this device draws now, in watts. */
    double watts() {
        switch (kind) {
            case LIGHT:
            case PLUG:
                return ratedWatts * level / 99.0;
            case THERMOSTAT:
                return operatingState == 0 ? 0 : ratedWatts;
            default:
                return 0;
        }
    }

    public boolean isOn() {
        return level > 0;
    }

    /** The device as device_list gives it. */
    JsonObject toJson(long now) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid);
        json.addProperty("nodeId", nodeId);
        json.addProperty("primaryType", primaryType());
        json.addProperty("category", category);
        json.addProperty("manufacturerId", manufacturerId);
        json.addProperty("productId", productId);
        json.addProperty("productTypeId", 3);
        json.addProperty("networkState", 15);
        json.addProperty("listening", kind != Kind.WATER_SENSOR);
        json.addProperty("sleeping", false);
        json.addProperty("failed", false);
        json.addProperty("firmwareVersion", "1.2");
        json.addProperty("isWholeHomeMeter", wholeHomeMeter);
        json.addProperty("isDemandResponseEligible", drEligible);
        json.addProperty("updateTimestamp", now);
        JsonArray commands = new JsonArray();
        for (String command : supportedCommands()) commands.add(command);
        json.add("_supportedCommands", commands);
        // a thermostat's supported Z-Wave modes: off, heat, cool, auto and auxiliary (emergency) heat
        if (kind == Kind.THERMOSTAT) {
            JsonArray modes = new JsonArray();
            for (int mode : new int[]{0, 1, 2, 3, 4}) modes.add(mode);
            json.add("thermostatModes", modes);
        }
        JsonObject nodeInfo = new JsonObject();
        JsonObject classes = new JsonObject();
        JsonArray data = new JsonArray();
        for (int c : commandClasses()) data.add(c);
        classes.add("data", data);
        nodeInfo.add("commandClasses", classes);
        nodeInfo.addProperty("basic", 4);
        nodeInfo.addProperty("generic", 16);
        nodeInfo.addProperty("specific", 1);
        json.add("nodeInfo", nodeInfo);
        json.add("display", display.deepCopy());
        json.add("state", state(now));
        return json;
    }

    private String[] supportedCommands() {
        switch (kind) {
            case LIGHT: return new String[]{"multilevel_switch.set", "multilevel_switch.update", "basic.set"};
            case PLUG: return new String[]{"binary_switch.set", "binary_switch.update", "meter.update", "basic.set"};
            case THERMOSTAT: return new String[]{"thermostat_mode.set", "thermostat_setpoint.set", "thermostat_fan_mode.set"};
            case LOCK: return new String[]{"door_lock.operation.set"};
            default: return new String[0];
        }
    }

    /** The state object: one entry per event kind, each as its event payload. */
    JsonObject state(long now) {
        JsonObject state = new JsonObject();
        for (Map.Entry<String, JsonObject> entry : events(now).entrySet()) {
            JsonObject value = entry.getValue().deepCopy();
            value.addProperty("timestamp", now);
            state.add(entry.getKey().replace('/', '.'), value);
        }
        return state;
    }

    /** The current value of every event this device publishes, keyed by the topic suffix. */
    Map<String, JsonObject> events(long now) {
        Map<String, JsonObject> events = new LinkedHashMap<>();
        switch (kind) {
            case LIGHT:
                events.put("multilevel_switch", value("value", level));
                break;
            case PLUG:
                events.put("binary_switch", value("value", isOn() ? 255 : 0));
                events.put("meter/electric/instantaneous", meter(2, watts()));
                events.put("meter/electric/summation", meter(0, summationKwh));
                break;
            case THERMOSTAT:
                events.put("thermostat_mode", value("mode", mode));
                events.put("thermostat_fan_mode", value("mode", fanMode));
                JsonObject operating = value("state", operatingState);
                operating.addProperty("value", operatingState);
                events.put("thermostat_operating_state", operating);
                events.put("thermostat_setpoint/heat", scaled(heatSetpoint));
                events.put("thermostat_setpoint/cool", scaled(coolSetpoint));
                events.put("multilevel_sensor/temperature", scaled(Math.round(ambient * 2) / 2.0));
                break;
            case LOCK:
                events.put("door_lock/operation", value("lock_mode", lockMode));
                events.put("battery_level", battery());
                break;
            case WATER_SENSOR:
                events.put(leak ? "notification/water_alarm/leak_detected" : "notification/water_alarm/inactive",
                        value("value", leak ? 2 : 0));
                events.put("battery_level", battery());
                break;
            default:
                JsonObject gas = value("mode", 2);
                gas.addProperty("usage", Math.round(gasUsage * 100) / 100.0);
                gas.addProperty("rollover", 0);
                gas.addProperty("time", now);
                events.put("meter/gas", gas);
                JsonObject sync = value("status", syncStatus);
                events.put("sync/status", sync);
        }
        return events;
    }

    private JsonObject battery() {
        JsonObject battery = value("level", this.battery);
        battery.addProperty("low_warning", this.battery < 20);
        return battery;
    }

    private static JsonObject value(String key, Number value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }

    private static JsonObject meter(int scale, double value) {
        JsonObject json = value("meter_type", 1);
        json.addProperty("scale", scale);
        json.addProperty("scaled_value", Math.round(value * 1000) / 1000.0);
        return json;
    }

    private static JsonObject scaled(double value) {
        JsonObject json = value("scale", 1);
        json.addProperty("scaled_value", value);
        return json;
    }
}
