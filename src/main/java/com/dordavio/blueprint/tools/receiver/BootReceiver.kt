/*
 * Restores the home zone after the device boots. This happens only when the OccupancyDetection
 * feature is on and a fence is registered. It then registers a GeofenceReRegisterReceiver on the
 * application context for the re-registration and provider-change actions, and queues
 * HomeZoneRegisterIntentService work. Other intents, a null context or a disabled feature lead to
 * no registration.
 */
package com.dordavio.blueprint.tools.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.tools.homezone.HomeZoneRegisterIntentService

class BootReceiver : BroadcastReceiver(), GeofenceBackgroundRegistrationImpl {
  private val logTag = "BootReceiver"

  override fun onReceive(context: Context?, intent: Intent?) {
    // Null or non-boot intents return here, before any account lookup or AppState update.
    if (intent == null || !isBootAction(intent)) return

    if (context != null) {
      Log.i(logTag, "performing bootup tasks")
      if (AppState.isFeatureToggleEnabled(Feature.OccupancyDetection)) {
        if (hasRegisteredFence(context)) {
          Log.i(logTag, "Re-registering home zone")
          val reregisterListener = IntentFilter("com.dordavio.blueprint.discoveryparent.fences.action.REREGISTRATION_REQUIRED").apply {
            addAction("android.location.PROVIDERS_CHANGED")
          }
          context.applicationContext.registerReceiver(GeofenceReRegisterReceiver(), reregisterListener)
          HomeZoneRegisterIntentService.enqueueWork(context)
        } else {
          Log.i(logTag, "No home zone saved according to Passthrough")
        }
      }
    }
  }

  /**
   * Accepts ACTION_BOOT_COMPLETED and the quick-boot action on every version, and
   * ACTION_LOCKED_BOOT_COMPLETED only on API 24 (N) and above; a null action yields false.
   */
  private fun isBootAction(intent: Intent) = intent.action?.let {
    when (it) {
      Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON" -> true
      else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) it == Intent.ACTION_LOCKED_BOOT_COMPLETED else false
    }
  } ?: false
}
