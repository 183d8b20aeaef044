/*
 * Adds the running build's version name to a string set in private shared preferences, keeping
 * versions stored earlier.
 */
package com.dordavio.blueprint.rewrite

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.dordavio.blueprint.BuildConfig

const val sharedPrefsName = "versions-data-refresh"
const val versionsKey = "versions"

fun addVersionToRefreshDataSharedPrefs(context: Context) {
    val sharedPrefs = context.getSharedPreferences(sharedPrefsName, MODE_PRIVATE)
    val versions = sharedPrefs.getStringSet(versionsKey, setOf())!!
    // Adds to a mutable copy, not to the set that getStringSet returns.
    versions.toMutableSet().apply {
        sharedPrefs.edit().apply {
            add(BuildConfig.VERSION_NAME)
        }.run { putStringSet(versionsKey, this@apply) }.apply()
    }
}
