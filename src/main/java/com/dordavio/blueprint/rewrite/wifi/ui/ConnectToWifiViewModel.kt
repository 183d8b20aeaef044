/*
 * Asks the Automater to get the Eb onto a wifi network and exposes progress as a RemoteDataState
 * in the view state: Loading first, then success with the returned bytes or a failure.
 * Subscriptions join the inherited disposables.
 */
package com.dordavio.blueprint.rewrite.wifi.ui

import android.content.IntentFilter
import android.net.wifi.WifiManager
import com.dordavio.blueprint.rewrite.bluetooth.data.Automater
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState.Companion.fail
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState.Companion.succeed
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState.Idle
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState.Loading
import com.dordavio.blueprint.rewrite.core.domain.MiscError
import com.dordavio.blueprint.rewrite.core.domain.Outcome
import com.dordavio.blueprint.rewrite.core.domain.RemoteError
import com.dordavio.blueprint.rewrite.core.ui.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class ConnectToWifiViewModel(private val wifiManager: WifiManager, private val automater: Automater): ViewModel<ConnectToWifiViewModel.ViewState>(ViewState()) {

    private val intentFilter = IntentFilter().apply {
        addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
    }

    fun putEbOnWifiNetwork(networkSSID: String, password: String){
        // Loading is set before subscribing; a repeat call starts a second subscription without
        // cancelling the first.
        updateState { copy(connecting = Loading) }

        // subscribeOn runs upstream work on io wherever it sits; stream errors skip Outcome
        // handling and reach the second lambda wrapped in MiscError.
        automater.getEbOnWifi(networkSSID, password)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {  outcome ->
                    when(outcome){
                        is Outcome.Success -> {
                            updateState { copy(connecting = succeed(outcome.data)) }
                        }

                        is Outcome.Error -> {
                            updateState { copy(connecting = fail(outcome.error)) }
                        }
                    }
                },
                { error -> updateState { copy(connecting = fail(MiscError(error))) } }
            ).addTo(disposables)
    }

    /**
     * Starts Idle; connecting ends holding a RemoteError or the Success ByteArray.
     */
    data class ViewState(val connecting: RemoteDataState<RemoteError,ByteArray> = Idle)

}
