package com.dordavio.blueprint.devices.model.energybridge

import androidx.databinding.Observable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dordavio.blueprint.devices.model.energybridge.stateful.ZigbeeState
import com.dordavio.blueprint.mqtt.energybridge.OnlineStatus
import com.dordavio.blueprint.viewmodel.ObservableViewModel
import com.dordavio.blueprint.viewmodel.SingleLiveEvent

/**
 * View Model for Energy Bridge devices.
 */
class EnergyBridgeViewModel private constructor(
        val bridge: EnergyBridge?
) : ObservableViewModel() {

    /**
     * Online status is a plain MutableLiveData, while the other three streams are SingleLiveEvent
     * instances.
     */
    private val _online = MutableLiveData<OnlineStatus>()
    private val _zigbee = SingleLiveEvent<ZigbeeState>()

    private val _demand = SingleLiveEvent<BridgeState.InstantDemand>()
    private val _summation = SingleLiveEvent<BridgeState.Summation>()

    /** Listen for instantaneous demand/usage changes of the Energy Bridge */
    private val lastDemandChangedCb = object : Observable.OnPropertyChangedCallback() { // Local Observer
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            bridge?.let { _demand.value = it.getLastDemand() } //set the new value as observable event's value
        }
    }

    /** Listen for summation demand/usage changes of the Energy Bridge */
    private val lastSummationChangedCb = object : Observable.OnPropertyChangedCallback() { // Local Observer
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            bridge?.let { _summation.value = it.getLastSummation() } //set the new value as observable event's value
        }
    }

    /** Listen for Online Status changes of the Energy Bridge */
    private val lastOnlineStatusChangedCb = object : Observable.OnPropertyChangedCallback() { // Local Observer
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            bridge?.let { _online.value = it.onlineStatus } //set the new value as observable event's value
        }
    }

    /**
     * With a null bridge the streams start at LOADING, UNKNOWN and WaitingDemand, and no listeners
     * are attached. Summation gets no initial value. Zigbee state is set only here, with no
     * listener.
     */
    init {
        val onlineStatus = bridge?.onlineStatus ?: OnlineStatus.LOADING
        _online.value = onlineStatus //set the initial online status
        val zigbeeState = bridge?.zigbeeState ?: ZigbeeState.UNKNOWN
        _zigbee.value = zigbeeState //set the initial zigbee state
        val lastDemand = bridge?.lastDemand?.get()
        // WaitingDemand is a single object, so its timestamp is taken once, when the object is
        // first used, and every view model shares it.
        _demand.value = lastDemand ?: BridgeState.WaitingDemand //set the initial demand
        bridge?.lastDemand?.addOnPropertyChangedCallback(lastDemandChangedCb) //add lastDemandChangedCb to bridge's lastDemand
        bridge?.lastSummation?.addOnPropertyChangedCallback(lastSummationChangedCb) // add lastSummationChangedCb to bridge's lastSummation
        bridge?.onlineStatusOF?.addOnPropertyChangedCallback(lastOnlineStatusChangedCb) //add lastOnlineStatusChangedCb to bridge's onlineStatusOF
    }

    val onlineStatus: LiveData<OnlineStatus>
        get() = _online
    val zigbeeState: LiveData<ZigbeeState>
        get() = _zigbee

    val instantDemand: LiveData<BridgeState.InstantDemand>
        get() = _demand

    val summation: LiveData<BridgeState.Summation>
        get() = _summation

    /**
     * The callbacks capture this view model, so removing them stops the bridge's observables from
     * holding it after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        // Remove the listeners
        bridge?.lastDemand?.removeOnPropertyChangedCallback(lastDemandChangedCb)
        bridge?.lastSummation?.removeOnPropertyChangedCallback(lastSummationChangedCb)
        bridge?.onlineStatusOF?.removeOnPropertyChangedCallback(lastOnlineStatusChangedCb)
    }

    fun has(): Boolean {
        return bridge != null
    }

    fun raw(): EnergyBridge? {
        return bridge
    }

    companion object {

        /**
         * Create a new [EnergyBridgeViewModel] instance with the supplied energy bridge.
         *
         * @param bridge The bridge.
         * @return An energy bridge view model.
         */
        @JvmStatic
        fun create(bridge: EnergyBridge?): EnergyBridgeViewModel {
            // The constructor is private, so this is the only way to build one, and it accepts a
            // null bridge.
            return EnergyBridgeViewModel(bridge)
        }
    }
}
