package com.dordavio.blueprint.support.chat.interactor

import com.dordavio.blueprint.support.chat.view.ChatView

/**
 * Handles the business logic for the chat support functionality:
 * sending pre-chat messages, starting and ending the chat session, and tracking chat events.
 */
interface ChatInteractorImpl {
    fun sendPreChatMessage(message: String)
    /**
     * ChatInteractor starts no chat when view is null.
     */
    fun startChat(name: String, email: String, view: ChatView?)
    fun endChat()
    /**
     * eventTag may be null, which suppresses tracking.
     */
    fun trackEvent(event: ChatEvent, eventTag: String?)
}
