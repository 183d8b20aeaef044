/*
 * Callback for announce events, receiving the response as a JSONObject.
 */
package com.dordavio.mqtt.device.interfaces;

import org.json.JSONObject;

public interface Announcement {
    void onAnnounce(JSONObject response);
}
