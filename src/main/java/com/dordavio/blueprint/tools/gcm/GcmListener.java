/*
 * Turns an incoming push message into a notification or dialog. onMessageReceived reads the event
 * id, type, title and message, then copies the fields specific to that type into a fresh bundle.
 * That bundle goes, with the type, id, title and message, to
 * Notifications.postNotificationOrDialog, which decides how the message is shown. A non-numeric
 * value in any numeric field throws out of the method, and then nothing is posted.
 */
package com.dordavio.blueprint.tools.gcm;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.domain.customer.assets.CarrierCompany;
import com.dordavio.blueprint.tools.gcm.notification.EventType;
import com.dordavio.blueprint.tools.gcm.notification.Notifications;
import com.dordavio.blueprint.util.SettingsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmListener extends GcmListenerService {
    private static final String LOG_TAG = GcmListener.class.getSimpleName();
    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        int eventId;
        EventType eventType;
        String title;
        String message;

        // A message with a nested "notification" bundle is read from that bundle, where "body"
        // wins over "message"; otherwise the same keys come from the top level. The fields for
        // each type, further down, are always read from the top-level data in both cases.
        Bundle notification = data.getBundle("notification");
        if (notification != null) {
            eventId = Integer.parseInt(notification.getString("eventid", "-1"));
            // The "-2" default matches no EventType id, so a missing type gives null and skips the
            // switch below; a default of "-1" would have resolved to OCCUPANCY.
            eventType = EventType.lookup(Integer.parseInt(notification.getString("eventtype", "-2")));
            title = notification.getString("title", null);
            message = notification.getString("body", notification.getString("message", null));
        } else {
            eventId = Integer.parseInt(data.getString("eventid", "-1"));
            eventType = EventType.lookup(Integer.parseInt(data.getString("eventtype", "-2")));
            title = data.getString("title", null);
            message = data.getString("message", null);
        }

        // Field values are logged only while development features are enabled.
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {

            Log.d(LOG_TAG, "Event ID: " + eventId);
            Log.d(LOG_TAG, "Event Type: " + eventType);
            Log.d(LOG_TAG, "Title: " + title);
            Log.d(LOG_TAG, "Message: " + message);
        }

        // Title and message are put even when null, so a reader always finds both keys.
        Bundle eventSpecificsBundle = new Bundle();
        eventSpecificsBundle.putString("title", title);
        eventSpecificsBundle.putString("message", message);

        // Without a known type, no type fields, eventType or eventId are added, but the
        // notification is still posted with a null type.
        if (eventType != null) {
            switch (eventType) {
                case DR_EVENT:
                    long startTime = Long.parseLong(data.getString("starttime", "-1"));
                    long endTime = Long.parseLong(data.getString("endtime", "-1"));
                    int offset = Integer.parseInt(data.getString("setpointoffset", "-1"));
                    // A ten-digit value is taken as seconds and scaled to milliseconds, e.g.
                    // 1234567890 becomes 1234567890000; values of other lengths are kept as they
                    // are.
                    if (NumberUtil.lengthOfNumber(startTime) == 10) {
                        startTime *= 1000L;
                    }

                    if (NumberUtil.lengthOfNumber(endTime) == 10) {
                        endTime *= 1000L;
                    }

                    if (SettingsHelper.shouldShowDevelopmentFeatures()) {
                        Log.d(LOG_TAG, "start time: " + startTime);
                        Log.d(LOG_TAG, "end time: " + endTime);
                        Log.d(LOG_TAG, "offset: " + offset);
                    }

                    eventSpecificsBundle.putLong("startTime", startTime); // in millis
                    eventSpecificsBundle.putLong("endTime", endTime);
                    // The int offset is stored widened to a double, so readers must use getDouble.
                    eventSpecificsBundle.putDouble("setpointOffset", offset);

                    // Site keys are refreshed only when a site is loaded.
                    if (DordavioApp.getSite() != null) DordavioApp.getSite().updateSiteKeys();
                    break;


                case SHIPMENT:
                    Uri trackingUrl = null;
                    String trackingId = null;
                    String tracking = data.getString("tracking");
                    int carrierId = -1;
                    CarrierCompany carrierCompany;
                    // Without a "tracking" field, a shipment carries nothing beyond title and
                    // message.
                    if (tracking != null) {
                        try {
                            // org.json parses the string first and throws JSONException on bad
                            // input before Gson sees it; Gson then reparses the text, and the cast
                            // holds because the first parse only accepts a JSON object.
                            JSONObject trackingJson = new JSONObject(tracking);
                            JsonParser parser = new JsonParser();
                            JsonObject trackingObject = (JsonObject) parser.parse(trackingJson.toString());

                            if (trackingObject.has("trackingNumber"))
                                trackingId = trackingObject.get("trackingNumber").getAsString();

                            if (trackingId != null)
                                eventSpecificsBundle.putString("trackingNumber", trackingId);

                            // carrierId stays -1 when absent; a carrier is stored, by its id, only
                            // when CarrierCompany.byId returns a non-null value.
                            if (trackingObject.has("carrierId"))
                                carrierId = trackingObject.get("carrierId").getAsInt();

                            carrierCompany = CarrierCompany.byId(carrierId);
                            if (carrierCompany != null) {
                                eventSpecificsBundle.putInt("carrier_company", carrierCompany.getId());
                            }

                            // The URL is stored as a parsed Uri parcelable, which
                            // NotificationUtils reads back as "trackingUrl" to open it on tap.
                            if (trackingObject.has("trackingUrl")) {
                                String url = trackingObject.get("trackingUrl").getAsString();

                                if (url != null) {
                                    trackingUrl = Uri.parse(url);
                                }
                            }

                            if (trackingUrl != null) {
                                eventSpecificsBundle.putParcelable("trackingUrl", trackingUrl);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case GENERIC_CTA:
                    String ctaUrl = data.getString("callToActionUrl", null);
                    String callToActionButtonText = data.getString("callToActionButtonText", null);

                    if (SettingsHelper.shouldShowDevelopmentFeatures()) {
                        Log.d(LOG_TAG, "ctaUrl: " + ctaUrl);
                        Log.d(LOG_TAG, "cta button text: " + callToActionButtonText);
                    }

                    // Both call-to-action fields are put even when missing, as null.
                    eventSpecificsBundle.putString("callToActionUrl", ctaUrl);
                    eventSpecificsBundle.putString("callToActionButtonText", callToActionButtonText);
                    break;

                case OPTIMIZED_SCHEDULING:
                    String ruleId = data.getString("ruleid");
                    int customerSiteId = Integer.parseInt(data.getString("customersiteid", "-1"));
                    // A missing delay defaults to 0, which passes the check; only a delay of -1, a
                    // null rule id or a site id of -1 (also the default) keeps all three fields
                    // out.
                    long parsedLong = Long.parseLong(data.getString("delay", "0"));
                    if (parsedLong != -1L && ruleId != null && customerSiteId != -1){
                        eventSpecificsBundle.putLong("arg", parsedLong);
                        eventSpecificsBundle.putString("ruleId", ruleId);
                        eventSpecificsBundle.putInt("customersiteid", customerSiteId);
                    }
                default:
                    break;
            }

            // Type and id are added after the switch, so every recognised type carries them.
            eventSpecificsBundle.putInt("eventType", eventType.getId());
            eventSpecificsBundle.putInt("eventId", eventId);
        }

        // The type may be null here, and eventId is -1 when the message had none.
        Notifications.postNotificationOrDialog(this, eventType, eventId, eventSpecificsBundle, title, message);
    }
}
