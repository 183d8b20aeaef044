/*
 * Reports one occupancy event for a site at a timestamp through PowerCoreApiClient and exposes the
 * outcome as an RxJava MaybeSource. The response body is never read, and success always yields a
 * fixed result. On an error, the HTTP status decides whether UnknownResult is delivered as a value
 * or the subscriber fails.
 */
package com.dordavio.blueprint.network.supplier

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEventTrackingResult
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEventType
import com.dordavio.blueprint.domain.customer.occupancy.toOccupancyEventTrackingResult
import com.dordavio.blueprint.network.PowerCoreApiClient
import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

class HomeZoneTrackingSupplier(private val siteId: Int,
                               private val event: OccupancyEventType,
                               private val timestamp: Long,
                               private val apiClient: PowerCoreApiClient?) : MaybeSource<OccupancyEventTrackingResult> {
    override fun subscribe(observer: MaybeObserver<in OccupancyEventTrackingResult>) {
        val o = object : ApiClient.ResponseCallback {
            override fun onSuccess(result: Any?) {
                observer.onSuccess(OccupancyEventTrackingResult.Success)
            }

            override fun onError(exception: ApiException) {
                // With no HTTP response attached to the exception, -1 is the status passed to the
                // mapping.
                val status = exception.response?.code() ?: -1
                val eventTrackingResult = status.toOccupancyEventTrackingResult
                // Only a status that maps to UnknownResult completes normally; every other mapped
                // result propagates the original exception.
                if (eventTrackingResult == OccupancyEventTrackingResult.UnknownResult) {
                    observer.onSuccess(eventTrackingResult)
                } else {
                    observer.onError(exception)
                }
            }
        }

        apiClient?.trackOccupancyEvent(siteId = siteId,
                occupancyEventType = event,
                occupancyTimestamp = timestamp,
                callback = o)
    }
}
