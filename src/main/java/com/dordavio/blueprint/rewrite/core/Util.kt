package com.dordavio.blueprint.rewrite.core

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.EditText
import com.cantrowitz.rxbroadcast.RxBroadcast
import com.dordavio.blueprint.rewrite.usage.ccfToDollars
import com.dordavio.blueprint.rewrite.usage.kWhToDollars
import io.reactivex.Observable
import java.util.Currency
import java.util.Locale

/**
 * Returns user's currency symbol at the default locale
 */
fun currencyCode(): String {
  // Currency.getInstance throws IllegalArgumentException when the default locale has no country.
  val currency = Currency.getInstance(Locale.getDefault())
  return currency.symbol
}

/**
 * Get user input from an EditText and
 * convert it into a double
 */
fun EditText.inputToDouble(): Double {
  // Throws NumberFormatException on empty or non-numeric text.
  return text.toString().toDouble()
}

/**
 * Convert a double in dollars to kWh.
 */
fun Double.toKwH(): Double {
  return this / kWhToDollars()
}

/**
 * Convert a double in dollars to CCF.
 */
fun Double.toCCF(): Double {
  return this / ccfToDollars()
}

fun isDebug(): Boolean {
    return false
}

/**
 * The broadcasts matching the filter, received while subscribed
 */
fun Context.receives(intentFilter: IntentFilter): Observable<Intent> =
  RxBroadcast.fromBroadcast(this, intentFilter)
