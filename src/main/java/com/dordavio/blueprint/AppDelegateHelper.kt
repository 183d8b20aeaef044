/*
 * Decodes a geofence transition bundle into an occupancy event type, a radius and an id, sends
 * that event through PowerCore, and posts a notification when home-zone notifications are on.
 * Failed sends are saved through Passthrough as id|label|time strings, and
 * purgeFailedOccupancyTransitions replays them, dropping each one that then succeeds. Any failed
 * send is retried once after enrolling in the home zone. Separately, the system notification
 * setting is compared with its last saved value, and a change is reported to StatTracker.
 */
package com.dordavio.blueprint

import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.location.Geofence
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.domain.customer.Passthrough
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEventType
import com.dordavio.blueprint.extensions.now
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.tools.gcm.notification.EventType
import com.dordavio.blueprint.tools.gcm.notification.Notifications
import com.dordavio.blueprint.tools.homezone.HomeZoneRegisterIntentService
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.util.Tuple2
import kotlin.math.roundToLong

interface AppDelegateHelper {
    fun alertOfGeofenceTransition(data: Bundle) {
        // The whole handler does nothing unless the OccupancyDetection toggle is on.
        if (AppState.isFeatureToggleEnabled(Feature.OccupancyDetection)) {
            val transitionInt = data.getInt("fence_transition")
            val transitionDetails = data.getString("fence_details")

            // the last digit of the transition value encodes the transition type
            val transition = transitionInt % 10
            // The Geofence constants are 1 for enter, 2 for exit and 4 for dwell; any other ones
            // digit gives null, and the method then returns at the next check.
            val occupancyType = when (transition) {
                Geofence.GEOFENCE_TRANSITION_ENTER -> OccupancyEventType.Enter
                Geofence.GEOFENCE_TRANSITION_EXIT -> OccupancyEventType.Exit
                Geofence.GEOFENCE_TRANSITION_DWELL -> OccupancyEventType.Dwell
                else -> null
            }

            // Takes the third piece of fence_details split on hyphens and underscores, so a-b_42
            // gives id 42; a missing, short or non-numeric value ends the method silently.
            val occupancyId = transitionDetails?.split("-", "_")?.getOrNull(2)?.toIntOrNull() ?: return
            occupancyType ?: return

            // The type digit sits in the ones place and the radius is what remains above it, e.g.
            // 2502 gives Exit with a 250 metre radius.
            val distance = transitionInt / 10

            // With a label of exit and transition 2502, this reads "Exiting Home Zone (radius of
            // 250 meters)".
            val message = "${occupancyType.label.capitalize()}ing Home Zone (radius of ${distance.toDouble().roundToLong()} meters)"

            // The radius in metres is reported as the duration value.
            StatTracker.trackDuration("Occupancy", occupancyType.label, distance)

            val notificationBundle = Bundle()
            // On failure, the key id|label|time, carrying the time the request used, is appended
            // to the stored list whether or not notifications are on, so a later purge can replay
            // it.
            attemptOccupancyTransitionUpdate(occupancyId, occupancyType,
                onSuccess = {
                    if (Passthrough.homeZoneNotificationsEnabled()) {
                        notificationBundle.putString("api_call_status", "PC API call was successful")
                        postOccupancyNotification(transitionInt,
                                EventType.OCCUPANCY.description, message, notificationBundle)
                    }
                },
                onFailure = { (time, err) ->
                    if (Passthrough.homeZoneNotificationsEnabled()) {
                        // A response code becomes, for example, (404); an error with no response
                        // leaves the suffix empty.
                        val code = (ApiException.fromThrowable(err).response?.code()?.toString() ?: "").run {
                            if (isNotBlank()) "($this)" else ""
                        }
                        notificationBundle.putString("api_call_status", "PC API call was unsuccessful $code")
                        postOccupancyNotification(transitionInt,
                                EventType.OCCUPANCY.description, message, notificationBundle)
                    }

                    val failures = Passthrough.getFailedTransitions()
                    val key = String.format(
                        "%d|%s|%d",
                        occupancyId, occupancyType.label, time
                    )

                    failures.add(key)
                    Passthrough.updateFailedTransitions(failures)
                })
        }
    }

    fun checkForNotificationsEnabled() {
        // -1 means no state has been saved yet.
        val priorState = SettingsHelper.getPreferences(AppState.context)
            .getInt("notifications_enabled", -1)

        val currentState = NotificationManagerCompat
            .from(AppState.context)
            .areNotificationsEnabled()

        // Saves and reports on the first run or on any change; for example, a saved 1 with
        // notifications now off compares false with true, so 0 is stored and os_pns_disabled is
        // tracked.
        if (priorState == -1 || currentState != (priorState == 1)) {
            SettingsHelper.getPreferences(AppState.context).edit()
                .putInt("notifications_enabled", if (currentState) 1 else 0)
                .apply()

            StatTracker.track("app", when (currentState) {
                true -> "os_pns_enabled"
                else -> "os_pns_disabled"
            })
        }
    }

    fun purgeFailedOccupancyTransitions() {
        if (!AppState.isFeatureToggleEnabled(Feature.OccupancyDetection)) return

        val failures = Passthrough.getFailedTransitions()
        failures.forEach {
            (it.split("|")).run {
                // Each entry needs three pipe-separated parts, an integer id and a long time; a
                // malformed entry throws from get, toInt or toLong.
                val (id, type, time) = Triple(
                    get(0).toInt(),
                    get(1),
                    get(2).toLong()
                )

                // Labels other than enter, exit and dwell give null, so such an entry is only
                // logged and stays stored.
                val occupancyType = when (type) {
                    "enter" -> OccupancyEventType.Enter
                    "exit" -> OccupancyEventType.Exit
                    "dwell" -> OccupancyEventType.Dwell
                    else -> null
                }

                Log.d("AppDelegateHelper", "attempting to purge: $id, ${occupancyType?.label}, $time")

                // Replays the event with its saved time, not the current one, and passes no
                // onFailure, so a failed replay keeps its key. On success the key is removed from
                // a freshly read stored list, so only that entry is dropped from whatever is
                // stored at that moment.
                occupancyType?.let { occupancy ->
                    attemptOccupancyTransitionUpdate(id, occupancy, time,
                            onSuccess = { key ->
                                Log.d("AppDelegateHelper", "successful update of transition; removing: $key")
                                failures.remove(key)
                                Passthrough.updateFailedTransitions(
                                    Passthrough.getFailedTransitions().apply { remove(key) })
                            }
                    )
                }
            }
        }

        // This runs right after the requests are started; a replay that succeeds later removes its
        // own key from the stored list.
        Passthrough.updateFailedTransitions(failures)
    }

    /*** private ***/
    private fun postOccupancyNotification(eventId: Int, title: String, message: String, extras: Bundle? = null) {
        if (!AppState.isFeatureToggleEnabled(Feature.OccupancyDetection)) return

        Notifications.postNotificationOrDialog(AppState.context, EventType.OCCUPANCY,
            eventId, extras, title, message)
    }

    /**
     * time defaults to now, and retried marks the second attempt so that enrollment happens at
     * most once per event.
     */
    private fun attemptOccupancyTransitionUpdate(id: Int, occupancyType: OccupancyEventType, time: Long = now().millis,
                                         onSuccess: ((String) -> Unit)? = null,
                                         onFailure: ((Tuple2<Long, Throwable>) -> Unit)? = null,
                                         retried: Boolean = false) {
        if (!AppState.isFeatureToggleEnabled(Feature.OccupancyDetection)) return

        PowerCore.apiClient()
            .trackOccupancyEvent(id, occupancyType, time)
            .subscribe({
                // Builds the same id|label|time key that failures store, so a purge can match and
                // remove it.
                onSuccess?.let { it(String.format("%d|%s|%d",
                    id, occupancyType.label, time)) }
            }, { e ->
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()

                // A second failure goes to onFailure. On the first failure, enrollment runs
                // instead, and if enrollment itself fails, its error is what onFailure receives.
                if (retried) {
                    onFailure?.let { it(Tuple2(time, e)) }
                } else {
                    // enroll in the home zone, then retry the update once
                    PowerCore
                        .apiClient()
                        .enrollInHomeZone()
                        .map { enrollment ->
                            HomeZoneRegisterIntentService.enqueueWork(AppState.context)
                            // Passes the enrollment through unchanged after queueing home-zone
                            // registration work.
                            enrollment
                        }
                        .subscribe({
                            // Retries with the same time and callbacks, marking this as the retry.
                            attemptOccupancyTransitionUpdate(id, occupancyType, time, onSuccess, onFailure, true)
                        }, { e ->
                            onFailure?.let { it(Tuple2(time, e)) }
                        })
                }
            })
    }
}
