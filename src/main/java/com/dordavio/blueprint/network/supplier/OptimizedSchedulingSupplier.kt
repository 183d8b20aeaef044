/*
 * Sends an optimized-scheduling occupancy action for a site through PowerCoreApiClient and exposes
 * the outcome as an RxJava MaybeSource. Like the event-tracking supplier, it ignores the response
 * body and yields a fixed result on success. On an error, the HTTP status decides whether
 * UnknownResult is emitted as a value or the exception is passed on.
 */
package com.dordavio.blueprint.network.supplier

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyAction
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyActionResult
import com.dordavio.blueprint.domain.customer.occupancy.toOccupancyActionResult
import com.dordavio.blueprint.network.PowerCoreApiClient
import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

class OptimizedSchedulingSupplier(private val siteId: Int,
                                  private val action: OccupancyAction,
                                  private val timestamp: Long,
                                  private val ruleId: String,
                                  private val apiClient: PowerCoreApiClient?) : MaybeSource<OccupancyActionResult> {
    override fun subscribe(observer: MaybeObserver<in OccupancyActionResult>) {
        val o = object : ApiClient.ResponseCallback {
            override fun onSuccess(result: Any?) {
                observer.onSuccess(OccupancyActionResult.Success)
            }

            override fun onError(exception: ApiException) {
                // A missing HTTP response maps as status -1.
                val status = exception.response?.code() ?: -1
                val actionResult = status.toOccupancyActionResult
                // Only UnknownResult is emitted as a value; any other mapped result fails the
                // subscriber with the original exception.
                if (actionResult == OccupancyActionResult.UnknownResult) {
                    observer.onSuccess(actionResult)
                } else {
                    observer.onError(exception)
                }
            }
        }

        apiClient?.sendOptimizedScheduleAction(siteId = siteId,
                action = action,
                occupancyEventId = ruleId,
                occupancyTimestamp = timestamp,
                callback = o)
    }
}
