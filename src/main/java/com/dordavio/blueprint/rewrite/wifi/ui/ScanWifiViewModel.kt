/*
 * Runs a Wi-Fi scan and publishes its outcome as view state: each call marks the state Loading and
 * asks the system to scan. If the request is accepted, it listens for scan-results broadcasts and
 * turns each one into a Success list, or an error into Failure.
 */
package com.dordavio.blueprint.rewrite.wifi.ui

import android.content.Context
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.core.receives
import com.dordavio.blueprint.rewrite.core.ui.ViewModel

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo

class ScanWifiViewModel(internal val wifiManager: WifiManager) : ViewModel<ScanWifiViewModel.ViewState>(
    ScanWifiViewModel.ViewState()
) {

    data class ViewState(val scanning: RemoteDataState<Throwable, List<ScanResult>> = RemoteDataState.Idle)

    private val intentFilter = IntentFilter().apply {
        addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
    }

    /**
     * Handle of the current broadcast subscription, kept so a later scan can remove it from the
     * shared disposables.
     */
    private var scanResultsDisposable: Disposable? = null

    fun scanWifi(context: Context) {
        updateState { copy(scanning = RemoteDataState.Loading) }

        // Only one results subscription is kept; the previous one is ended here.
        scanResultsDisposable?.let { disposables.remove(it) }
        scanResultsDisposable = null

        // A refused request sets Failure at once, and no listener from an earlier call remains.
        if (wifiManager.startScan()) {
            // The subscription does not end after the first broadcast, so every later results
            // broadcast replaces the list until the next scan call or until the disposables are
            // cleared.
            scanResultsDisposable = context.receives(intentFilter)
                .subscribe({
                    updateState {
                        // Keep only the first result for each SSID
                        copy(scanning = RemoteDataState.Success(wifiManager.scanResults.distinctBy { it.SSID }))
                    }
                }, { throwable ->
                    updateState { copy(scanning = RemoteDataState.Failure(throwable)) }
                })
                .addTo(disposables)
        } else {
            updateState { copy(scanning = RemoteDataState.Failure(IllegalStateException("Wi-Fi scan request was not accepted"))) }
        }
    }
}
