package com.dordavio.blueprint.architecture

/**
 * T is bounded by ViewStateRequest, so each implementer fixes one request type.
 */
interface ViewStateRequestImpl<T : ViewStateRequest> {
    /**
     * Submits a request to the view state
     *
     * @param[request] The originating request
     */
    fun informOfRequest(request: T)
}
