/*
 * Helpers for pairs with null parts, inclusive HTTP status range checks, and fetching an account
 * auth token through AccountManager.
 */
package com.dordavio.blueprint.apiclient.internal

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Context
import android.text.TextUtils
import java.io.IOException

internal inline fun Pair<Int?, Int?>.ifEitherNull(action: (Pair<Int?, Int?>) -> Unit) {
    if (first == null || second == null) {
        return action.invoke(this)
    }
}

internal fun Pair<*, Int>.successful() = second.between(200, 299)

/**
 * Both bounds are inclusive, so 200 and 299 both count as successful.
 */
internal fun Int.between(min: Int, max: Int) = (min <= this && max >= this)

fun AccountManager.sniffAuthToken(ctx: Context?, account: Account?, accountType: String): String? {
    ctx ?: return null
    account ?: return null

    val am = AccountManager.get(ctx)
    // The cached token is tried first. Only an empty or null one leads to the blocking
    // authenticator request, which must not run on the main thread. Any of the three caught
    // exceptions yields null.
    val token = am.peekAuthToken(account, accountType)
    if (TextUtils.isEmpty(token)) {
        return try {
            am.blockingGetAuthToken(account, accountType, false)
        } catch (e: OperationCanceledException) {
            e.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: AuthenticatorException) {
            e.printStackTrace()
            null
        }
    } else {
        return token
    }
}
