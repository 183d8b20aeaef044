package com.dordavio.blueprint.mqtt.device.interfaces;

/**
 * The type Device change.
 */
public interface DeviceChange {
}
