/*
 * Base interface for the alarm and lock callbacks, receiving a notification as a type string plus
 * JSON content.
 */
package com.dordavio.mqtt.device.interfaces;

import org.json.JSONObject;

public interface Notification {
    void onUnsupportedNotification(String type, JSONObject content);
}
