/*
 * An RxJava 1 Func1 predicate that passes a Message only when its what code equals
 * Data.HISTORICAL_DATA_FETCHED.
 */
package com.dordavio.blueprint

import android.os.Message
import com.dordavio.blueprint.commons.messaging.contract.Data
import rx.functions.Func1

object HomeActivityOnResumeMessageWhatFilter : Func1<Message, Boolean> {
    override fun call(message: Message): Boolean = message.what == Data.HISTORICAL_DATA_FETCHED
}
