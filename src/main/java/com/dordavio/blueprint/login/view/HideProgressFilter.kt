/*
 * Predicate that returns true for any view whose id is not R.id.login_logo.
 */
package com.dordavio.blueprint.login.view

import android.view.View
import com.dteenergy.insight.R

object HideProgressFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean {
        return view.id != R.id.login_logo
    }
}
