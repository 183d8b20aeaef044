/*
 * Wraps two PowerCoreApiClient home-zone calls, one that reads enrollment info and one that
 * changes enrollment, as an RxJava MaybeSource of OccupancyEnrollment. Both calls share one
 * callback that relays the success or error to the subscriber.
 */
package com.dordavio.blueprint.network.supplier

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEnrollment
import com.dordavio.blueprint.network.PowerCoreApiClient
import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

class HomeZoneEnrollmentSupplier(private val statusOnly: Boolean = false,
                                 private val enroll: Boolean = false,
                                 private val apiClient: PowerCoreApiClient?) : MaybeSource<OccupancyEnrollment> {
    override fun subscribe(observer: MaybeObserver<in OccupancyEnrollment>) {
        val o = object : ApiClient.ResponseCallback {
            override fun onSuccess(result: Any?) {
                observer.onSuccess(result as? OccupancyEnrollment)
            }

            override fun onError(exception: ApiException) {
                observer.onError(exception)
            }
        }
        // statusOnly picks the read-only call, and enroll is then ignored; otherwise enroll is
        // sent as the requested enrollment state.
        if (statusOnly) {
            apiClient?.getHomeZoneEnrollmentInfo(o)
        } else {
            apiClient?.enrollInHomeZone(enrollInHomeZone = enroll, callback = o)
        }

    }

}
