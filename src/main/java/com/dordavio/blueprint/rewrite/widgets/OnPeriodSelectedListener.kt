package com.dordavio.blueprint.rewrite.widgets

/**
 * Callbacks for selecting the bill, month, week or day period of the data presented.
 */
interface OnPeriodSelectedListener {

    fun onBillSelected()

    fun onMonthSelected()

    fun onWeekSelected()

    fun onDaySelected()

}
