/*
 * Declares the autocomplete operations that the AutoComplete companion implements: storing keyed
 * credential groups, prefix lookup, navigation through the list, and toggling which group keys are
 * active.
 */
package com.dordavio.blueprint.autocomplete

import androidx.core.util.Pair
import java.util.TreeMap

interface AutoCompleteImpl {
    fun hook(vararg creds: Pair<String?, TreeMap<String, String>?>)

    fun attemptToAutoComplete(chars: CharSequence): Credential?

    fun first(): Credential

    fun last(): Credential

    fun next(cred: Credential): Credential

    fun previous(cred: Credential): Credential

    fun enableFilter(filter: String)

    fun disableFilter(filter: String)

}
