/*
 * Holds the chat SDK state for the whole process. init stores the API key and initialises the SDK,
 * start opens a session from an activity, and `as` sets the visitor's name and email.
 */
package com.dordavio.blueprint.zendesksupport.chat

import androidx.fragment.app.FragmentActivity
import com.zopim.android.sdk.api.ChatApi
import com.zopim.android.sdk.api.ZopimChatApi
import com.zopim.android.sdk.model.VisitorInfo
import kotlin.jvm.JvmStatic

class ChatManager private constructor() {

    companion object {
        private var key: String? = null

        private var sInstance: ChatManager? = null

        @JvmStatic
        fun getInstance(): ChatManager {
            // Creates the instance on the first call, and later calls return that same instance.
            if (sInstance == null) {
                sInstance = ChatManager()
            }
            return sInstance!!
        }
    }

    fun init(apiKey: String) {
        key = apiKey
        ZopimChatApi.init(apiKey)
    }

    /**
     * True once init has stored a key.
     */
    fun hasKey() = key != null

    /**
     * Set by start, and null until then or after start is called with a null activity.
     */
    var chat: ChatApi? = null

    fun start(tags: Array<String>? = null, activity: FragmentActivity?) {
        chat = activity?.let { context ->
            if (tags != null) {
                // With tags, this builds a tagged session, and if that build returns null an
                // untagged session is started.
                ZopimChatApi.SessionConfig().tags(*tags).build(context) ?: ZopimChatApi.start(context)
            } else {
                ZopimChatApi.start(context)
            }
        }
    }

    /**
     * Returns the shared instance so that calls can be chained.
     */
    fun `as`(name: String, email: String): ChatManager? {
        ZopimChatApi.setVisitorInfo(VisitorInfo.Builder().name(name).email(email).build())
        return sInstance
    }
}
