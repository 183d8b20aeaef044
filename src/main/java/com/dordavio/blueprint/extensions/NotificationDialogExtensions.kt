/*
 * Turns a push-notification extras Bundle into a NotificationDialogInfo that describes a dialog's
 * title, message and buttons. It also offers two helpers that read the same Bundle layout. Every
 * method looks at the top-level int eventType, and two of them also read a nested eventSpecifics
 * Bundle. bundleToDialogInfo chooses a branch by EventType and returns NullNotificationInfo, whose
 * valid flag is false, for any payload it rejects. Labels and preferences come from
 * AppState.context, so that context must be available before conversion.
 */
package com.dordavio.blueprint.extensions

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log

import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper
import com.dordavio.blueprint.tools.gcm.notification.EventAction
import com.dordavio.blueprint.tools.gcm.notification.EventType
import com.dordavio.blueprint.util.SettingsHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmStatic

import org.joda.time.DateTime

class NotificationDialogExtensions {
    companion object {
        @JvmStatic
        fun bundleToDialogInfo(extras: Bundle?): NotificationDialogInfo {
            // The return statements inside run and let are non-local, so they leave
            // bundleToDialogInfo directly and never reach the outer ?: fallback.
            return extras?.run {
                // getInt yields 0 when eventId is absent, so a missing id is not rejected.
                val id = getInt("eventId")
                val type = EventType.lookup(getInt("eventType"))
                val event = getBundle("eventSpecifics")

                // A missing eventSpecifics Bundle and an eventType code that EventType.lookup
                // cannot map both give the invalid result.
                return if (event == null || type == null) {
                    NullNotificationInfo()
                } else when (type) {
                    EventType.GENERIC_CTA -> {
                        (event.getString("title") to event.getString("message")).let { (title, message) ->
                            if (title == null || message == null) {
                                return NullNotificationInfo()
                            }

                            val notOptedInMessage = AppState.context.getString(android.R.string.cancel)
                            val optedInMessage = event.getString("callToActionButtonText")
                            // Title, message and call-to-action text are all required; if any one
                            // is missing, the whole payload is invalid.
                            if (optedInMessage == null) {
                                return NullNotificationInfo()
                            }

                            val positiveButton = NotificationButtonOption(DialogInterface.BUTTON_POSITIVE, optedInMessage)
                            val negativeButton = NotificationButtonOption(DialogInterface.BUTTON_NEGATIVE, notOptedInMessage)
                            NotificationDialogInfo(title, message, type, id, positiveButton, negativeButton, this)
                        }
                    }

                    // Unlike GENERIC_CTA, title and message pass through even when null, and only
                    // a positive OK button is offered.
                    EventType.USAGE_DATA_LOADED -> {
                        val title = event.getString("title")
                        val message = event.getString("message")
                        val okMessage = AppState.context.getString(android.R.string.ok)

                        val positiveButton = NotificationButtonOption(DialogInterface.BUTTON_POSITIVE, okMessage)
                        NotificationDialogInfo(title, message, type, id, positiveButton, null, this)
                    }
                    EventType.DR_EVENT -> {
                        // -1 marks a missing time, so an absent endTime lies in the past and the
                        // check below rejects the payload.
                        val startTimeLong = event.getLong("startTime", -1)
                        val endTimeLong = event.getLong("endTime", -1)

                        var tz = DateUtil.getCurrentTimeZone()
                        val startTime = DateTime(startTimeLong, tz)

                        tz = DateUtil.getCurrentTimeZone()
                        val endTime = DateTime(endTimeLong, tz)

                        // For id 42 the token is dr_alert_42. When it equals the stored
                        // last_dr_start_epoch preference, the event is suppressed.
                        val prefToken = "dr_alert_${id}"

                        if (endTime.isBefore(DateUtil.getCurrentTime())) {
                            return NullNotificationInfo()
                        } else if (SettingsHelper.getPreferences(AppState.context).getString("last_dr_start_epoch", "")
                                .equals(prefToken,
                                        ignoreCase = false)) {
                            return NullNotificationInfo()
                        }

                        // The day name uses the default locale, while the clock times below force
                        // Locale.US so the AM/PM marker stays in English.
                        val format = SimpleDateFormat("EEEE")
                        val dayName = format.format(Date(startTime.millis))

                        val title = AppState.context.getString(R.string.peak_demand_notification_dialog_title)

                        val timeFormat = SimpleDateFormat("h:mm aa", Locale.US)

                        val msgErr = AppState.context.getString(R.string.peak_demand_notification_dialog_message)
                        val startingTime = timeFormat.format(Date(startTimeLong))
                        val endingTime = timeFormat.format(Date(endTimeLong))
                        val companyGridName = NetworkFeatureConfigWrapper.getServiceNetworkDesc()
                        // Fills the message resource by position: day name, start time, end time,
                        // then the service network description.
                        val message = msgErr.format(Locale.getDefault(), dayName, startingTime, endingTime, companyGridName)

                        val dordavioAcquireSignUpActionText = EventAction.DR_LEARN_MORE.actionText
                        // Both DR buttons carry a callback that only logs its action text.
                        val dordavioAcquireSignUp = NotificationButtonOption(DialogInterface.BUTTON_POSITIVE,
                                dordavioAcquireSignUpActionText,
                                { Log.d("NotificationDialog", "${EventAction.DR_LEARN_MORE.actionText}") })

                        val doThisLaterActionText = EventAction.DR_DO_THIS_LATER.actionText
                        val doThisLaterButton = NotificationButtonOption(DialogInterface.BUTTON_NEGATIVE,
                                doThisLaterActionText,
                                { Log.d("NotificationDialog", "${EventAction.DR_DO_THIS_LATER.actionText}") })

                        NotificationDialogInfo(title, message, type, id, dordavioAcquireSignUp, doThisLaterButton, this)
                    }
                    else -> NullNotificationInfo()
                }
            } ?: NullNotificationInfo()
        }

        @JvmStatic
        fun updateOptedAction(extras: Bundle?) {
            extras?.run {
                getBundle("eventSpecifics")?.run {
                    // Mutates the caller's nested Bundle; if extras or eventSpecifics is null,
                    // nothing is written.
                    putBoolean("optedIn", true)
                }
            }
        }

        @JvmStatic
        fun isDrPayload(extras: Bundle?): Boolean {
            // A missing eventType reads as 0, which matches only if DR_EVENT.id is 0.
            return extras != null && extras.getInt("eventType") == EventType.DR_EVENT.id
        }
    }
}
