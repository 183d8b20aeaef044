/*
 * Delivers each broadcast message to every registered listener and finds a registered contract
 * collection covering a message. Listeners are keys of a ConcurrentHashMap holding their
 * collections, so registration can change during delivery.
 */
package com.dordavio.blueprint.commons.messaging.internal

import android.os.Message

import com.dordavio.blueprint.commons.messaging.collections.ContractCollection
import com.dordavio.blueprint.commons.messaging.interfaces.MessageListener

import java.util.concurrent.ConcurrentHashMap

import java8.util.Maps

class CompositeMessageListener : MessageListener {
    // This will be the collection of objects that will either accept, or discard the incoming broadcastMessage
    private var listeners: ConcurrentHashMap<MessageListener, ContractCollection> = ConcurrentHashMap()

    override fun onMessageBroadcast(msg: Message) {
        listeners.keys.forEach { listener ->
            listener.onMessageBroadcast(msg)
        }
    }

    fun addListener(listener: MessageListener, collection: ContractCollection) {
        // Keeps the first collection given; re-adding a listener does not replace it.
        Maps.putIfAbsent(listeners, listener, collection)
    }

    fun removeListener(listener: MessageListener) {
        listeners.remove(listener)
    }

    /**
     * Null when no collection matches; among several matches, the map's iteration order decides.
     */
    fun collectionForMessage(msg: Message): ContractCollection? = listeners.map { it.value }.firstOrNull { it.hasContract(msg) }
    fun collectionForMessage(msg: Int): ContractCollection? = listeners.map { it.value }.firstOrNull { it.hasContract(msg) }
}
