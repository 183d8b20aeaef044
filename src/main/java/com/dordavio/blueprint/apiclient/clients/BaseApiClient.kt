/*
 * Holds the shared state of an API client: credentials, host, customer ids, auth token and an
 * optional callback for token invalidation. The login model is built lazily from username and
 * password through rlm, which subclasses also pass to their own resettable lazies.
 */
package com.dordavio.blueprint.apiclient.clients

import android.content.Context
import android.util.Log

import com.dordavio.blueprint.apiclient.internal.helpers.resettableLazy
import com.dordavio.blueprint.apiclient.internal.helpers.resettableManager
import com.dordavio.blueprint.apiclient.internal.interfaces.ContextAware
import com.dordavio.blueprint.apiclient.models.LoginModel

import okhttp3.OkHttpClient

open class BaseApiClient protected constructor(context: Context): ContextAware {
    protected var username: String? = null
    protected var password: String? = null
    open var hostName: String = ""
    open var customerId: Int? = null
    open var customerSiteId: Int? = null
    open var serviceNetworkId: Int = 1
    open var authToken: String? = null
    protected val rlm = resettableManager()

    open var tokenInvalidation: TokenInvalidator? = null

    /**
     * Reads username and password when first computed, so later changes to them do not show in a
     * value already built.
     */
    open val loginModel: LoginModel by resettableLazy(rlm) {
        LoginModel(username, password)
    }

    protected var okbuilder: OkHttpClient.Builder? = null
    var ctx: Context? = context
    /**
     * Throws NullPointerException once ctx has been set to null.
     */
    override val context: Context
        get() = ctx!!

    /**
     * Clears only the customer ids; the token, credentials and host stay as they are.
     */
    open fun logout() {
        customerId = null
        customerSiteId = null
    }

    private fun invalidateAuthToken(auth: LoginModel? = null): String? {
        return null
    }

    interface TokenInvalidator {
        /**
         * By default only logs the token and flag at debug level; implementers that call super
         * keep this log.
         */
        fun onTokenInvalidated(token: String?, initial: Boolean = false) {
            Log.d("ApiClient", "onTokenInvalidated ($token) {initial=$initial}")
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): BaseApiClient {
            return BaseApiClient(context)
        }
    }
}
