package com.dordavio.blueprint.appstate.monitor.rx

import android.app.Application
import com.dordavio.blueprint.appstate.constant.State
import com.dordavio.blueprint.appstate.internal.InternalAppStateRecognizer
import com.dordavio.blueprint.appstate.internal.rx.AppStateEmitter
import rx.Emitter
import rx.Observable

class RxAppStateMonitor {
    companion object {
        /**
         * Generates an observable for monitoring app state. The default backpressure mode is [Emitter.BackpressureMode.NONE].
         *
         * @param[app] The application to monitor
         * @return An observable emitting application state.
         */
        @JvmStatic
        fun monitor(app: Application): Observable<State> {
            // With NONE, RxJava applies no backpressure, so a slow subscriber can receive a
            // MissingBackpressureException.
            return this.monitor(app, Emitter.BackpressureMode.NONE)
        }

        /**
         * Generates an observable for monitoring app state.
         *
         * @param[app] The application to monitor
         * @param[bpm] The backpressure mode to pass to the observable
         * @return An observable emitting application state.
         */
        @JvmStatic
        fun monitor(app: Application, bpm: Emitter.BackpressureMode): Observable<State> {
            // Each call builds a new recognizer and emitter for the given app.
            return Observable.create(AppStateEmitter(InternalAppStateRecognizer(app)), bpm)
        }
    }
}
