package com.dordavio.blueprint.rewrite.widgets

const val dateAlpha = 0.54f

/**
 * False for an empty list.
 */
fun List<BarStack>.hasDemandRate(): Boolean = any { it.hasDemandRate() }

// Rate group 8 marks the demand rate.
fun BarStack.hasDemandRate(): Boolean = touBars.any { it.rateGroupId == 8 }

/**
 * Returns -1 when no stack holds a rate group 8 bar.
 */
fun List<BarStack>.indexOfDemandRateBar(): Int =
        indexOfFirst { stack -> stack.touBars.any { it.rateGroupId == 8 } }
