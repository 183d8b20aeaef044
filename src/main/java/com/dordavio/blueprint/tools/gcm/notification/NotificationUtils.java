/*
 * Builds the parts of a push notification from an EventType: the builder with its channel, content
 * text, tap intent, action buttons with their intents, icon and colour. Buttons for DR events,
 * generic calls to action and optimized scheduling broadcast a NOTIFICATION_EVENT intent to
 * EventActionReceiver. That intent carries the type id, action id, event id and the event bundle
 * from the push, and the receiver tells buttons apart by these extras. Channels are found or
 * created per type on Android O and later, and clearPendingNotifications sends that receiver a
 * NOTIFICATION_CLEAR broadcast.
 */
package com.dordavio.blueprint.tools.gcm.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.domain.PwlyUriSchemeHelper;
import com.dordavio.blueprint.widget.navigation.NavigationTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class NotificationUtils {

    /**
     * Android treats two PendingIntents with an equal intent and the same request code as one, so
     * each button kind gets its own code; extras do not count toward that match.
     */
    private static final int CONTENT_PENDING_INTENT_REQUEST = 0;
    private static final int OPT_IN_REQUEST = 1;
    private static final int OPT_OUT_REQUEST = 2;
    private static final int DEVICE_SETUP_REQUEST = 3;
    private static final int GENERIC_CTA_REQUEST = 4;
    private static final int SCHEDULE_DONT_DELAY = 5;
    private static final int SCHEDULE_APPLY_CHANGE = 6;

    /**
     * The content text falls back to the big-text message when none is set, and both may be null.
     * The builder comes from baseBuilder, so the channel follows the bundle's event type.
     */
    static NotificationCompat.Builder getNotificationBuilderFromBundle(Context context, NotificationBundle bundle) {
        return baseBuilder(context, bundle.getEventType())
                .setContentTitle(bundle.getContentTitle())
                .setContentText((bundle.getContentText() != null)?bundle.getContentText() : bundle.getBigTextStyleMessage())
                .setAutoCancel(bundle.isAutoCancel())
                .setPriority(bundle.getPriority())
                .setSound(bundle.getSound());
    }

    /**
     * On Android O and later the type's channel is used; with a null type, no notification service
     * or an older release, the builder is made without a channel id.
     */
    private static NotificationCompat.Builder baseBuilder(Context context, EventType type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = eventTypeToChannel(context, type);
            if (channel != null) {
                return new NotificationCompat.Builder(context, channel.getId());
            }
        }
        return new NotificationCompat.Builder(context);
    }

    /**
     * Only two types have a default text: DR_EVENT gives "Upcoming Peak Demand Event" from its
     * description, and OCCUPANCY a fixed string. All other types, and null, give null.
     */
    static CharSequence getContextTextForEvent(EventType type) {
        if (type != null) {
            switch (type) {
                case DR_EVENT:
                    return String.format(Locale.getDefault(), "Upcoming %s Event", type.getDescription());
                case OCCUPANCY:
                    return "Occupancy Detection Research";
            }
        }
        return null;
    }

    /**
     * Chooses the tap target. DEVICE_SETUP_REMINDER opens the setup screen through the app's URI
     * scheme, SHIPMENT opens a view intent on the tracking Uri when GcmListener stored one, and
     * everything else opens HomeActivity.
     */
    private static Intent getIntentForPendingIntent(Context context, EventType type, Bundle eventSpecificsBundle) {
        if (type != null) {
            switch (type) {
                case DEVICE_SETUP_REMINDER:
                    return PwlyUriSchemeHelper.getPwlyUriIntent(context, context.getString(R.string.eb_setup_uri_host));
                case SHIPMENT:
                    if (eventSpecificsBundle != null) {
                        Uri trackingUrl = eventSpecificsBundle.getParcelable("trackingUrl");
                        if (trackingUrl != null) {
                            return new Intent(Intent.ACTION_VIEW, trackingUrl);
                        }
                    }
                    break;
                case SENSOR_ALERT:
                    break;
            }
        }
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP brings a running HomeActivity forward and finishes the activities above it,
        // instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Tap intent with no event extras; uses request code 0, the event overload uses the event id.
     */
    static PendingIntent getContentPendingIntent(Context context, EventType type, Bundle eventSpecificsBundle) {
        // FLAG_ONE_SHOT makes the intent usable for a single send.
        return PendingIntent.getActivity(context, CONTENT_PENDING_INTENT_REQUEST, getIntentForPendingIntent(context, type, eventSpecificsBundle), PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * type must be non-null, because its id is put as an extra. Using eventId as the request code
     * gives each event its own PendingIntent, e.g. events 41 and 42 do not share one, while
     * messages without an id all share code -1.
     */
    static PendingIntent getContentPendingIntent(Context context, EventType type, int eventId, Bundle eventSpecificsBundle) {
        Intent intent = getIntentForPendingIntent(context, type, eventSpecificsBundle);
        intent.putExtra("eventId", eventId);
        intent.putExtra("eventType", type.getId());
        intent.putExtra("eventSpecifics", eventSpecificsBundle);
        return PendingIntent.getActivity(context, eventId, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Returns a PendingIntent only for DR_EVENT with OPT_IN or OPT_OUT, for GENERIC_CTA, for
     * DEVICE_SETUP_REMINDER, and for OPTIMIZED_SCHEDULING with one of its two schedule actions.
     * Every other case returns null, which leaves the button with no intent.
     */
    private static PendingIntent getPendingIntentForEventAction(Context context, EventType type, int eventId, Bundle specificsBundle, EventAction action) {
        if (type != null) {
            Intent eventExchangeIntent;
            switch (type) {
                case DR_EVENT:
                    if (action != null) {
                        switch (action) {
                            case OPT_IN:
                                eventExchangeIntent = new Intent(context, EventActionReceiver.class);
                                eventExchangeIntent.setAction("com.dordavio.blu3print.action.NOTIFICATION_EVENT");
                                eventExchangeIntent.putExtra("eventType", type.getId());
                                eventExchangeIntent.putExtra("eventAction", action.getId());
                                eventExchangeIntent.putExtra("eventId", eventId);
                                eventExchangeIntent.putExtra("eventSpecifics", specificsBundle);
                                // FLAG_CANCEL_CURRENT cancels any earlier opt-in intent under code
                                // 1, so the newest event's extras are the ones delivered and an
                                // older notification's opt-in button stops working.
                                return PendingIntent.getBroadcast(context, OPT_IN_REQUEST, eventExchangeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            case OPT_OUT:
                                eventExchangeIntent = new Intent(context, EventActionReceiver.class);
                                eventExchangeIntent.setAction("com.dordavio.blu3print.action.NOTIFICATION_EVENT");
                                eventExchangeIntent.putExtra("eventType", type.getId());
                                eventExchangeIntent.putExtra("eventAction", action.getId());
                                eventExchangeIntent.putExtra("eventId", eventId);
                                eventExchangeIntent.putExtra("eventSpecifics", specificsBundle);
                                return PendingIntent.getBroadcast(context, OPT_OUT_REQUEST, eventExchangeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            default:
                                break;
                        }
                    }
                    break;
                case DEVICE_SETUP_REMINDER:
                    // The setup button ignores the action and the event, and opens HomeActivity on
                    // the DEVICES tab by its position.
                    Intent intentLaunchActivity = new Intent(context, HomeActivity.class);
                    intentLaunchActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentLaunchActivity.putExtra("tab", NavigationTab.DEVICES.getPosition());
                    return PendingIntent.getActivity(context, DEVICE_SETUP_REQUEST, intentLaunchActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                case GENERIC_CTA:
                    eventExchangeIntent = new Intent(context, EventActionReceiver.class);
                    eventExchangeIntent.setAction("com.dordavio.blu3print.action.NOTIFICATION_EVENT");
                    eventExchangeIntent.putExtra("eventType", type.getId());
                    // GENERIC_CTA needs a non-null action, because its id is read here.
                    eventExchangeIntent.putExtra("eventAction", action.getId());
                    eventExchangeIntent.putExtra("eventId", eventId);
                    eventExchangeIntent.putExtra("eventSpecifics", specificsBundle);
                    // This case uses FLAG_ONE_SHOT instead, so a matching earlier intent is
                    // returned as it is, and each intent fires at most once.
                    return PendingIntent.getBroadcast(context, GENERIC_CTA_REQUEST, eventExchangeIntent, PendingIntent.FLAG_ONE_SHOT);
                case OPTIMIZED_SCHEDULING:
                    if (action != null) {
                        switch (action) {
                            case OPTIMIZED_SCHEDULE_DONT_CHANGE:
                                eventExchangeIntent = new Intent(context, EventActionReceiver.class);
                                eventExchangeIntent.setAction("com.dordavio.blu3print.action.NOTIFICATION_EVENT");
                                eventExchangeIntent.putExtra("eventType", type.getId());
                                eventExchangeIntent.putExtra("eventAction", action.getId());
                                eventExchangeIntent.putExtra("eventId", eventId);
                                eventExchangeIntent.putExtra("eventSpecifics", specificsBundle);
                                return PendingIntent.getBroadcast(context, SCHEDULE_DONT_DELAY, eventExchangeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            case OPTIMIZED_SCHEDULE_APPLY_CHANGE:
                                eventExchangeIntent = new Intent(context, EventActionReceiver.class);
                                eventExchangeIntent.setAction("com.dordavio.blu3print.action.NOTIFICATION_EVENT");
                                eventExchangeIntent.putExtra("eventType", type.getId());
                                eventExchangeIntent.putExtra("eventAction", action.getId());
                                eventExchangeIntent.putExtra("eventId", eventId);
                                eventExchangeIntent.putExtra("eventSpecifics", specificsBundle);
                                return PendingIntent.getBroadcast(context, SCHEDULE_APPLY_CHANGE, eventExchangeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            default:
                                break;
                        }
                    }
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Shorthand for an action whose intent gets no event bundle.
     */
    static NotificationCompat.Action buildEventAction(Context context, EventType type, int eventId, int icon, EventAction action) {
        return buildEventAction(context, type, eventId, icon, null, action);
    }

    /**
     * action must be non-null, since its text becomes the button label. The intent may be null for
     * cases that getPendingIntentForEventAction does not handle.
     */
    static NotificationCompat.Action buildEventAction(Context context, EventType type, int eventId, int icon, Bundle specificsBundle, EventAction action) {
        return new NotificationCompat.Action(icon, action.getActionText(),
                getPendingIntentForEventAction(context, type, eventId, specificsBundle, action));
    }

    /**
     * Returns -1 for a null type. OCCUPANCY and OPTIMIZED_SCHEDULING share the location icon, and
     * any type not listed gets the message icon.
     */
    static int getSmallIconForEvent(EventType type, Bundle specificsBundle) {
        if (type == null) return -1;
        switch (type) {
            case OCCUPANCY:
            case OPTIMIZED_SCHEDULING:
                return R.drawable.ic_notify_location;
            case DR_EVENT:
                return R.drawable.ic_notify_dr_event;
            case SHIPMENT:
                return R.drawable.ic_notify_shipped;
            case DEVICE_SETUP_REMINDER:
                return R.drawable.ic_notify_devices;
            case SENSOR_ALERT:
                return R.drawable.ic_notify_sensor_alert;
            case MESSAGE_ONLY:
            case GENERIC_CTA:
            case USAGE_DATA_LOADED:
            default:
                return R.drawable.ic_notify_message_only;
        }
    }

    /**
     * Looks up a colour resource for four types and uses primary_dark for the rest; a null type
     * gives -1 without any resource lookup.
     */
    static int getColorForEvent(Context context, EventType type) {
        if (type == null) return -1;
        switch (type) {
            case DR_EVENT:
                return ContextCompat.getColor(context, R.color.notification_dr_event);
            case SHIPMENT:
                return ContextCompat.getColor(context, R.color.notification_shipment);
            case DEVICE_SETUP_REMINDER:
                return ContextCompat.getColor(context, R.color.notification_device_setup_reminder);
            case SENSOR_ALERT:
                return ContextCompat.getColor(context, R.color.notification_sensor_alert);
            default:
                return ContextCompat.getColor(context, R.color.primary_dark);
        }
    }

    /**
     * Sends an explicit broadcast to EventActionReceiver; the clearing happens there, after this
     * method has returned.
     */
    public static void clearPendingNotifications(Context context) {
        final Intent eventExchangeIntent = new Intent(context, EventActionReceiver.class);
        eventExchangeIntent.setAction("com.dordavio.blu3print.action.NOTIFICATION_CLEAR");
        context.sendBroadcast(eventExchangeIntent);
    }

    // Every event type gets its own channel, named after its description
    private static NotificationChannel eventTypeToChannel(Context context, EventType type) {
        // The channel id and name are both the type's description, e.g. "Peak Demand" for
        // DR_EVENT, so changing a description creates a new channel and leaves the old one
        // registered. An existing channel is returned unchanged. Importance is raised to HIGH only
        // on creation, before the channel is registered, because the system keeps its own settings
        // for a channel once it exists.
        if (type == null) return null;
        String channelName = type.getDescription();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelName);
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            return notificationChannel;
        }
        return null;
    }

    /**
     * Maps the actions to their ids in order, e.g. [OPT_IN, DR_LEARN_MORE] gives [0, 4]; a null
     * list gives null, and an empty list gives an empty ArrayList. Copying into a new ArrayList
     * gives the declared return type whatever list the collector returns.
     */
    static ArrayList<Integer> getActionIds(List<EventAction> actions) {
        if (actions != null) {
            return new ArrayList<>(StreamSupport.stream(actions)
                    .map(EventAction::getId)
                    .collect(Collectors.toList()));
        }
        return null;
    }
}
