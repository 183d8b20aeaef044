/*
 * Builds a push notification for one incoming event and either posts it or, for some event types
 * while the app is in the foreground, hands the event to the current activity. The string
 * constants are the keys read from the incoming payload and the keys written to intent extras.
 * postNotificationOrDialog starts from a default NotificationBundle and turns it into a
 * NotificationCompat.Builder through NotificationUtils. A switch on the event type then decides
 * whether to show the notification and whether to post it always, adds action buttons, and writes
 * extra keys into the same Bundle that the button and content intents receive.
 */
package com.dordavio.blueprint.tools.gcm.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dordavio.blueprint.DordavioApp;

import java.util.ArrayList;
import java.util.List;

public class Notifications {
    /**
     * Payload keys read from the incoming message; several of them have the same values as the
     * EXTRA_ keys below, so the same Bundle can be read with either name.
     */
    public static final String OFFSET = "setpointoffset";
    public static final String OFFSET_UNITS = "setpointoffsetUnits";
    public static final String CARRIER_ID = "carrierId";
    public static final String EVENT_TYPE = "eventtype";
    public static final String EVENT_ID = "eventid";
    public static final String START_TIME = "starttime";
    public static final String END_TIME = "endtime";
    public static final String CTA_URL = "callToActionUrl";
    public static final String CTA_BUTTON_TEXT = "callToActionButtonText";
    public static final String TRACKING_URL = "trackingUrl";
    public static final String TRACKING_NUMBER = "trackingNumber";

    public static final String MESSAGE = "message";
    public static final String TITLE = "title";

    public static final String SCHEDULING_CUSTOMER_SITE_ID = "customersiteid";
    public static final String SCHEDULING_DELAY = "delay";
    public static final String SCHEDULING_ACTION_ID = "id";
    public static final String SCHEDULING_RULEID = "ruleid";

    public static final String NOTIFICATION = "notification";
    public static final String BODY = "body";
    public static final String TRACKING_BODY = "tracking";
    public static final String PAYLOAD = "payload";


    /**
     * Package-private intent action names for clearing a notification and for an event action.
     */
    static final String NOTIFICATION_CLEAR_ACTION = "com.dordavio.blu3print.action.NOTIFICATION_CLEAR";

    static final String NOTIFICATION_EVENT_ACTION = "com.dordavio.blu3print.action.NOTIFICATION_EVENT";

    // Extras
    public static final String EXTRA_TRACKING_URL = "trackingUrl";
    public static final String EXTRA_TRACKING_NUMBER = "trackingNumber";
    public static final String EXTRA_CARRIER_COMPANY = "carrier_company";
    public static final String EXTRA_CTA_URL = "callToActionUrl";
    public static final String EXTRA_CTA_BUTTON_TEXT = "callToActionButtonText";
    public static final String EXTRA_START_TIME = "startTime";
    public static final String EXTRA_END_TIME = "endTime";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_OFFSET = "setpointOffset";
    public static final String EXTRA_OFFSET_UNITS = "setpointOffsetUnits";
    public static final String EXTRA_EVENT_TYPE = "eventType";
    public static final String EXTRA_EVENT_ID = "eventId";

    public static final String EXTRA_API_CALL_STATUS = "api_call_status";


    public static final String EXTRA_EVENT_SPECIFICS = "eventSpecifics";

    public static final String EXTRA_EVENT_ACTIONS = "actions";

    public static final String EXTRA_EVENT_ACTION = "eventAction";

    public static final String EXTRA_SCHEDULING_CUSTOMER_SITE_ID = "customersiteid";
    /**
     * Intent-extra key for the scheduling delay. Its value differs from the payload key
     * SCHEDULING_DELAY, so the two names cannot be swapped.
     */
    public static final String EXTRA_SCHEDULING_DELAY = "arg";
    public static final String EXTRA_SCHEDULING_ACTION_ID = "id";
    public static final String EXTRA_SCHEDULING_RULEID = "ruleId";

    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_OPTED_IN = "optedIn";

    /**
     * The eventId is also the id the notification is posted under, so posting again with the same
     * eventId replaces the earlier notification. The extras may be null; title and
     * notificationBody are the shown texts.
     */
    public static void postNotificationOrDialog(Context context, EventType eventType, final int eventId, Bundle extras, String title, String
            notificationBody) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Event-specific text, when the event type has one, takes the place of notificationBody as
        // the collapsed content text at the line that sets it below.
        String contentText = (String) NotificationUtils.getContextTextForEvent(eventType);

        // A null Bundle is replaced so that the get and put calls in the switch and the intents
        // built later always have a Bundle to work on.
        if (extras == null) {
            extras = new Bundle();
        }

        // whether the event is handled at all
        boolean shouldDisplayNotification = false;

        // when set, the notification is always posted; otherwise it is only posted while the app is in the
        // background and the current activity receives the event while in the foreground
        boolean shouldDisplayActionButton = false;

        // creates the "default" starting notification builder
        NotificationBundle notificationBundle = new NotificationBundle();
        notificationBundle.setContentTitle(title);
        notificationBundle.setContentText(contentText != null ? contentText : notificationBody);
        notificationBundle.setAutoCancel(true);
        notificationBundle.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBundle.setSound(soundUri);
        notificationBundle.setEventType(eventType);
        notificationBundle.setEventId(eventId);

        // Icon, colour and style are applied to the builder after it is made from the bundle; the
        // icon may depend on the extras.
        NotificationCompat.Builder notificationBuilder = NotificationUtils.getNotificationBuilderFromBundle(context, notificationBundle);

        notificationBuilder.setSmallIcon(NotificationUtils.getSmallIconForEvent(eventType, extras));
        notificationBuilder.setColor(NotificationUtils.getColorForEvent(context, eventType));
        // The expanded view always shows the full notificationBody, even when the collapsed text
        // is the shorter event text.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody));

        // Assigned only in the cases that add a button built with extras.
        NotificationCompat.Action actionButton;

        // Ordered list of actions whose ids go into EXTRA_EVENT_ACTIONS, so the receiver of an
        // intent can see every option the notification offered.
        List<EventAction> eventActions = new ArrayList<>();

        // With a null event type the switch, group and content intent are skipped and both flags
        // stay false, so nothing is posted or forwarded. The guard also matters because a switch
        // on a null enum throws.
        if (eventType != null) {
            // Any event type not listed here leaves both flags false, so it produces no
            // notification.
            switch (eventType) {
                // Only display is set, so this type takes the foreground check at the end.
                case DR_EVENT:
                    shouldDisplayNotification = true;
                    break;

                // These three types fall through to the same flags and are always posted.
                case MESSAGE_ONLY:
                case USAGE_DATA_LOADED:
                case SENSOR_ALERT:
                    shouldDisplayNotification = true;
                    shouldDisplayActionButton = true;
                    break;

                case SHIPMENT:
                    // verify that we have all the extras needed.  If we don't then do not show the notification
                    String trackingNumber = extras.getString(Notifications.TRACKING_NUMBER, null);
                    // The carrier is read with the EXTRA_CARRIER_COMPANY key, and -1 marks it as
                    // absent.
                    int carrierId = extras.getInt(Notifications.EXTRA_CARRIER_COMPANY, -1);
                    Parcelable trackingUrl = extras.getParcelable(Notifications.TRACKING_URL);
                    if (!(trackingNumber != null && carrierId != -1 && trackingUrl != null)) {
                        // Returning here drops the event completely: nothing is posted or
                        // forwarded.
                        return;
                    }
                    shouldDisplayNotification = true;
                    shouldDisplayActionButton = true;
                    break;

                case GENERIC_CTA:
                    // surfaces the call-to-action button with the url and text sent in the extras
                    shouldDisplayNotification = true;
                    String callToActionUrl = extras.getString(EXTRA_CTA_URL, null);
                    String callToActionButtonText = extras.getString(EXTRA_CTA_BUTTON_TEXT, null);
                    extras.putString(EXTRA_CTA_URL, callToActionUrl);
                    extras.putString(EXTRA_CTA_BUTTON_TEXT, callToActionButtonText);
                    // GENERIC is a single enum constant, so the text set here stays on it for
                    // later users until it is set again.
                    EventAction action = EventAction.GENERIC;
                    action.setActionText(callToActionButtonText);
                    actionButton = NotificationUtils.buildEventAction(context, eventType, eventId, 0, extras, action);
                    notificationBuilder.addAction(actionButton);
                    break;

                // When an API call status is present, it replaces the earlier style with one that
                // keeps the same body and adds the status as summary text.
                case OCCUPANCY:
                    shouldDisplayNotification = true;
                    shouldDisplayActionButton = true;
                    String apiCallStatus = extras.getString(EXTRA_API_CALL_STATUS, null);
                    if (apiCallStatus != null) {
                        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notificationBody)
                                .setSummaryText(apiCallStatus));
                    }
                    break;

                // Both actions are recorded in the extras, but only SETUP gets a button. That
                // button is built with the overload that takes no extras.
                case DEVICE_SETUP_REMINDER:
                    eventActions.add(EventAction.NOT_NOW);
                    eventActions.add(EventAction.SETUP);
                    shouldDisplayActionButton = true;
                    shouldDisplayNotification = true;
                    extras.putIntegerArrayList(Notifications.EXTRA_EVENT_ACTIONS, NotificationUtils.getActionIds(eventActions));
                    notificationBuilder.addAction(NotificationUtils.buildEventAction(context, eventType, eventId, 0, EventAction.SETUP));
                    break;

                case OPTIMIZED_SCHEDULING:
                    // A missing delay or site id reads as -1 and a missing rule id reads as null.
                    // The check below returns on any of these without showing anything.
                    long delayTime = extras.getLong(Notifications.EXTRA_SCHEDULING_DELAY, -1);
                    String ruleId = extras.getString(Notifications.EXTRA_SCHEDULING_RULEID);
                    int customerSiteId = extras.getInt(Notifications.EXTRA_SCHEDULING_CUSTOMER_SITE_ID, -1);
                    int actionId = extras.getInt(Notifications.EXTRA_SCHEDULING_ACTION_ID);


                    // all scheduling extras are required to show this notification
                    if ((customerSiteId == -1) || (delayTime == -1) || (ruleId == null) || (actionId == -1)) {
                        return;
                    }

                    shouldDisplayActionButton = true;
                    shouldDisplayNotification = true;

                    eventActions.add(EventAction.OPTIMIZED_SCHEDULE_DONT_CHANGE);
                    eventActions.add(EventAction.OPTIMIZED_SCHEDULE_APPLY_CHANGE);
                    // The action list is stored before the buttons are built, so the extras handed
                    // to both buttons already hold it.
                    extras.putIntegerArrayList(Notifications.EXTRA_EVENT_ACTIONS, NotificationUtils.getActionIds(eventActions));
                    // Buttons appear in the order they are added: "don't change" first, then
                    // "apply change".
                    actionButton = NotificationUtils.buildEventAction(context, eventType, eventId, 0, extras,
                            EventAction.OPTIMIZED_SCHEDULE_DONT_CHANGE);
                    notificationBuilder.addAction(actionButton);
                    notificationBuilder.addAction(NotificationUtils.buildEventAction(context, eventType, eventId, 0, extras,
                            EventAction.OPTIMIZED_SCHEDULE_APPLY_CHANGE));
                    break;
            }

            // Notifications of the same event type share a group key taken from its description,
            // so they can be bundled together.
            notificationBuilder.setGroup(eventType.getDescription());

            // The content intent gets the extras as changed by the switch, including any action
            // list.
            notificationBuilder.setContentIntent(NotificationUtils.getContentPendingIntent(context, eventType, eventId, extras));
        }

        if (shouldDisplayNotification) {
            if (shouldDisplayActionButton) {
                // Types with an action button are posted even in the foreground, because the user
                // needs the buttons.
                NotificationManagerCompat.from(context).notify(eventId, notificationBuilder.build());
            } else {
                // only post the notification while in the background,
                // otherwise hand the event to the current activity
                if (!DordavioApp.isInForeground()) {
                    NotificationManagerCompat.from(context).notify(eventId, notificationBuilder.build());
                } else {
                    // If there is no current activity, the event is dropped without a
                    // notification.
                    Activity activity = DordavioApp.getCurrentActivity();

                    if (activity != null) {
                        // Relaunches the activity's own class. SINGLE_TOP lets an instance already
                        // on top receive the intent instead of a new copy starting, and NEW_TASK
                        // is needed because the context may not be an Activity.
                        Intent intent = new Intent(context, activity.getClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // eventType is non-null here, because shouldDisplayNotification can only
                        // be true after the null check above.
                        intent.putExtra(Notifications.EXTRA_EVENT_TYPE, eventType.getId());
                        intent.putExtra(Notifications.EXTRA_EVENT_ID, eventId);
                        intent.putExtra(Notifications.EXTRA_EVENT_SPECIFICS, extras);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

}
