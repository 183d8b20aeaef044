/*
 * Wraps chat SDK data as events that each carry an id and a timestamp. The events cover new
 * agents, agents who are typing and chat log rows.
 */
package com.dordavio.blueprint.zendesksupport.chat

import android.net.Uri
import com.zopim.android.sdk.model.Agent
import com.zopim.android.sdk.model.items.RowItem
import org.joda.time.DateTime

open class ChatEvent(val id: String, val timeStamp: DateTime) {

    /**
     * The timestamp is when this event object is created, not a time taken from the agent.
     */
    class NewAgent(id: String, private val agent: Agent) : ChatEvent(id, DateTime.now()) {
        val displayName = agent.displayName ?: "Unknown Agent"
        /**
         * An agent with a null or empty avatar URI gets Uri.EMPTY instead of a parsed value.
         */
        val avatar: Uri = if (agent.avatarUri.isNullOrEmpty()) Uri.EMPTY else Uri.parse(agent.avatarUri)
    }

     class AgentTyping(id: String, private val agent: Agent) : ChatEvent(id, DateTime.now()) {
        val displayName = agent.displayName ?: "Unknown Agent"
        val avatar: Uri = if (agent.avatarUri.isNullOrEmpty()) Uri.EMPTY else Uri.parse(agent.avatarUri)
        /**
         * A null typing flag counts as not typing.
         */
        val isTyping: Boolean = agent.isTyping ?: false
    }

    class ChatLog(val row: RowItem<*>) : ChatEvent(row.id, DateTime(row.timestamp))

    /**
     * Two events are equal only if they have the same concrete subclass and the same id, so a
     * NewAgent and an AgentTyping with one id differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ChatEvent
        if (id != other.id) return false
        return true
    }

    /**
     * Hashes only the id, which agrees with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

}
