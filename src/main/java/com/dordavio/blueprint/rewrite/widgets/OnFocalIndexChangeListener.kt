package com.dordavio.blueprint.rewrite.widgets

import org.joda.time.DateTime

/**
 * Provides a way for the parent component to respond to the specific indexed data interval that
 * the focal block has been rotated to, and to the dial's navigation and pan events
 */
interface OnFocalIndexChangeListener {
    /**
     * The index is the data interval the focal block has been rotated to.
     */
    fun onFocalIndexChanged(index: Int)
    fun onNextDayClicked()
    fun onPreviousDayClicked()
    /**
     * The start and end times bound the demand rate interval that was clicked.
     */
    fun onDemandRateClicked(startTime: DateTime, endTime: DateTime)
    fun centerDialClicked()
    fun onPanStart()
    fun onPanIndexChanged(index: Int)
    fun panToMinuteOfDay()
    fun onScopeChange(scopeAngleSize: Float)
}
