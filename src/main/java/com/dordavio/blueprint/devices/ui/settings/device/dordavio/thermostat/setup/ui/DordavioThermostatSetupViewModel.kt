/*
 * Holds the editable state of the thermostat setup screen and saves it through use cases. The
 * constructor fills in the name and icon, and fills in the current and available system types only
 * when type changes are supported. setName and updateSystemType change only this in-memory state.
 * save writes the name and, if types are supported, sends the type in the background and reports
 * progress through events; unbind disposes any pending send.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dordavio.blueprint.devices.model.HvacSystemType
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.GetThermostatIconUseCase
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.GetThermostatNameUseCase
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.GetThermostatSupportsConfigChangesUseCase
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.GetThermostatSystemTypeUseCase
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.UpdateThermostatNameUseCase
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.UpdateThermostatSystemTypeUseCase
import com.dordavio.blueprint.viewmodel.Event
import com.dordavio.blueprint.viewmodel.FailedEvent
import com.dordavio.blueprint.viewmodel.LoadingEvent
import com.dordavio.blueprint.viewmodel.SuccessEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DordavioThermostatSetupViewModel private constructor(

        getNameUseCase : GetThermostatNameUseCase,

        private val updateNameUseCase : UpdateThermostatNameUseCase,

        getIconUseCase : GetThermostatIconUseCase,

        getSystemTypeUseCase: GetThermostatSystemTypeUseCase,

        private val supportsConfigChanges: GetThermostatSupportsConfigChangesUseCase,

        private val updateSystemTypeUseCase: UpdateThermostatSystemTypeUseCase

) : ViewModel() {

    /**
     * Holds the system-type send started by save, so unbind can cancel it.
     */
    private val disposables = CompositeDisposable()

    val icon = MutableLiveData<Int>()
    private val _name = MutableLiveData<String>()
    private val _systemType = MutableLiveData<HvacSystemType>()

    val availableSystemTypes = MutableLiveData<List<HvacSystemType>>()

    val name : LiveData<String>
        get() = _name

    val systemType : LiveData<HvacSystemType>
        get() = _systemType

    val events = MutableLiveData<Event>()

    init {
        // If configChanges aren't supported, we just display an empty list as the available system types
        availableSystemTypes.value = if(supportsConfigChanges()) {
            HvacSystemType.listOf()
        }
        else {
            emptyList()
        }

        _name.value = getNameUseCase.execute()
        // When types are unsupported, _systemType stays null, and save returns before reading it
        // as long as support stays off.
        if(supportsConfigChanges()) {
            _systemType.value = getSystemTypeUseCase.execute()
        }
        icon.value = getIconUseCase.execute()
    }

    fun setName(updatedName : String) {
        // Only updates the LiveData, which must happen on the main thread; nothing reaches the
        // thermostat until save.
        _name.value = updatedName
    }

    fun updateSystemType(type : HvacSystemType) {
        _systemType.value = type
    }

    fun unbind() {
        // clear disposes the pending send but leaves the container usable, so later calls to save
        // can add new subscriptions.
        disposables.clear()
    }

    fun save() {

        // The name is trimmed only when saved, so " Hall " typed in the field is written as "Hall"
        // while _name keeps the spaces.
        name.value?.let { name ->
            updateNameUseCase.execute(name.trim())
        }

        // Without type support, saving ends after the name update, so success is reported right
        // away.
        if(!supportsConfigChanges()) {
            events.postValue(SuccessEvent)
            return
        }

        // If no type is set, no event is posted; errors that reach onError are only printed, also
        // without an event.
        systemType.value?.let { type ->
            disposables.add(
                updateSystemTypeUseCase
                        .execute(type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result ->
                                handleUpdateTypeResult(result)
                            },
                            Throwable::printStackTrace
                        )
            )
        }
    }

    /**
     * postValue hands values to the main thread later, so if Loading and Success are both posted
     * before that runs, observers see only Success.
     */
    private fun handleUpdateTypeResult(result: UpdateThermostatSystemTypeUseCase.Result) {
        when(result) {
            is UpdateThermostatSystemTypeUseCase.Result.Success -> {
                events.postValue(SuccessEvent)
            }
            is UpdateThermostatSystemTypeUseCase.Result.Failure -> {
                events.postValue(FailedEvent(result.throwable))
            }
            is UpdateThermostatSystemTypeUseCase.Result.Loading -> {
                events.postValue(LoadingEvent)
            }
        }
    }

    companion object {
        fun create(getNameUseCase: GetThermostatNameUseCase,
                   updateNameUseCase: UpdateThermostatNameUseCase,
                   getIconUseCase : GetThermostatIconUseCase,
                   getSystemTypeUseCase: GetThermostatSystemTypeUseCase,
                   supportsConfigChanges: GetThermostatSupportsConfigChangesUseCase,
                   updateSystemTypeUseCase: UpdateThermostatSystemTypeUseCase) : DordavioThermostatSetupViewModel {
            // Passes the arguments in the same order as the private constructor, which callers
            // can't reach directly.
            return DordavioThermostatSetupViewModel(
                getNameUseCase,
                updateNameUseCase,
                getIconUseCase,
                getSystemTypeUseCase,
                supportsConfigChanges,
                updateSystemTypeUseCase = updateSystemTypeUseCase
            )
        }
    }
}
