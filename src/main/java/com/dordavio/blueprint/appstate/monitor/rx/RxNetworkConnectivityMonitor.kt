package com.dordavio.blueprint.appstate.monitor.rx

import android.app.Application
import com.dordavio.blueprint.appstate.constant.NetworkConnectivity
import com.dordavio.blueprint.appstate.internal.InternalNetworkConnectivityRecognizer
import com.dordavio.blueprint.appstate.internal.rx.NetworkConnectivityEmitter
import rx.Emitter
import rx.Observable

class RxNetworkConnectivityMonitor {
    companion object {
        /**
         * Creates an observable for monitoring network connectivity state.
         * This observable emits [NetworkConnectivity] objects every time the network connectivity of the application changes.
         * The default backpressure mode is [Emitter.BackpressureMode.NONE].
         *
         * @param[app] The application to observe network connectivity state changes in
         * @return An Observable which emits objects of type [NetworkConnectivity] on network state changes
         */
        @JvmStatic
        fun monitor(app: Application): Observable<NetworkConnectivity> {
            // NONE passes every event straight through with no buffering or dropping. A subscriber
            // that cannot keep up may then receive a MissingBackpressureException.
            return this.monitor(app, Emitter.BackpressureMode.NONE)
        }

        /**
         * Creates an observable for monitoring network connectivity state.
         * This observable emits [NetworkConnectivity] objects every time the network connectivity of the application changes.
         *
         * @param[app] The application to observe network connectivity state changes in
         * @param[bpm] The backpressure mode to pass the created stream
         * @return An Observable which emits objects of type [NetworkConnectivity] on network state changes
         */
        @JvmStatic
        fun monitor(app: Application, bpm: Emitter.BackpressureMode): Observable<NetworkConnectivity> {
            // Each call creates its own recognizer and emitter, so two monitor calls share neither
            // object.
            return Observable.create(NetworkConnectivityEmitter(InternalNetworkConnectivityRecognizer(app)), bpm)
        }
    }
}
