/*
 * No-argument callback that signals an acknowledgement and carries no device id or payload.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

public interface OnAckListener {
    void onAck();
}
