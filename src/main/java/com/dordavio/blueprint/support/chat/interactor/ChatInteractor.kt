/*
 * Bridges the chat screen to the chat manager singleton and the stats tracker, and validates the
 * pre-chat form. startChat opens a session with the user's name and email; sending and ending act
 * on the manager's current chat and do nothing while it is null.
 */
package com.dordavio.blueprint.support.chat.interactor

import androidx.fragment.app.FragmentActivity
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.commons.utils.Patterns
import com.dordavio.blueprint.extensions.generateHelpCenterAttachment
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.support.chat.view.ChatView
import com.dordavio.blueprint.support.chat.view.ValidationResult
import com.dordavio.blueprint.zendesksupport.chat.ChatManager

class ChatInteractor: ChatInteractorImpl {

    override fun sendPreChatMessage(message: String) {
        ChatManager.getInstance().chat?.send(message)
    }

    /**
     * A null view skips the whole start; a non-null view must be a FragmentActivity or the cast
     * throws.
     */
    override fun startChat(name: String, email: String, view: ChatView?) {
        if (view != null) {
            // The attachment is null when there is no site, and then a null array is passed on.
            val helpCenterAttachment = DordavioApp.site?.generateHelpCenterAttachment(true)
            ChatManager.getInstance().`as`(name, email)?.start(helpCenterAttachment?.asArray(), view as FragmentActivity)
        }
    }

    override fun endChat() {
        ChatManager.getInstance().chat?.endChat()
    }

    /**
     * Only End events with a tag are recorded; Start and Initialized are ignored.
     */
    override fun trackEvent(event: ChatEvent, eventTag: String?) {
        if (eventTag != null && event is ChatEvent.End) {
            StatTracker.track(eventTag, "chat_end")
        }
    }

    /**
     * Checks run in order and return the first failure; for example, an empty name with a bad
     * email gives EmptyName.
     */
    fun validateForm(nameValue: String, emailValue: String, messageValue: String): ValidationResult {
        if (nameValue.isEmpty()) {
            return ValidationResult.EmptyName
        }

        if (emailValue.isEmpty()) {
            return ValidationResult.EmptyEmail
        }

        if (emailValue.isNotEmpty()) {
            // Any match of the email pattern counts as a valid format.
            val containsValidEmailFormat = Patterns.findMatches(Patterns.EMAIL, emailValue).size > 0
            if (!containsValidEmailFormat) {
                return ValidationResult.FormatEmail
            }
        }

        if (messageValue.isEmpty()) {
            return ValidationResult.EmptyMessage
        }

        return ValidationResult.FormSuccess
    }
}
