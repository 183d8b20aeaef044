package com.dordavio.blueprint.appstate.internal.rx

import android.app.Activity
import com.dordavio.blueprint.appstate.interfaces.ActivityListener
import com.dordavio.blueprint.appstate.internal.ActivityRecognizer
import rx.Emitter
import rx.functions.Action1

/**
 * [Emitter] of [ActivityListener] events. Controls the internal [ActivityRecognizer].
 * @property recognizer Should only be referenced by this class which is responsible for starting and stopping it.
 */
internal class ActivityEmitter(private val recognizer: ActivityRecognizer) : Action1<Emitter<Activity>> {

    override fun call(emitter: Emitter<Activity>) {
        // Each subscription gets its own listener, which forwards every activity change.
        val listener = object : ActivityListener {
            override fun onActivityChanged(act: Activity) = emitter.onNext(act)
        }

        // Cancellation is set before the recognizer starts, so unsubscribing always detaches this
        // listener and stops the recognizer.
        emitter.setCancellation {
            recognizer.removeListener(listener)
            recognizer.stop()
        }

        recognizer.addListener(listener)
        recognizer.start()
    }
}
