package com.dordavio.blueprint.commons.messaging.interfaces

import android.os.Message

/**
 * Implementations serve as map keys when registered, so their equals and hashCode decide
 * registration identity.
 */
interface MessageListener {
    /**
     * This function allows for the implementing class to specify what it does when a message is received.
     * @param msg the Message object that contains the information/data
     */
    fun onMessageBroadcast(msg: Message)
}
