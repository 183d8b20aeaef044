/*
 * Thermostat callbacks, each keyed by the device id string and carrying a metadata map. Fan and
 * operating changes arrive as FanMode, FanState, OperatingMode and OperatingState values, and hold
 * arrives as a boolean.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanState;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingState;

public interface ThermostatControl {
    /**
     * Cool and heat setpoints share one signature: a double value plus an int scale. One
     * implementation can therefore route both through the same handling code.
     */
    void onCoolSetpointChanged(String deviceId, double value, int scale, DefaultHashMap<String, Object> metadata);
    void onHeatSetpointChanged(String deviceId, double value, int scale, DefaultHashMap<String, Object> metadata);
    /**
     * Fans and operation each have two separate callbacks, one for the mode and one for the state.
     */
    void onFanModeChanged(String deviceId, FanMode mode, DefaultHashMap<String, Object> metadata);
    void onFanStateChanged(String deviceId, FanState state, DefaultHashMap<String, Object> metadata);
    void onOperatingModeChanged(String deviceId, OperatingMode mode, DefaultHashMap<String, Object> metadata);
    void onOperatingStateChanged(String deviceId, OperatingState state, DefaultHashMap<String, Object> metadata);
    /**
     * isHeld is a primitive boolean, so this callback can never receive null for the hold value.
     */
    void onHoldChanged(String deviceId, boolean isHeld, DefaultHashMap<String, Object> metadata);
}
