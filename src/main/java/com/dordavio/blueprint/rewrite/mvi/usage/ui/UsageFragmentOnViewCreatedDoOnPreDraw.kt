/*
 * Runnable that asks the fragment to set its bottom sheet half-expanded ratio each time it runs.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.view.View

class UsageFragmentOnViewCreatedDoOnPreDraw(private val doOnPreDraw: View, private val fragment: UsageFragment) : Runnable {
    override fun run() {
        fragment.setBottomSheetHalfExpandedRatio()
    }
}
