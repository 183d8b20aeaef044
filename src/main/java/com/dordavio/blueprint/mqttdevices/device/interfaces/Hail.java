/*
 * Single callback that receives a hail's device id and metadata.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface Hail {
    void onHail(String deviceId, DefaultHashMap<String, Object> metadata);
}
