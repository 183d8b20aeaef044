/*
 * Argument-free callback signalled on an acknowledgement.
 */
package com.dordavio.mqtt.device.interfaces;

public interface OnAckListener {
    void onAck();
}
