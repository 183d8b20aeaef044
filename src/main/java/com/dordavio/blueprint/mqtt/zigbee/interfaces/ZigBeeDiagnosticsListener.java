/*
 * Callback that receives a parsed Diagnostics object.
 */
package com.dordavio.blueprint.mqtt.zigbee.interfaces;

import com.dordavio.blueprint.mqtt.zigbee.Diagnostics;

public interface ZigBeeDiagnosticsListener
{
    void onDiagnosticsReceived(Diagnostics diagnostics);
}
