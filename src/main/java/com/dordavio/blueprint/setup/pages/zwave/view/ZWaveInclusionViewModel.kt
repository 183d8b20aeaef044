/*
 * Drives a Z-Wave inclusion flow: searchForDevice starts the search use case, and each callback
 * result is routed to key granting, DSK acceptance or a state update. Every state change goes
 * through setState into a LiveData of ZWaveInclusionViewState, which is reset to initialState at
 * the start of each search. DSK acceptance either joins the start of a provisioned DSK with the
 * reported suffix, or publishes DskPinRequired on RxBus and continues only when
 * useUserCompletedDsk is called. A rejected DSK aborts the search without touching the state.
 */
package com.dordavio.blueprint.setup.pages.zwave.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem
import com.dordavio.blueprint.rewrite.core.RxBus
import com.dordavio.blueprint.setup.device.MissingS2SecurityException
import com.dordavio.blueprint.setup.pages.zwave.usecases.AbortSearchUseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.AcceptDskResult
import com.dordavio.blueprint.setup.pages.zwave.usecases.AcceptDskUseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.GrantResult
import com.dordavio.blueprint.setup.pages.zwave.usecases.GrantS2UseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.SearchResult
import com.dordavio.blueprint.setup.pages.zwave.usecases.SearchUseCase
import timber.log.Timber

class ZWaveInclusionViewModel private constructor(
    private val initialState: ZWaveInclusionViewState = ZWaveInclusionViewState(),
    private val search: SearchUseCase,
    private val grantCSA: GrantS2UseCase,
    private val acceptDSK: AcceptDskUseCase,
    private val abortSearch: AbortSearchUseCase,
) : ViewModel() {

    /**
     * The init block seeds this LiveData, so observers get initialState before any search result
     * arrives.
     */
    val state: MutableLiveData<ZWaveInclusionViewState> = MutableLiveData()

    init {
        state.value = initialState
    }

    private fun setState(stateModifier: (ZWaveInclusionViewState) -> ZWaveInclusionViewState) {
        // If the LiveData has no value, the modifier is applied to initialState instead, so it
        // always receives a non-null state.
        state.value = stateModifier(state.value ?: initialState)
    }

    fun searchForDevice(item: DeviceItem) {
        // Clears any event, error or missingS2 flag left over from an earlier search.
        setState { initialState }
        search.invoke(item) { result ->
            when (result) {
                is SearchResult.GrantCSA -> grantCSA(result.requestKeys)
                is SearchResult.PinAuthRequest -> acceptDSK(item, result.dskSuffix)
                is SearchResult.Event -> setState {
                    // A new event clears the error but keeps missingS2 as it was.
                    it.copy(
                        event = result.event,
                        error = null
                    )
                }
                is SearchResult.Error -> result.error.let { error ->
                    if (error is MissingS2SecurityException) {
                        // The missing S2 case only raises the flag and leaves any earlier error in
                        // place.
                        setState { it.copy(missingS2 = true) }
                    } else {
                        setState { it.copy(error = error) }
                    }
                }
            }
        }
    }

    private fun grantCSA(requestedKeys: Int) {
        // Only failures change the state; any other grant result is just logged.
        grantCSA.invoke(requestedKeys) { result ->
            when (result) {
                is GrantResult.Error -> setState { it.copy(error = result.exception) }
                else -> Timber.d("CSA Grant accepted")
            }
        }
    }

    private fun acceptDSK(item: DeviceItem, dsk: String) {
        item.zWaveProvisioning?.let { provisioning ->
            val realDsk = provisioning.DSK.take(5) + dsk // First five digits of the provisioned DSK, then the reported suffix
            // For example, a provisioned DSK starting with "12345" and a reported suffix of
            // "67890" give "1234567890".
            acceptDSKInternal(realDsk)
        } ?: run {
            // Without provisioning data there is no prefix to add, so this path does not call
            // acceptDSKInternal.
            RxBus.publish(DskPinRequired(dsk))
        }
    }

    private fun acceptDSKInternal(dsk: String) {
        acceptDSK.invoke(dsk) { result ->
            when (result) {
                is AcceptDskResult.Error -> {
                    // A rejected DSK stops the search; no error is written to the state here.
                    abortSearch.invoke()
                }
                else -> Timber.d("DSK accepted")
            }
        }
    }

    /**
     * Takes the full DSK as given and applies no prefix.
     */
    fun useUserCompletedDsk(dsk: String) {
        acceptDSKInternal(dsk)
    }

    companion object {
        /**
         * The constructor is private, so instances are built only here, always starting from the
         * default ZWaveInclusionViewState.
         */
        fun create(
                searchUseCase: SearchUseCase,
                grantCSAUseCase: GrantS2UseCase,
                acceptDSKUseCase: AcceptDskUseCase,
                abortSearchUseCase: AbortSearchUseCase
        ): ZWaveInclusionViewModel = ZWaveInclusionViewModel(
                search = searchUseCase,
                grantCSA = grantCSAUseCase,
                acceptDSK = acceptDSKUseCase,
                abortSearch = abortSearchUseCase
        )
    }
}
