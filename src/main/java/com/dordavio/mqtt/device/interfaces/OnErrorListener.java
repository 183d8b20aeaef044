/*
 * Error callbacks for timeouts, transmission errors and a missing metadata message id.
 */
package com.dordavio.mqtt.device.interfaces;

public interface OnErrorListener {
    void onTimeout();
    void onTransmissionError();
    void onMetadataNonExistent(String metadataMessageId);
}
