package com.dordavio.blueprint.support.chat.interactor

// Events that can occur in the chat view.
sealed class ChatEvent {
    object Start : ChatEvent()
    object Initialized : ChatEvent()
    /**
     * Only End is tracked, and only when a tag is given.
     */
    object End : ChatEvent()
}
