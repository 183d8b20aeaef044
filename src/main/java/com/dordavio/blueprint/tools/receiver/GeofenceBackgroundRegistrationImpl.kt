/*
 * Gives receivers default helpers that decide whether a home zone fence should be restored. It
 * reads the selected account, then the customer and site IDs stored in that account's user data.
 * It copies them into AppState and asks Passthrough whether the home zone is enabled. A missing
 * context or account, or an ID that cannot be read, short-circuits to false or null.
 */
package com.dordavio.blueprint.tools.receiver

import android.accounts.Account
import android.content.Context

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.domain.customer.Passthrough
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.util.AccountManagerHelper
import com.dordavio.blueprint.util.Try

interface GeofenceBackgroundRegistrationImpl {
  fun hasRegisteredFence(context: Context?): Boolean {
    // Each lookup returns early, so AppState is changed only when all three values exist.
    val account = getSelectedAccount(context) ?: return false
    val customerId = getCustomerId(context, account) ?: return false
    val customerSiteId = getCustomerSiteId(context, account) ?: return false

    // Ensure AppState has latest from AccountManager
    AppState.customerId = customerId
    AppState.customerSiteId = customerSiteId
    return Passthrough.homeZoneEnabled()
  }

  fun getCustomerId(context: Context?, account: Account?): Int? = if (context != null && account != null) {
    // A failed lookup or a value that toInt rejects, such as "12a", leaves the Try unsuccessful,
    // so null is returned instead of throwing.
    Try { AccountManagerHelper.getUserDataValueFromAccount(context, account, PowerCore.apiClient().accountCustomerIdKey) }
        .map { s -> s.toInt() }
        .let { if (it.isSuccess) it.get() else null }
  } else null

  fun getCustomerSiteId(context: Context?, account: Account?): Int? = if (context != null && account != null) {
    Try { AccountManagerHelper.getUserDataValueFromAccount(context, account, PowerCore.apiClient().accountCustomerSiteIdKey) }
        .map { s -> s.toInt() }
        .let { if (it.isSuccess) it.get() else null }
  } else null

  fun getSelectedAccount(context: Context?): Account? = if (context != null) {
    AccountManagerHelper.getSelectedAccount(context)
  } else null
}
