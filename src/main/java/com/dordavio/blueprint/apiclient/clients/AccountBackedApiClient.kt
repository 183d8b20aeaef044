/*
 * Extends the API client so that credentials and customer ids come from the Android account store.
 * The first read of authToken while it is unset asks AccountManager for the token. That same read
 * loads customerId and customerSiteId from the account's user data after decrypting them. Login
 * credentials are the account name and its decrypted password, cached through rlm. Token
 * invalidations after the initial one are written back to the account.
 */
package com.dordavio.blueprint.apiclient.clients

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.internal.helpers.ResettableLazy
import com.dordavio.blueprint.apiclient.internal.sniffAuthToken
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.securestorage.EncryptionHelper

open class AccountBackedApiClient protected constructor(context: Context) : ApiClient(context) {
    /**
     * While the stored value is null, every read repeats the AccountManager lookup and the id
     * loading, so a missing token is never cached as absent.
     */
    override open var authToken: String? = super.authToken
        get() {
            if (field == null) {
                field = AccountManager.get(ctx).sniffAuthToken(ctx, account, accountType)
                pullIdsFromAccount() // On an auth sniff, look for customer ids too
            }

            return field
        }
        set

    private val ech: EncryptionHelper by lazy {
        EncryptionHelper.create(ctx)
    }

    open val accountType: String get() = "account-backed.user.type"
    open val authType: String get() = "account-backed.auth.type"
    open val authTokenType: String get() = "account-backed.authtoken.type"

    open val accountCustomerIdKey: String get() = "account-backed.customerid.key"
    open val accountCustomerSiteIdKey: String get() = "account-backed.customersiteid.key"

    /**
     * Registered with rlm, so it is built once rather than on every read; with no account, both
     * name and password are null.
     */
    override open val loginModel: LoginModel by ResettableLazy(rlm) {
        val ech = EncryptionHelper.create(ctx)
        LoginModel(
                account?.name,
                account?.let { ech.decrypt(AccountManager.get(ctx).getPassword(it)) }
        )
    }

    override open var tokenInvalidation: BaseApiClient.TokenInvalidator? = object : BaseApiClient.TokenInvalidator {
        override fun onTokenInvalidated(token: String?, initial: Boolean) {
            super.onTokenInvalidated(token, initial)
            // Only a later invalidation stores the new token on the account
            if (initial)
                return
            val context = ctx ?: return
            // The return inside apply leaves onTokenInvalidated when no account exists, so nothing
            // is stored.
            AccountManager.get(context).apply { setAuthToken(account ?: return, accountType, token)}
        }
    }

    // Always looks up the first account of the configured type
    var account: Account? = null
        get() = AccountManager.get(ctx)
                .getAccountsByType(ctx?.getString(R.string.account_type))
                .let { if (it.size == 0) null else it[0] }
        private set

    /**
     * Called only from the authToken getter; an id becomes null when its key gives nothing or
     * decryption fails, e.g. user data decrypting to "42" sets customerId to 42.
     */
    private fun pullIdsFromAccount() {
        customerId = pullValueFromAccount(accountCustomerIdKey)?.toInt()

        customerSiteId = pullValueFromAccount(accountCustomerSiteIdKey)?.toInt()
    }

    private fun pullValueFromAccount(key: String): String? {
        if (account == null) return null

        val am = AccountManager.get(ctx)

        // A failed decryption is printed and turned into null instead of propagating.
        return try {
            ech.decrypt(am.getUserData(account, key))
        } catch (ex: EncryptionHelper.DecryptionFailedException) {
            ex.printStackTrace()
            null
        }
    }

    open fun resetAccount() {
        account = null
    }

    companion object {
        @JvmStatic fun create(context: Context): AccountBackedApiClient {
            return AccountBackedApiClient(context)
        }
    }
}
