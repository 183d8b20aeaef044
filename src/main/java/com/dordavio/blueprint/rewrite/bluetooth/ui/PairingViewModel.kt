/*
 * Runs PairWithEBUseCase on the io scheduler and stores each RemoteDataState it emits as the
 * pairing state, switching to the main thread first. Loading is shown before any result arrives,
 * and a stream error becomes a failed state wrapping MiscError. handleFailure turns BLE library
 * exceptions into log lines.
 */
package com.dordavio.blueprint.rewrite.bluetooth.ui

import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException
import com.polidea.rxandroidble2.exceptions.BleCannotSetCharacteristicNotificationException
import com.polidea.rxandroidble2.exceptions.BleCharacteristicNotFoundException
import com.polidea.rxandroidble2.exceptions.BleScanException
import com.dordavio.blueprint.rewrite.bluetooth.domain.PairWithEBUseCase
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.core.domain.MiscError
import com.dordavio.blueprint.rewrite.core.domain.RemoteError
import com.dordavio.blueprint.rewrite.core.ui.ViewModel
import com.dordavio.blueprint.rewrite.logi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class PairingViewModel(private val pairWithEBUseCase: PairWithEBUseCase) :
    ViewModel<PairingViewModel.ViewState>(ViewState()) {

    data class ViewState(
        val pairing: RemoteDataState<RemoteError, Unit> = RemoteDataState.Idle
    )

    fun connectToEB() {
        /**
         * Disposes any earlier attempt first, so repeated calls leave only one subscription
         * writing the pairing state.
         */
        disposables.clear()
        /**
         * subscribeOn puts the use case on io wherever it sits in the chain, and observeOn keeps
         * updateState on the main thread.
         */
        pairWithEBUseCase.execute(Unit)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(RemoteDataState.Loading)
            .subscribe({ pairWithEbResult ->
                updateState { copy(pairing = pairWithEbResult) }
                // Loading is emitted synchronously before addTo runs, so this clear has nothing to
                // remove yet. The first later result then disposes the subscription, which ends
                // the attempt.
                disposables.clear()
            }, { throwable ->
                updateState { copy(pairing = RemoteDataState.fail(MiscError(throwable))) }
                disposables.clear()
            }).addTo(disposables)
    }

    /**
     * Logs the localized message, then a fixed line for each BLE exception type it recognises. Any
     * other throwable type gets only the message.
     */
    private fun handleFailure(throwable: Throwable) {
        val errorMessage = throwable.localizedMessage
        logi(errorMessage)
        if (throwable is BleScanException) {
            // Scan failures with any reason other than these four log only the message above.
            when (throwable.reason) {
                BleScanException.BLUETOOTH_DISABLED ->
                    logi("Exception: Failed because Bluetooth is disabled")
                BleScanException.BLUETOOTH_NOT_AVAILABLE ->
                    logi("Exception: Failed because this device does not support bluetooth")
                BleScanException.LOCATION_PERMISSION_MISSING ->
                    logi("Exception: Failed because location permissions not granted")
                BleScanException.LOCATION_SERVICES_DISABLED ->
                    logi("Exception: Failed because location services are disabled")
            }
        } else if (throwable is BleAlreadyConnectedException) {
            logi("Exception: Already connected!")
        } else if (throwable is BleCannotSetCharacteristicNotificationException) {
            logi("Exception: Cannot set characteristic!")
        } else if (throwable is BleCharacteristicNotFoundException) {
            logi("Exception: Characteristics not found exception!")
        }
    }
}
