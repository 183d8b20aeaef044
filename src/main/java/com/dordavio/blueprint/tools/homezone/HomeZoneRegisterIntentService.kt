/*
 * Builds a geofence around the cached location of the current customer and replaces any fence with
 * the same id. If no location is cached, it removes that fence and turns off home zone monitoring,
 * notifications and the location override. Work is done only while the OccupancyDetection feature
 * toggle is on. onHandleWork creates the provider kept in rlp, which reRegister, removeHomeZone
 * and clearGeofence all depend on. Fence transitions are broadcast to GeofenceReceiver.
 */
package com.dordavio.blueprint.tools.homezone

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService

import com.google.android.gms.common.api.Status
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.maps.model.LatLng
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.discoveryparent.fences.GeofenceReceiver
import com.dordavio.blueprint.domain.customer.Passthrough
import com.dordavio.blueprint.domain.customer.PassthroughCache

import kotlin.jvm.JvmStatic

import pl.charmas.android.reactivelocation.ReactiveLocationProvider

import rx.Observable

/**
 * Registers the home zone geofence for the current customer site, or removes it when no
 * location is known.
 */
class HomeZoneRegisterIntentService : JobIntentService() {
    companion object {
        /**
         * JobIntentService expects the same job id for every enqueueWork call on one service
         * class, so this stays fixed.
         */
        const val JOB_ID = 77

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent = Intent()) {
            JobIntentService.enqueueWork(
                    context,
                    HomeZoneRegisterIntentService::class.java,
                    JOB_ID,
                    work
            )
        }
    }

    /**
     * Stays null until onHandleWork runs. While it is null, clearGeofence returns null, and
     * reRegister and removeHomeZone then do nothing.
     */
    private var rlp: ReactiveLocationProvider? = null

    override fun onHandleWork(intent: Intent) {
        Log.d("HomeZoneRegister", "onHandleWork{${intent.toUri(0)})")
        // If enabled, then request the geofence
        if (AppState.isFeatureToggleEnabled(Feature.OccupancyDetection)) {
            rlp = ReactiveLocationProvider(this)
            // The radius is in meters and falls back to 50 when Passthrough has no value.
            val radius = Passthrough.homeZoneRadius() ?: 50.0
            // Missing ids become 0 and the radius is part of the id. For example, customer 12,
            // site 3 and radius 50.0 give "homezone-12-3_50.0".
            val identifier = "homezone-${AppState.customerId
                    ?: 0}-${AppState.customerSiteId ?: 0}_$radius"
            Log.d("HomeZoneRegister", "identifier of $identifier found")
            val customerLatLng = PassthroughCache.getInstance().getBy(AppState.customerId
                    ?: 0)?.getLatLng()
            if (customerLatLng != null) {
                reRegister(customerLatLng, radius.toFloat(), identifier)
            } else {
                removeHomeZone(identifier)
            }
        }
    }

    /** Create and return the geofencing request */
    private fun createGeofencingRequest(
            homeZoneLatLng: LatLng,
            radiusInMeters: Float,
            identifier: String
    ): GeofencingRequest {
        Log.d("HomeZoneBootRegister", "Creating fence around $homeZoneLatLng, with a radius of $radiusInMeters")

        val fence: Geofence = Geofence.Builder()
                .setRequestId(identifier)
                .setCircularRegion(
                        homeZoneLatLng.latitude,
                        homeZoneLatLng.longitude,
                        radiusInMeters)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(
                        Geofence.GEOFENCE_TRANSITION_ENTER or
                                Geofence.GEOFENCE_TRANSITION_EXIT
                )
                .build()

        return GeofencingRequest.Builder()
                .addGeofences(listOf(fence))
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .build()
    }

    fun reRegister(latLng: LatLng, radiusInMeters: Float, identifier: String) {
        val geofencingRequest = createGeofencingRequest(latLng, radiusInMeters, identifier)
        // The old fence is removed before the new one is added. Errors from the removal are
        // swallowed, so the add still runs.
        clearGeofence(identifier)?.let {
            it.toCompletable().onErrorComplete()
                    .andThen(
                            rlp
                                    ?.addGeofences(createNotificationBroadcastPendingIntent(), geofencingRequest)
                                    ?.toCompletable()
                                    ?.doOnError {
                                        Log.e("HomeZoneBootRegister", "Error adding geofence", it)
                                        // A failed add falls back to full removal. The
                                        // onErrorComplete below keeps the error from reaching
                                        // subscribe.
                                        removeHomeZone(identifier) // If re-adding fails, remove the home zone
                                    }
                                    ?.onErrorComplete()
                    )
                    .subscribe()
        }
    }

    fun removeHomeZone(identifier: String) {
        // The error from removal is turned into completion, so monitoring, notifications and the
        // override are disabled whether or not the removal succeeded.
        clearGeofence(identifier)?.toCompletable()?.onErrorComplete()?.subscribe {
            Passthrough.enableHomeZoneMonitoring(false)
            Passthrough.enableHomeZoneNotifications(false)
            Passthrough.updateLocationOverride(null, null, null)
        }
    }

    fun clearGeofence(identifier: String): Observable<Status>? {
        return rlp?.removeGeofences(listOf(identifier))
                ?.doOnError {
                    Log.e("HomeZoneBootRegister", "Error removing geofence", it)
                }
    }

    private fun createNotificationBroadcastPendingIntent(): PendingIntent {
        // The fixed request code with FLAG_UPDATE_CURRENT makes every call reuse and update one
        // PendingIntent.
        return PendingIntent.getBroadcast(this, 9999,
                Intent(this, GeofenceReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
