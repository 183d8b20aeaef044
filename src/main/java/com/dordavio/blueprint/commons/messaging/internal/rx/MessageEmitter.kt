/*
 * Adapts listener-based delivery to an Rx Emitter. Each subscription creates its own listener,
 * which forwards matching messages to the subscriber. The listener is registered with the
 * recognizer and removed again when the subscription is cancelled.
 */
package com.dordavio.blueprint.commons.messaging.internal.rx

import android.os.Message
import com.dordavio.blueprint.commons.messaging.collections.ContractCollection
import com.dordavio.blueprint.commons.messaging.interfaces.MessageListener
import com.dordavio.blueprint.commons.messaging.internal.MessageRecognizer
import rx.Emitter
import rx.functions.Action1
import rx.functions.Cancellable

class MessageEmitter(private val recognizer: MessageRecognizer,
                     private val collection: ContractCollection) : Action1<Emitter<Message>> {

    override fun call(emitter: Emitter<Message>) {
        val listener: MessageListener = object : MessageListener {
            override fun onMessageBroadcast(msg: Message) {
                // The listener checks again here, so only messages the collection has a contract
                // for are emitted.
                if (collection.hasContract(msg))
                    emitter.onNext(msg)
            }
        }

        // The cancellation is set before registering, so unsubscribing detaches the listener from
        // the recognizer.
        emitter.setCancellation(object : Cancellable {
            override fun cancel() {
                recognizer.removeListener(listener)
            }
        })

        recognizer.addListener(listener, collection)
    }
}
