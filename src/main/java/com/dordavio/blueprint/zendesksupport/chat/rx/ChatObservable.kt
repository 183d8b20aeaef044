package com.dordavio.blueprint.zendesksupport.chat.rx

import android.content.Context
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.zendesksupport.chat.ChatEvent
import com.zopim.android.sdk.api.ZopimChatApi
import com.zopim.android.sdk.data.observers.ChatItemsObserver
import com.zopim.android.sdk.data.observers.ChatLogObserver
import com.zopim.android.sdk.model.items.RowItem
import java.util.TreeMap
import rx.Observable
import rx.Subscriber
import rx.Subscription

class ChatObservable(context: Context) : Observable<ChatEvent.ChatLog>(Observable.OnSubscribe<ChatEvent.ChatLog> {
    call(context, it)
}) {

    class Listener(context: Context, private val source: Subscriber<in ChatEvent.ChatLog>) : ChatItemsObserver(context), Subscription {

        /**
         * Holds every row emitted so far, by id. It starts empty, so the first update
         * emits every row.
         */
        private var lastLog: Map<String, RowItem<*>> = emptyMap()

        private var connected = true

        /**
         * Removing keys through the key set also deletes those entries from the passed map. The
         * new rows keep the map's sorted key order, and lastLog then gains this batch.
         */
        override fun updateChatItems(chat: TreeMap<String, RowItem<*>>) {
            // Drops the already reported keys from the chat map and keeps only the new rows
            chat.keys.apply { removeAll(lastLog.keys) }.associate { it to chat[it]!! }
                .also { lastLog = lastLog + it }
                .map {
                    ChatEvent.ChatLog(it.value)
                }.forEach {
                    source.onNext(it)
                }
            Log.d(this::class.java.simpleName, "new Log: $lastLog")
        }

        override fun isUnsubscribed() = source.isUnsubscribed || !connected

        override fun unsubscribe() {
            // Clearing connected makes isUnsubscribed report true even while the subscriber is
            // still live.
            ZopimChatApi.getDataSource().deleteChatLogObserver(this)
            connected = false
        }
    }

    companion object {
        private fun call(context: Context, source: Subscriber<in ChatEvent.ChatLog>) {
            val listener = Listener(context, source)
            source.add(listener)
            ZopimChatApi.getDataSource().addChatLogObserver(listener)
        }
    }

}
