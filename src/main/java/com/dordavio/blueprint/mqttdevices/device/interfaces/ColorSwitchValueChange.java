/*
 * Callback that delivers a device's new color as an RGB object, unlike OnColorChangeListener,
 * which takes separate int channels.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.mqttdevices.color.RGB;

public interface ColorSwitchValueChange {
    void onColorChanged(String deviceId, RGB color, DefaultHashMap<String, Object> metadata);
}
