/*
 * Declares registration of a MessageListener with its ContractCollection, and removal by the
 * listener alone.
 */
package com.dordavio.blueprint.commons.messaging.internal

import com.dordavio.blueprint.commons.messaging.collections.ContractCollection
import com.dordavio.blueprint.commons.messaging.interfaces.MessageListener

interface MessageRecognizer {
    fun addListener(listener: MessageListener, collection: ContractCollection)

    fun removeListener(listener: MessageListener)
}
