/*
 * Result values for registering and unregistering the home-zone geofence; the nested Success and
 * Failure extend FenceRequest directly, not their enclosing object.
 */
package com.dordavio.blueprint.tools.homezone.interactor

sealed class FenceRequest {
    object RegisterFenceRequest : FenceRequest() {
        object Success : FenceRequest()
        class Failure(val t: Throwable?) : FenceRequest()
    }

    object UnregisterFenceRequest : FenceRequest() {
        object Success : FenceRequest()
        class Failure(val t: Throwable?) : FenceRequest()
    }
}
