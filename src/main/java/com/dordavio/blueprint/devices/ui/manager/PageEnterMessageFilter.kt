/*
 * A Func1 filter that passes only messages whose what code equals Data.DEVICE_UPDATED.
 */
package com.dordavio.blueprint.devices.ui.manager

import android.os.Message
import com.dordavio.blueprint.commons.messaging.contract.Data
import rx.functions.Func1

internal object PageEnterMessageFilter : Func1<Message, Boolean> {
    override fun call(message: Message): Boolean = message.what == Data.DEVICE_UPDATED
}
