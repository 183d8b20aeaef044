/*
 * Combines the two flags with a logical or. It returns true when either element of the pair is
 * true, and false only when both are false.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import io.reactivex.functions.Function

object HasAnyHistoricalDataMapper : Function<Pair<Boolean, Boolean>, Boolean> {

    override fun apply(it: Pair<Boolean, Boolean>): Boolean {
        return when {
            it.first -> true
            it.second -> true
            else -> false
        }
    }
}
