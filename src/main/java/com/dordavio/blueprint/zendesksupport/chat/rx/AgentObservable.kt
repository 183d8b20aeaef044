/*
 * Turns the chat SDK's agent updates into an Rx stream of ChatEvents. Each subscription creates
 * its own Listener, which is registered as an agents observer and added to the subscriber.
 * Unsubscribing the subscriber then removes that Listener from the data source.
 */
package com.dordavio.blueprint.zendesksupport.chat.rx

import com.dordavio.blueprint.zendesksupport.chat.ChatEvent
import com.zopim.android.sdk.api.ZopimChatApi
import com.zopim.android.sdk.data.observers.AgentsObserver
import com.zopim.android.sdk.model.Agent
import rx.Observable
import rx.Subscriber
import rx.Subscription

class AgentObservable : Observable<ChatEvent>(Observable.OnSubscribe<ChatEvent> { call(it) }) {

    class Listener(private val source: Subscriber<in ChatEvent>) : AgentsObserver(), Subscription {

        private var connected = true

        override fun update(agents: Map<String, Agent>) {
            agents.map {
                with(it) {
                    // An agent whose typing flag is null is reported as new, and any other agent
                    // as a typing event.
                    if (value.isTyping() == null) ChatEvent.NewAgent(key, value) else ChatEvent.AgentTyping(key, value)
                }
            }.forEach(source::onNext)
        }

        /**
         * Reports unsubscribed once the subscriber has gone or unsubscribe has run.
         */
        override fun isUnsubscribed() = source.isUnsubscribed || !connected

        override fun unsubscribe() {
            ZopimChatApi.getDataSource().deleteAgentsObserver(this)
            connected = false
        }
    }

    internal companion object {
        fun call(source: Subscriber<in ChatEvent>) {
            val listener = Listener(source)
            ZopimChatApi.getDataSource().addAgentsObserver(listener)
            source.add(listener)
        }
    }

}
