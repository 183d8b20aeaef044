package com.dordavio.blueprint.commons.messaging.monitor

import android.os.Bundle
import com.dordavio.blueprint.commons.messaging.collections.ContractCollection
import com.dordavio.blueprint.commons.messaging.interfaces.MessageListener
import com.dordavio.blueprint.commons.messaging.internal.InternalMessageRecognizer

class MessageMonitor private constructor() {

    companion object {
        @JvmStatic var instance: MessageMonitor? = null
        private lateinit var recognizer: InternalMessageRecognizer

        /**
         * Each call replaces the shared recognizer, so listeners registered before a later
         * create() stop getting broadcasts. register, unregister and broadcast need create()
         * first, or the lateinit recognizer throws.
         */
        @JvmStatic fun create() : MessageMonitor {
            recognizer = InternalMessageRecognizer()
            instance = MessageMonitor()
            return instance!!
        }

        /**
         * Registers a listener to receive event messages.
         *
         * @param listener
         * @param collection
         */
        @JvmStatic fun register(listener: MessageListener, collection: ContractCollection? = null) {
            // A null collection registers the listener with a new, empty ContractCollection.
            if (collection != null)
                recognizer.addListener(listener, collection)
            else
                recognizer.addListener(listener, ContractCollection())
        }

        /**
         * Unregisters a listener so it stops receiving event messages.
         *
         * @param listener
         */
        @JvmStatic fun unregister(listener: MessageListener) {
            recognizer.removeListener(listener)
        }

        /**
         * Broadcasts to all listeners and recognizers whose host or the [ContractCollection]
         * they connect to has the [eventType] integer in its contract.
         *
         * @param eventType
         */
        @JvmStatic fun broadcast(eventType: Int) {
            recognizer.broadcast(eventType)
        }

        /**
         * Broadcasts to all listeners and recognizers whose host or the [ContractCollection]
         * they connect to has the [eventType] integer in its contract.
         *
         * @param eventType
         */
        @JvmStatic fun broadcast(eventType: Int, data: Bundle) {
            recognizer.broadcast(eventType, data)
        }
    }
}
