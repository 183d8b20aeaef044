/*
 * Restores the home zone after Google Play services data is cleared. When the feature toggle is on
 * and a fence is registered, it queues HomeZoneRegisterIntentService work; otherwise it only logs.
 */
package com.dordavio.blueprint.tools.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.tools.homezone.HomeZoneRegisterIntentService

class GsmDataWipeReceiver : BroadcastReceiver(), GeofenceBackgroundRegistrationImpl {

  private val logTag = "GsmDataWipeReceiver"

  override fun onReceive(context: Context?, intent: Intent?) {
    if (intent == null || !isGsmDataWipe(intent)) return

    if (context != null) {
      if (AppState.isFeatureToggleEnabled(Feature.OccupancyDetection)) {
        if (hasRegisteredFence(context)) {
          Log.i(logTag, "Re-registering home zone")
          HomeZoneRegisterIntentService.enqueueWork(context)
        } else {
          Log.i(logTag, "No home zone saved according to Passthrough")
        }
      }
      Log.i(logTag, "received")
    }
  }

  private fun isGsmDataWipe(intent: Intent) =
      intent.action?.let {
        // Requires both the PACKAGE_DATA_CLEARED action and a data URI of exactly
        // package:com.google.android.gms; clearing any other package's data is ignored.
        it == "android.intent.action.PACKAGE_DATA_CLEARED" &&
            intent.data?.toString() == "package:com.google.android.gms"
      } ?: false
}
