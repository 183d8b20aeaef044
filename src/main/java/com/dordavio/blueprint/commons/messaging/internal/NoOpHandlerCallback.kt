/*
 * Returning false lets the Handler's own handleMessage process each message.
 */
package com.dordavio.blueprint.commons.messaging.internal

import android.os.Handler
import android.os.Message

open class NoOpHandlerCallback : Handler.Callback {
    override fun handleMessage(msg: Message) = false
}
