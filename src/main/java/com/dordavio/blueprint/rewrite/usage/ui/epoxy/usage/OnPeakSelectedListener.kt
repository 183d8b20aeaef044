/*
 * Reports a row's rate group id and name, or -1 with an empty name.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

interface OnPeakSelectedListener {
    fun onCostContainerClicked(rateGroupId: Int, name: String)
}
