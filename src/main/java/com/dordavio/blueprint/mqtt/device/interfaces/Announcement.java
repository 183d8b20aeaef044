/*
 * Callback contract delivering a device announcement as a parsed JSON object.
 */
package com.dordavio.blueprint.mqtt.device.interfaces;

import org.json.JSONObject;

public interface Announcement {
    void onAnnounce(JSONObject announcementJson);
}
