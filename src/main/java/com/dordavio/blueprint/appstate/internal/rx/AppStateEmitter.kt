package com.dordavio.blueprint.appstate.internal.rx

import com.dordavio.blueprint.appstate.constant.State
import com.dordavio.blueprint.appstate.interfaces.AppStateListener
import com.dordavio.blueprint.appstate.internal.AppStateRecognizer
import rx.Emitter
import rx.functions.Action1

/**
 * [Emitter] of [AppStateListener] events. Controls the internal [AppStateRecognizer].
 * @property recognizer Should only be referenced by this class which is responsible for starting and stopping it.
 */
internal class AppStateEmitter(private val recognizer: AppStateRecognizer) : Action1<Emitter<State>> {

    override fun call(emitter: Emitter<State>) {
        // Both callbacks feed one stream of State values, one listener per subscription.
        val listener = object : AppStateListener {
            override fun onAppDidEnterForeground() = emitter.onNext(State.FOREGROUND)
            override fun onAppDidEnterBackground() = emitter.onNext(State.BACKGROUND)
        }

        // Set before start, so unsubscribing always removes this subscription's listener and stops
        // the recognizer.
        emitter.setCancellation {
            recognizer.removeListener(listener)
            recognizer.stop()
        }

        recognizer.addListener(listener)
        recognizer.start()
    }

}
