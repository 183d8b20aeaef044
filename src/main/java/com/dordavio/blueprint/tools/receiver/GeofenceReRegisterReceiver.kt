/*
 * Handles two broadcasts, acting only when the OccupancyDetection feature is on and a fence is
 * registered. The app's re-registration action starts the location listener job on API 24 and
 * above. A location providers change queues HomeZoneRegisterIntentService work instead. Each
 * matched branch logs receipt even when the feature toggle is off, while a null context or an
 * unmatched action does nothing.
 */
package com.dordavio.blueprint.tools.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.tools.homezone.HomeZoneLocationListenerJobService
import com.dordavio.blueprint.tools.homezone.HomeZoneRegisterIntentService

class GeofenceReRegisterReceiver : BroadcastReceiver(), GeofenceBackgroundRegistrationImpl {

  private val logTag = "GeofenceReRegister"

  override fun onReceive(context: Context?, intent: Intent?) {
    if (context == null) return

    if (intent != null && isReregisterAction(intent)) {
      if (AppState.isFeatureToggleEnabled(Feature.OccupancyDetection)) {
        if (hasRegisteredFence(context)) {
          // Below API 24 the re-registration action only logs; no listener is started.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i(logTag, "starting NLP listener")
            HomeZoneLocationListenerJobService.startListening(context)
          }
        } else Log.i(logTag, "No home zone saved according to Passthrough")
      }
      Log.i(logTag, "received")
    } else if (intent != null && isProvidersChangeAction(intent)) {
      if (AppState.isFeatureToggleEnabled(Feature.OccupancyDetection)) {
        if (hasRegisteredFence(context)) {
          Log.i(logTag, "Re-registering home zone")
          HomeZoneRegisterIntentService.enqueueWork(context)
        } else Log.i(logTag, "No home zone saved according to Passthrough")
      }
      Log.i(logTag, "received")
    }
  }

  /**
   * Both checks are exact string matches, and a null action counts as no match.
   */
  private fun isReregisterAction(intent: Intent) =
      intent.action?.let { it == "com.dordavio.blueprint.discoveryparent.fences.action.REREGISTRATION_REQUIRED" } ?: false
  private fun isProvidersChangeAction(intent: Intent) =
      intent.action?.let { it == "android.location.PROVIDERS_CHANGED" } ?: false
}
