/*
 * Contract for the home-zone interactor: enrollment returns Maybe values from the API, permission
 * requests and location are exposed as Observables, and fence registration and removal report
 * FenceRequest values. Fence calls take an Activity for the geofence manager.
 */
package com.dordavio.blueprint.tools.homezone.interactor

import android.app.Activity
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEnrollment
import com.tbruyelle.rxpermissions.RxPermissions
import io.reactivex.Maybe
import io.reactivex.Observable
import pl.charmas.android.reactivelocation.ReactiveLocationProvider

interface HomeZoneInteractorImpl {

    fun enroll(): Maybe<OccupancyEnrollment>

    fun unenroll(): Maybe<OccupancyEnrollment>

    fun locationPermissionsEnabled(rxp: RxPermissions): Boolean

    fun requestLocationPermissions(rxp: RxPermissions) : Observable<Boolean>

    /**
     * Defaults to the last known location; callers pass false for continuous high-accuracy
     * updates.
     */
    fun locateUser(rlp: ReactiveLocationProvider, useLastKnown: Boolean = true): Observable<LocationResult>

    fun updateCachedLocation(latLng: LatLng?, radius: Double?, zoomLevel: Float?)

    fun registerFence(view: Activity, fence: Circle): Observable<FenceRequest>

    fun unregisterFence(view: Activity): Observable<FenceRequest>

    fun enableNotifications()

    fun disableNotifications()
}
