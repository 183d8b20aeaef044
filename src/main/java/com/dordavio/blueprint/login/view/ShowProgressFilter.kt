/*
 * Predicate that is true for any view whose id is not R.id.login_logo.
 */
package com.dordavio.blueprint.login.view

import android.view.View
import com.dteenergy.insight.R

object ShowProgressFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean = view.id != R.id.login_logo
}
