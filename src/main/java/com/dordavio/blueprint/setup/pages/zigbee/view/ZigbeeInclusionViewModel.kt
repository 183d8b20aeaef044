/*
 * Keeps the Zigbee inclusion screen's state as one LiveData of Event-wrapped
 * ZigbeeInclusionViewState and turns user actions into state updates. Action handlers publish a
 * request. search() runs the search use case and turns each callback into either a result or an
 * error. The filter methods call the filter use cases directly and leave the state alone. Each
 * update copies the state from peekState() with loading false, sets just one of request, result or
 * error, and resets the other two.
 */
package com.dordavio.blueprint.setup.pages.zigbee.view

import androidx.lifecycle.MutableLiveData
import com.dordavio.blueprint.architecture.BaseStatefulViewModel
import com.dordavio.blueprint.architecture.Event
import com.dordavio.blueprint.architecture.ViewStateRequestImpl
import com.dordavio.blueprint.architecture.ViewStateResultImpl
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.setup.pages.ha.models.Ready
import com.dordavio.blueprint.setup.pages.ha.scanner.ZigbeeInclusionFilter
import com.dordavio.blueprint.setup.pages.zigbee.usecases.GetFilterUsecase
import com.dordavio.blueprint.setup.pages.zigbee.usecases.SetFilterUsecase
import com.dordavio.blueprint.setup.pages.zigbee.usecases.ZigbeeInclusionSearchUsecase
import com.dordavio.blueprint.util.Tuple2

/**
 * The constructor is private, so instances come only from create in the companion object.
 */
class ZigbeeInclusionViewModel private constructor(
        private val applyFilterUsecase: SetFilterUsecase,
        private val getFilterUseCase: GetFilterUsecase,
        private val searchUseCase: ZigbeeInclusionSearchUsecase
): BaseStatefulViewModel<ZigbeeInclusionViewState>(),
        ViewStateRequestImpl<ZigbeeInclusionViewState.ZigbeeInclusionStateRequest>,
        ViewStateResultImpl<ZigbeeInclusionViewState.ZigbeeInclusionStateResult> {

    /**
     * This is declared above init, and Kotlin runs property initializers and init blocks in text
     * order, so state already exists when init writes to it.
     */
    override val state = MutableLiveData<Event<ZigbeeInclusionViewState>>()

    init {
        state.value = Event(generateState())
    }


    /**
     * The starting state has no request, no result and no error, with loading false.
     */
    override fun generateState() = ZigbeeInclusionViewState(false,
            ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.None,
            ZigbeeInclusionViewState.ZigbeeInclusionStateResult.None,
            null
    )

    override fun informOfResult(result: ZigbeeInclusionViewState.ZigbeeInclusionStateResult) {
        // Resets request and error so the new state carries only this result. Setting value
        // directly follows the LiveData rule that it be called on the main thread.
        state.value = Event(peekState().copy(false, ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.None, result, null))
    }

    override fun informOfRequest(request: ZigbeeInclusionViewState.ZigbeeInclusionStateRequest) {
        // Resets result and error, so an earlier result does not remain next to the new request.
        state.value = Event(peekState().copy(false, request, ZigbeeInclusionViewState.ZigbeeInclusionStateResult.None, null))
    }

    override fun informOfError(errors: Tuple2<Throwable, String>) {
        // Sets both request and result back to None, so observers see only the error pair.
        state.value = Event(peekState().copy(false, ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.None,
                ZigbeeInclusionViewState.ZigbeeInclusionStateResult.None, errors))
    }

    fun clearSearchFilter() {
        // A default-constructed filter is what counts as cleared here.
        applyFilterUsecase.execute(ZigbeeInclusionFilter())
    }

    fun filterSearch(filter: ZigbeeInclusionFilter) {
        applyFilterUsecase.execute(arg = filter)
    }

    fun getFilter(): ZigbeeInclusionFilter {
        return getFilterUseCase.execute()
    }

    fun onUseInstallCodeInsteadRequested() {
        informOfRequest(ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.FilterByInstallCode)
    }

    fun onSearchRequested() {
        informOfRequest(ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.Search)
    }

    /**
     * Each callback from the use case replaces the whole state, so only the latest event or error
     * is held.
     */
    fun search() {
        searchUseCase.execute {
            when (it) {
                is ZigbeeInclusionError -> {
                    // Search errors carry no message, so the string slot is empty.
                    informOfError(Tuple2(it.throwable, ""))
                }
                is ZigbeeInclusionEvent -> {
                    // Wraps the use case's event in a result so the view can react to the
                    // inclusion state change.
                    informOfResult(ZigbeeInclusionViewState.ZigbeeInclusionStateResult.InclusionStateChange(it.event))
                }
            }
        }
    }

    fun onHelpRequested() {
        informOfRequest(ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.ContactSupport)
    }

    fun onRetryRequested() {
        // Publishes Ready as a result directly and does not run search again.
        informOfResult(ZigbeeInclusionViewState.ZigbeeInclusionStateResult.InclusionStateChange(Ready))
    }

    fun onConfigureDeviceRequested(device: Device) {
        informOfRequest(ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.Configure(device))
    }

    fun onCameraRequested() {
        informOfRequest((ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.Camera))
    }

    companion object {

        /**
         * Arguments are passed by position: the first becomes applyFilterUsecase, the second
         * getFilterUseCase and the third searchUseCase.
         */
        fun create(filterByInstallCodeUseCase: SetFilterUsecase, getInstallCodeUseCase: GetFilterUsecase,
                   searchUseCase: ZigbeeInclusionSearchUsecase): ZigbeeInclusionViewModel {
            return ZigbeeInclusionViewModel(filterByInstallCodeUseCase, getInstallCodeUseCase, searchUseCase)
        }
    }
}
