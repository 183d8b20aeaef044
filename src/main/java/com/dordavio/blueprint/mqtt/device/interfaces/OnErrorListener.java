/*
 * Callback contract for failures: missing metadata, timeouts and transmission errors.
 */
package com.dordavio.blueprint.mqtt.device.interfaces;

public interface OnErrorListener {
    void onMetadataNonExistent(final String metadata);
    void onTimeout();
    void onTransmissionError();
}
