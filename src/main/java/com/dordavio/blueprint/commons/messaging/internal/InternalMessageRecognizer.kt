package com.dordavio.blueprint.commons.messaging.internal

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.messaging.collections.ContractCollection
import com.dordavio.blueprint.commons.messaging.contract.Contracts
import com.dordavio.blueprint.commons.messaging.interfaces.MessageListener

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

internal open class InternalMessageRecognizer : MessageRecognizer {

    /**
     * Companion state is shared, so every instance feeds the same listeners and the same
     * main-thread handler.
     */
    companion object {
        //  This is the callback that handles every message sent through the handler
        class HandlerCallback : NoOpHandlerCallback() {
            override fun handleMessage(msg: Message): Boolean {

                // Only messages whose contract is debuggable are logged.
                if (Contracts.isContractDebuggable(Contracts.getContractForMessage(msg.what))) {
                    log("MessageMonitor", Contracts.msgToString(msg.what, msg.data), Logger.Filter.BROADCAST)
                }

                compositeListener.onMessageBroadcast(msg)

                // Returning true marks the message handled, so the Handler's own handleMessage is
                // not called.
                return true
            }
        }

        internal val compositeListener = CompositeMessageListener()

        private val callback = HandlerCallback()

        /**
         * Bound to the main looper, so listeners always run on the main thread, whatever thread
         * broadcast.
         */
        internal val handler = Handler(Looper.getMainLooper(), callback)
    }

    override fun addListener(listener: MessageListener, collection: ContractCollection) = compositeListener.addListener(listener, collection)

    override fun removeListener(listener: MessageListener) = compositeListener.removeListener(listener)

    /**
     * This function will send a message with the specified what on the main handler
     * The handler passes the message on to every registered listener
     * @param msg the type of message to deliver
     * @param data optional data attached to the message
     */
    fun broadcast(msg: Int, data: Bundle? = null) {
        // Sending happens in a coroutine, so broadcast returns before the message is queued. Order
        // between separate broadcasts is not guaranteed.
        GlobalScope.async {
            if (compositeListener.collectionForMessage(msg) != null) {
                val message = handler.obtainMessage(msg)
                // With null data no bundle is attached, and msg.data then yields an empty bundle.
                data?.let { message.data = it }
                return@async handler.sendMessage(message)
            } else {
                val message = handler.obtainMessage(msg)
                data?.let { message.data = it }
                return@async handler.sendMessage(message)
            }
        }
    }
}
