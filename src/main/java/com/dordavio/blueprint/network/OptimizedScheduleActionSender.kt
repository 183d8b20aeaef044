/*
 * Sends one optimized-schedule action for a site, tagged with the rule that produced it, and
 * reports the outcome to the callback. There is no retry. Each outcome of the awaited call maps to
 * exactly one callback method, except a missing client, which calls neither.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyAction
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyActionBody
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyActionEvent

import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

internal class OptimizedScheduleActionSender(
    private val cid: Int,
    private val client: PowerCoreApiClient,
    private val action: OccupancyAction,
    private val siteId: Int,
    private val timestamp: Long,
    private val ruleId: String,
    private val callback: ApiClient.ResponseCallback
) {
    suspend fun send() {
        // Only the action's id and arg go into the request body.
        val actionBody = OccupancyActionBody(action.id, action.arg)
        val body = OccupancyActionEvent(customerId = cid,
            customerSiteId = siteId,
            deviceToken = AppState.deviceToken,
            timestamp = (timestamp / 1000).toString(), // milliseconds to seconds
            action = actionBody,
            ruleId = ruleId
        )

        // The safe calls make the response null when occupancy() returns null.
        val response = client.occupancy()?.sendAction(body)?.awaitResult()
        // Both failure kinds become an ApiException built from the carried throwable.
        when (response) {
            is Result.Ok -> callback.onSuccess(response.value)
            is Result.Exception -> callback.onError(ApiException.fromThrowable(response.exception))
            is Result.Error -> callback.onError(ApiException.fromThrowable(response.exception))
            // Nothing is reported here, so a caller waiting on the callback is never completed.
            null -> {}
        }
    }

}
