/*
 * Turns connect requests into connection states: each ConnectToMqttAction runs the connect use
 * case on the io scheduler, maps its Outcome or stream error to a MqttConnectionChange, and the
 * reducer folds each change into the previous MqttConnectionState before updateState receives it.
 * The subscription is wired during construction, so actions are handled from the start.
 */
package com.dordavio.blueprint.rewrite.mvi.core

import com.dordavio.blueprint.rewrite.mvi.core.ui.BaseViewModel
import com.dordavio.blueprint.rewrite.mvi.core.ui.MVIActivityAction
import com.dordavio.blueprint.rewrite.mvi.core.ui.MqttConnectionChange
import com.dordavio.blueprint.rewrite.mvi.core.ui.MqttConnectionState
import com.dordavio.blueprint.rewrite.mvi.mqtt.domain.ConnectToMqttUseCase
import com.dordavio.blueprint.rewrite.tloge

import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import org.eclipse.paho.client.mqttv3.IMqttToken

class MqttConnectionViewModel(
        override val initialState: MqttConnectionState,
        private val connectToMqttUseCase: ConnectToMqttUseCase)
    : BaseViewModel<MVIActivityAction, MqttConnectionState>(
        initialState = initialState
) {


    /**
     * Each change clears idle and sets all of connecting, error and connected, so a reduced state
     * never holds both a token and an error; Connecting clears both.
     */
    private val reducer: (MqttConnectionState, MqttConnectionChange) -> MqttConnectionState =
            { state, change ->
                when (change) {
                    is MqttConnectionChange.MqttConnecting -> state.copy(
                            idle = false,
                            connecting = true,
                            error = null,
                            connected = null
                    )
                    is MqttConnectionChange.MqttConnected -> state.copy(
                            idle = false,
                            connecting = false,
                            error = null,
                            connected = change.mqttToken
                    )
                    is MqttConnectionChange.MqttConnectionError -> state.copy(
                            idle = false,
                            connecting = false,
                            error = change.throwable,
                            connected = null
                    )
                }
            }

    /**
     * This must stay below reducer, because Kotlin runs initialisers in declaration order; above
     * it, bindActions would read reducer before it is set.
     */
    init {
        bindActions()
    }


    private fun bindActions() {

        val connectToMqtt = actions
                .ofType(MVIActivityAction.ConnectToMqttAction::class.java)
                .switchMap {
                    connectToMqttUseCase.execute()
                            .subscribeOn(Schedulers.io())
                            .toObservable()
                            .map { outcome: Outcome<IMqttToken> ->
                                when (outcome) {
                                    is Outcome.Success -> MqttConnectionChange.MqttConnected(outcome.data)
                                    is Outcome.Fail -> MqttConnectionChange.MqttConnectionError(
                                            outcome.error.cause
                                    )
                                }
                            }
                            .onErrorReturn {
                                // A stream error becomes an error change, so the outer stream
                                // survives and later actions still connect.
                                MqttConnectionChange.MqttConnectionError(it)
                            }
                            .startWith(MqttConnectionChange.MqttConnecting)
                }



        // scan emits initialState first, and the filter drops it when it is idle; every reduced
        // state has idle false and passes. For example, one action yields connecting=true, then
        // connecting=false with connected=token.
        disposables += connectToMqtt
                .scan(initialState, BiFunction(reducer))
                .filter { !it.idle }
                .distinctUntilChanged()
                .subscribe(
                        { updateState(it) },
                        { it.tloge() }
                )
    }

}
