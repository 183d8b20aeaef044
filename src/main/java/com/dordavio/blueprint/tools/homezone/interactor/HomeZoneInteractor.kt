/*
 * Carries out the home-zone steps a screen drives: enrollment calls to the API client,
 * fine-location permission checks and requests, locating the user, and adding or clearing a
 * geofence. RxJava 1 streams from the permission, location and geofence libraries are converted to
 * RxJava 2 Observables and mapped into LocationResult or FenceRequest values. Registering a fence
 * also registers a broadcast receiver held in a file-level variable, and unregistering removes it,
 * so these two calls share that state across instances. Both fence calls build the same id format,
 * so clearing depends on rebuilding the id from the stored radius.
 */
package com.dordavio.blueprint.tools.homezone.interactor

import android.Manifest
import android.app.Activity
import android.app.job.JobScheduler
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.discoveryparent.fences.RxGeofenceManager
import com.dordavio.blueprint.domain.customer.Passthrough
import com.dordavio.blueprint.extensions.radius
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.tools.receiver.GeofenceReRegisterReceiver
import com.dordavio.blueprint.util.Try
import com.tbruyelle.rxpermissions.RxPermissions
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.Observable
import pl.charmas.android.reactivelocation.ReactiveLocationProvider

/**
 * Shared by every HomeZoneInteractor; non-null means the re-registration receiver is currently
 * registered on AppState.context.
 */
private var reRegisterReceiver: GeofenceReRegisterReceiver? = null

class HomeZoneInteractor : HomeZoneInteractorImpl {

    override fun enroll() = PowerCore.apiClient().enrollInHomeZone()

    override fun unenroll() = PowerCore.apiClient().unenrollFromHomeZone()

    override fun locationPermissionsEnabled(rxp: RxPermissions) = rxp.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)

    override fun requestLocationPermissions(rxp: RxPermissions): Observable<Boolean> =
            RxJavaInterop.toV2Observable(rxp.request(Manifest.permission.ACCESS_FINE_LOCATION))

    /**
     * With useLastKnown the stream gives the last known fix; otherwise it keeps emitting updates
     * from the high-accuracy request below until disposed. Errors reach subscribers as stream
     * errors, not as Snag values.
     */
    override fun locateUser(rlp: ReactiveLocationProvider, useLastKnown: Boolean): Observable<LocationResult> =
            if (useLastKnown) RxJavaInterop.toV2Observable(rlp.lastKnownLocation).map { LocationResult.Found(it) }
            else RxJavaInterop.toV2Observable(rlp.getUpdatedLocation(buildLocationRequest())).map { LocationResult.Found(it) }

    /**
     * High accuracy plus interval timing
     */
    private fun buildLocationRequest() = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10000)
            .setFastestInterval(2 * 1000)

    override fun registerFence(view: Activity, fence: Circle): Observable<FenceRequest> {
        // Example: customer 12, site 3 and a radius that prints as 50.0 give "homezone-12-3_50.0";
        // a missing customer or site id becomes 0.
        val id = "homezone-" + (AppState.customerId ?: 0) + '-' + (AppState.customerSiteId ?: 0) + '_' + fence.radius()
        Try {
            // register additional receivers
            val filter = IntentFilter("com.dordavio.blueprint.discoveryparent.fences.action.REREGISTRATION_REQUIRED")
            filter.addAction("android.location.PROVIDERS_CHANGED")
            // The null check keeps repeated registerFence calls from registering a second receiver
            // for the same filter.
            if (reRegisterReceiver == null) {
                val receiver = GeofenceReRegisterReceiver()
                AppState.context.registerReceiver(receiver, filter)
                reRegisterReceiver = receiver
            }
        }

        // Only success is mapped here; a failure from addGeofence reaches subscribers as an error
        // rather than a Failure value.
        return RxJavaInterop.toV2Observable(RxGeofenceManager.getInstance(view)
                .addGeofence(fence.center, fence.radius().toFloat(), id))
                .map { FenceRequest.RegisterFenceRequest.Success }
    }

    override fun unregisterFence(view: Activity): Observable<FenceRequest> {
        Try {
            // Clearing the variable lets a later registerFence register a fresh receiver.
            reRegisterReceiver?.let { AppState.context.unregisterReceiver(it) }
            reRegisterReceiver = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                (AppState.context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler)?.cancel(499)
            }
        }
        // The clear only matches a fence whose id registerFence built with a radius that prints
        // the same as this value; with no stored radius, 50.0 is used.
        val radius = Passthrough.homeZoneRadius() ?: 50.0
        val fenceId = "homezone-" + (AppState.customerId ?: 0) + '-' + (AppState.customerSiteId ?: 0) + '_' + radius
        return RxJavaInterop.toV2Observable(RxGeofenceManager.getInstance(view).clearGeofence(fenceId)).map { FenceRequest.UnregisterFenceRequest.Success }
    }


    /**
     * Null arguments are handed on to Passthrough unchanged.
     */
    override fun updateCachedLocation(latLng: LatLng?, radius: Double?, zoomLevel: Float?) {
        Passthrough.updateLocationOverride(latLng, radius, zoomLevel)
    }

    /**
     * Both notification methods only set the Passthrough home-zone notification flag.
     */
    override fun enableNotifications() {
        Passthrough.enableHomeZoneNotifications(true)
    }

    override fun disableNotifications() {
        Passthrough.enableHomeZoneNotifications(false)
    }

}
