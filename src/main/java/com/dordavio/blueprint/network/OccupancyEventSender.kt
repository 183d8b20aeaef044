/*
 * Sends one occupancy event for a site and reports the outcome through the given ResponseCallback.
 * When the call does not succeed, this sender passes the same arguments back to
 * client.trackOccupancyEvent with the count in retried raised by one, so each retry runs as a new
 * sender. The callback hears nothing until a call succeeds or the count reaches the limit.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.interfaces.RetryCallback
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEvent
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEventType
import com.dordavio.blueprint.util.Tuple2

import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

internal class OccupancyEventSender(
    private val cid: Int,
    private val client: PowerCoreApiClient,
    private val siteId: Int,
    private val timestamp: Long,
    private val occupancyEvent: OccupancyEventType,
    private val retried: Tuple2<Boolean, Int>,
    private val callback: ApiClient.ResponseCallback
) {
    suspend fun send() {
        // Integer division drops the sub-second part, so a timestamp of 1700 ms becomes "1".
        val event = OccupancyEvent(customerId = cid,
            customerSiteId = siteId,
            deviceToken = AppState.deviceToken,
            timestamp = (timestamp / 1000).toString(), // milliseconds to seconds
            eventType = occupancyEvent.label)

        // This is null when occupancy() returns null, and then no request is made.
        val response = client.occupancy()?.sendEvent(event)?.awaitResult()
        // With retried = (true, 3), any result is final. With (true, 2), a failure retries with
        // (true, 3). A false first element never counts as reaching the limit.
        when {
            // deliver on success, or once the retry limit is reached
            retried._1 && retried._2 >= 3 || response is Result.Ok -> {
                when (response) {
                    is Result.Ok -> callback.onSuccess(response.value)
                    is Result.Exception -> callback.onError(ApiException.fromThrowable(response.exception))
                    is Result.Error -> callback.onError(ApiException.fromThrowable(response.exception))
                    // A null response at the limit ends the process without calling the callback.
                    null -> {}
                }
            }
            else -> {
                log(RetryCallback.logTag, "Retrying API call - (${retried._2} / 2)", Logger.Filter.RETROFIT, Log.DEBUG)
                // The retry runs even when the response was null.
                client.trackOccupancyEvent(siteId, occupancyEvent, timestamp, callback, Tuple2(true, retried._2 + 1))
            }
        }
    }
}
