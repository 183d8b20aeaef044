package com.dordavio.blueprint.rewrite.widgets

/**
 * Callback interface that provides a way for the parent component to receive slide offset
 * changes and budget comparator updates
 */
interface OnSlideListener {
    fun onSlide(slideOffSet: Float)
    fun updateBudgetComparator(update: Boolean)
}
