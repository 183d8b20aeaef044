/*
 * Wraps one Android account as a chat user profile object.
 */
package com.dordavio.blueprint.zendesksupport.chat

import android.accounts.Account

class UserProfile(val account: Account)
