/*
 * Routes an alarm event to listener callbacks by matching the event suffix of its MQTT topic
 * against fixed strings, passing the suffix and extras along. All the work, including reading the
 * topic, runs inside one runnable posted to the given Handler, so callbacks arrive on that
 * handler's thread. Each branch checks the listener's runtime type, so a listener receives only
 * the callbacks of the alarm interfaces it implements, and a listener implementing several
 * receives each kind.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.device.interfaces.COAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.Notification
import com.dordavio.blueprint.mqttdevices.device.interfaces.SecurityAccessEntryAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.SecurityMotionAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.SmokeAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.WaterAlarmNotification

import org.json.JSONObject

/**
 * Open so that sensor-specific subclasses can fix the listener to a narrower interface at
 * construction. The listener stays nullable, and a null listener turns parse into a no-op.
 */
open class NotificationParser(private val obj: JSONObject, val topic: String, private val handler: Handler, val extras: DefaultHashMap<String, Any>,
                              private val listener: Notification?) : MessageParser(obj, topic, handler, extras) {

    /**
     * Returns as soon as the runnable is posted; no callback runs until the handler's looper
     * executes it.
     */
    public override fun parse() {
        handler.post {
            if (listener != null) {
                val eventTopicSuffix = MqttUtil.getEventTopicSuffix(topic)
                // A null suffix ends the runnable with no callback at all, not even the
                // unsupported one.
                if (eventTopicSuffix != null) {
                    // Matching is exact string equality, so a suffix that matches no case is
                    // dropped silently. Several cases list two suffixes that share a callback, and
                    // the matched suffix is forwarded so the callback can still tell them apart.
                    when (eventTopicSuffix) {
                        "notification.co_alarm.detected" -> {
                            // The is check guards the cast: a listener that does not implement
                            // this interface gets nothing for a CO event instead of a
                            // ClassCastException.
                            if (listener is COAlarmNotification)
                                (listener as COAlarmNotification).onMonoxideDetected(eventTopicSuffix, extras)
                        }
                        "notification.co_alarm.detected.idle", "notification.co_alarm.inactive" -> {
                            if (listener is COAlarmNotification)
                                (listener as COAlarmNotification).onMonoxideCleared(eventTopicSuffix, extras)
                        }
                        "notification.access.entry.open", "security.access.entry.open" -> {
                            // Both the notification and the security prefix open the same entry
                            // callback; for example "security.access.entry.open" calls onOpen with
                            // that exact string as its first argument.
                            if (listener is SecurityAccessEntryAlarmNotification)
                                (listener as SecurityAccessEntryAlarmNotification).onOpen(eventTopicSuffix, extras)
                        }
                        "notification.access.entry.closed", "security.access.entry.closed" -> {
                            if (listener is SecurityAccessEntryAlarmNotification)
                                (listener as SecurityAccessEntryAlarmNotification).onClosed(eventTopicSuffix, extras)
                        }
                        "notification.water_alarm.leak_detected" -> {
                            if (listener is WaterAlarmNotification)
                                (listener as WaterAlarmNotification).onLeakDetected(eventTopicSuffix, extras)
                        }
                        "notification.water_alarm.drop_detected", "notification.water_alarm.level_drop_detected" -> {
                            if (listener is WaterAlarmNotification)
                                (listener as WaterAlarmNotification).onLevelDropDetected(eventTopicSuffix, extras)
                        }
                        "notification.smoke_alarm.detected" -> {
                            if (listener is SmokeAlarmNotification)
                                (listener as SmokeAlarmNotification).onSmokeDetected(eventTopicSuffix, extras)
                        }
                        "notification.smoke_alarm.detected.idle", "notification.smoke_alarm.inactive" -> {
                            if (listener is SmokeAlarmNotification)
                                (listener as SmokeAlarmNotification).onSmokeDissipated(eventTopicSuffix, extras)
                        }

                        "notification.security.motion" -> {
                            if (listener is SecurityMotionAlarmNotification)
                                (listener as SecurityMotionAlarmNotification).onMotionDetected(eventTopicSuffix, extras)
                        }
                        "notification.security.motion.idle", "notification.security.inactive" -> {
                            if (listener is SecurityMotionAlarmNotification)
                                (listener as SecurityMotionAlarmNotification).onThreatRemoved(eventTopicSuffix, extras)
                        }

                        "notification.unsupported" -> {
                            // The only branch without a type check, since this callback is on the
                            // base Notification type. It is also the only one that receives the
                            // raw JSON payload instead of extras.
                            listener.onUnsupportedNotification(eventTopicSuffix, obj)
                        }
                    }
                }
            }
        }
    }
}
