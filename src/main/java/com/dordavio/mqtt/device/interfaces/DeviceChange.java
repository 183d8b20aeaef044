/*
 * Empty marker interface that declares no methods for implementers to supply.
 */
package com.dordavio.mqtt.device.interfaces;

public interface DeviceChange {
}
