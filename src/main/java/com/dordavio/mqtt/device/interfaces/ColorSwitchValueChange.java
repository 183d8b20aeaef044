/*
 * Callback for a color switch change, carrying the node id, an RgbColor and options.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;
import com.dordavio.mqtt.color.RgbColor;

public interface ColorSwitchValueChange {
    void onColorChanged(String nodeId, RgbColor color, KeyValueMap<String, Object> options);
}
