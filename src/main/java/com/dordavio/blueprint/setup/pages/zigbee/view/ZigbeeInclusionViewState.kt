/*
 * Defines the Zigbee inclusion screen's state: a loading flag, one request, one result and an
 * optional error pair. Sealed subtypes list the requests and results the view model publishes.
 */
package com.dordavio.blueprint.setup.pages.zigbee.view

import com.dordavio.blueprint.architecture.ViewState
import com.dordavio.blueprint.architecture.ViewStateRequest
import com.dordavio.blueprint.architecture.ViewStateResult
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.setup.pages.ha.models.InclusionState
import com.dordavio.blueprint.util.Tuple2

/**
 * The defaults are the base ViewStateRequest and ViewStateResult, not the None objects, so the
 * view model always passes None explicitly.
 */
data class ZigbeeInclusionViewState(override val loading: Boolean = false, override val request: ViewStateRequest = ViewStateRequest(),
                                    override val result: ViewStateResult = ViewStateResult(), override val error: Tuple2<Throwable, String>? = null) : ViewState() {

    sealed class ZigbeeInclusionStateRequest: ViewStateRequest() {
        object None: ZigbeeInclusionStateRequest()
        object Search: ZigbeeInclusionStateRequest()
        object Camera: ZigbeeInclusionStateRequest()
        object FilterByInstallCode: ZigbeeInclusionStateRequest()
        /**
         * As a data class, two Configure requests with equal devices compare equal, while the
         * object cases compare by identity.
         */
        data class Configure(val device: Device): ZigbeeInclusionStateRequest()
        object ContactSupport: ZigbeeInclusionStateRequest()
    }

    sealed class ZigbeeInclusionStateResult: ViewStateResult() {
        object None: ZigbeeInclusionStateResult()
        /**
         * Carries the InclusionState from a search callback, or Ready when a retry is requested.
         */
        data class InclusionStateChange(val event: InclusionState): ZigbeeInclusionStateResult()
    }
}
