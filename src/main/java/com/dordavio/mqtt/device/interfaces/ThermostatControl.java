/*
 * Thermostat callbacks, one per property; each takes the node id and an options map, setpoints add
 * a double with int units, and modes or states arrive as typed values.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;
import com.dordavio.mqtt.model.device.thermostat.FanMode;
import com.dordavio.mqtt.model.device.thermostat.FanState;
import com.dordavio.mqtt.model.device.thermostat.OperatingMode;
import com.dordavio.mqtt.model.device.thermostat.OperatingState;

public interface ThermostatControl {
    /**
     * Cool and heat setpoints share one shape, a double value with int units.
     */
    void onCoolSetpointChanged(String nodeId, double value, int units, KeyValueMap<String, Object> options);
    void onFanModeChanged(String nodeId, FanMode mode, KeyValueMap<String, Object> options);
    void onFanStateChanged(String nodeId, FanState state, KeyValueMap<String, Object> options);
    void onHeatSetpointChanged(String nodeId, double value, int units, KeyValueMap<String, Object> options);
    /**
     * Hold is reported as a plain boolean rather than a typed value.
     */
    void onHoldChanged(String nodeId, boolean hold, KeyValueMap<String, Object> options);
    void onOperatingModeChanged(String nodeId, OperatingMode mode, KeyValueMap<String, Object> options);
    void onOperatingStateChanged(String nodeId, OperatingState state, KeyValueMap<String, Object> options);
}
