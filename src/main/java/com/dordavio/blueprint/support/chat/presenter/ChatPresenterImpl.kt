package com.dordavio.blueprint.support.chat.presenter

import com.dordavio.blueprint.databinding.ActivityChatBinding

/**
 * Chat screen presenter contract. Call bind() before onStart(), which reads the bound fields.
 */
interface ChatPresenterImpl {

    /**
     * Chat conversation started
     */
    fun onStart()

    /**
     * Chat conversation finished
     */
    fun onEnd()

    /**
     * Chat session initialized, sends the pre-chat message
     */
    fun onChatInitialized()

    /**
     * Bind prechat form with passthrough data, user profile and preloaded issue message
     */
    fun bind(binding: ActivityChatBinding, preloadedMessage: String?)

}
