/*
 * Looks up the header's text view by id through the KotlinEpoxyHolder bind delegate, so the header
 * model can fill it.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import android.widget.TextView

import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.commons.KotlinEpoxyHolder

class UsageBreakdownHeaderEpoxyModelHolder : KotlinEpoxyHolder() {
    val textUsageBreakdownValue by bind<TextView>(R.id.textUsageBreakdownValue)
}
