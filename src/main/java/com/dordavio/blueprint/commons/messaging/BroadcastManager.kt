package com.dordavio.blueprint.commons.messaging

import android.os.Bundle
import android.os.Handler
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.messaging.contract.Contracts
import com.dordavio.blueprint.commons.messaging.contract.Contracts.Contract
import java.util.concurrent.ConcurrentHashMap
import java8.util.Maps
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * The map is concurrent because broadcasts iterate it on a coroutine while register and unregister
 * may run at the same time.
 */
object BroadcastManager {
    private val LOG_TAG = BroadcastManager::class.java.simpleName
    private val mListeners: ConcurrentHashMap<Handler, List<Contract>>

    init {
        mListeners = ConcurrentHashMap<Handler, List<Contract>>()
    }

    /**
     * Register this handler to receive all messages, regardless of contract
     *
     * @param handler
     *  The [android.os.Handler] looking to be notified of changes
     */
    @JvmStatic
    fun register(handler: Handler) {
        // putIfAbsent keeps an existing registration. Registering the same handler again, with any
        // contracts, has no effect until unregister.
        Maps.putIfAbsent(mListeners, handler, Contracts.all())
    }

    /**
     * Register to be notified about a specific contract
     *
     * @param handler
     *  The [android.os.Handler] looking to be notified of changes
     *
     * @param contracts
     *  The contracts the handler is interested in
     */
    @JvmStatic
    fun register(handler: Handler, contracts: List<Contract>) {
        Maps.putIfAbsent(mListeners, handler, contracts)
    }

    /**
     * Remove the handler from being notified
     *
     * @param handler
     *  This will be the handler used when it originally registered
     */
    @JvmStatic
    fun unregister(handler: Handler) {
        mListeners.remove(handler)
    }

    /**
     * Sends the broadcast message to all registered handlers
     *
     * @param message
     *  The message to broadcast
     */
    @JvmStatic
    fun broadcast(message: Int) {
        // Delivery runs on a GlobalScope coroutine, so the caller returns before any handler is
        // sent to. Iteration is weakly consistent, so handlers registered or removed meanwhile may
        // or may not get this message.
        GlobalScope.async {
            if (Contracts.isContractDebuggable(Contracts.getContractForMessage(message)))
                log(Contracts.msgToString(message))
            for ((key, value) in mListeners) {
                // The list from Contracts.all() skips filtering. Any other list must hold the
                // message's contract instance itself, since the check uses identity rather than
                // equals.
                if (value != null && value != Contracts.all()) {
                    val cs = Contracts.getContractForMessage(message)
                    if (value.filter { x -> x === cs }.any())
                        key.sendEmptyMessage(message)
                } else {
                    key.sendEmptyMessage(message)
                }
            }
        }
    }

    /**
     * Calls broadcast with a bundle of data.
     * @see .broadcast
     *
     * @param message
     *  The message to broadcast
     *
     * @param data
     *  The bundle containing the data to pass
     */
    @JvmStatic
    fun broadcast(message: Int, data: Bundle) {
        // Logging here happens on the caller's thread before delivery starts, unlike the
        // message-only variant.
        if (Contracts.isContractDebuggable(Contracts.getContractForMessage(message)))
            log(Contracts.msgToString(message, data))
        GlobalScope.async {
            for ((key, value) in mListeners) {
                if (value != null && value != Contracts.all()) {
                    val cs = Contracts.getContractForMessage(message)
                    if (value.filter { x -> x === cs }.any()) {
                        val msg = key.obtainMessage(message)
                        // The same Bundle instance goes to every recipient, so a handler that
                        // changes it affects the others.
                        msg.data = data
                        key.sendMessage(msg)
                    }
                } else {
                    val msg = key.obtainMessage(message)
                    msg.data = data
                    key.sendMessage(msg)
                }
            }
        }
    }

    @JvmStatic
    fun recycle() {
        // Drops every registration; handlers must register again to receive anything.
        mListeners.clear()
    }

    private fun log(msg: String?) {
        Logger.Builder()
            .setTag(LOG_TAG)
            .logFor(Logger.Filter.BROADCAST)
            .setLogLevel(Log.DEBUG)
            .log("MSG: ${msg!!}")
    }
}
