package com.dordavio.blueprint.commons.messaging.monitor.rx

import android.os.Message
import com.dordavio.blueprint.commons.messaging.collections.ContractCollection
import com.dordavio.blueprint.commons.messaging.internal.InternalMessageRecognizer
import com.dordavio.blueprint.commons.messaging.internal.rx.MessageEmitter
import rx.Emitter
import rx.Observable

/**
 * Uses Rx tools to process Messages in the more robust format [Observable<Message>].
 *
 * For every call to monitor, a new [InternalMessageRecognizer] is used.
 * RxMessageMonitor.monitor(...) has two calls for convenience.
 */
class RxMessageMonitor {

    companion object {
        /**
         * By default, backpressure mode is none.
         *
         * @param collection [ContractCollection]
         * @return [Observable<Message>]
         */
        @JvmStatic fun monitor(collection: ContractCollection) : Observable<Message> {
            // NONE neither buffers nor drops, so a slow downstream operator may signal
            // MissingBackpressureException.
            return monitor(collection, Emitter.BackpressureMode.NONE)
        }


        /**
         * Create the Observable with a backpressure mode.
         *
         * @param collection
         * @param bpm
         * @return [Observable<Message>]
         */
        @JvmStatic fun monitor(collection: ContractCollection, bpm: Emitter.BackpressureMode) : Observable<Message> {
            // One recognizer is built per monitor call and shared by every subscription to the
            // returned Observable; each subscription adds its own listener to it.
            return Observable.create(MessageEmitter(InternalMessageRecognizer(), collection), bpm)
        }
    }
}
