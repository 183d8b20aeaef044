package com.dordavio.blueprint.appstate.internal.rx

import com.dordavio.blueprint.appstate.constant.NetworkConnectivity
import com.dordavio.blueprint.appstate.interfaces.NetworkConnectivityListener
import com.dordavio.blueprint.appstate.internal.NetworkConnectivityRecognizer
import rx.Emitter
import rx.functions.Action1

/**
 * [Emitter] of [NetworkConnectivityListener] events. Controls the internal [NetworkConnectivityRecognizer].
 * @property recognizer Should only be referenced by this class which is responsible for starting and stopping it.
 */
internal class NetworkConnectivityEmitter(private val recognizer: NetworkConnectivityRecognizer) : Action1<Emitter<NetworkConnectivity>> {

    override fun call(emitter: Emitter<NetworkConnectivity>) {
        // One listener per subscription; each connectivity change is passed through unchanged.
        val listener = object : NetworkConnectivityListener {
            override fun onConnectivityChanged(connection: NetworkConnectivity) = emitter.onNext(connection)
        }

        // Registered ahead of addListener and start, so unsubscribing always undoes both: the
        // listener is removed first, then the recognizer stops.
        emitter.setCancellation {
            recognizer.removeListener(listener)
            recognizer.stop()
        }

        recognizer.addListener(listener)
        recognizer.start()
    }

}
