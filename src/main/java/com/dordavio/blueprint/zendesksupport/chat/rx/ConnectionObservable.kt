/*
 * Exposes the chat SDK's connection updates as an Rx Observable. Each Connection is passed
 * unchanged to the subscriber through a Listener for each subscription.
 */
package com.dordavio.blueprint.zendesksupport.chat.rx

import com.zopim.android.sdk.api.ZopimChatApi
import com.zopim.android.sdk.data.observers.ConnectionObserver
import com.zopim.android.sdk.model.Connection
import rx.Observable
import rx.Subscriber
import rx.Subscription

class ConnectionObservable : Observable<Connection>(Observable.OnSubscribe<Connection> { call(it) }) {

    class Listener(private val source: Subscriber<in Connection>) : ConnectionObserver(), Subscription {

        private var connected = true

        override fun update(connection: Connection) {
            source.onNext(connection)
        }

        override fun isUnsubscribed() = source.isUnsubscribed || !connected

        override fun unsubscribe() {
            ZopimChatApi.getDataSource().deleteConnectionObserver(this)
            connected = false
        }
    }

    internal companion object {
        fun call(source: Subscriber<in Connection>) {
            val listener = Listener(source)
            // Adding the listener to the subscriber makes unsubscribing the subscriber run this
            // unsubscribe, which removes the SDK observer.
            source.add(listener)
            ZopimChatApi.getDataSource().addConnectionObserver(listener)
        }
    }

}
