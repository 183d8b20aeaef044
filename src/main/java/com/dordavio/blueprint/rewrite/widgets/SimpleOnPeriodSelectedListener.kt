/*
 * Forwards each OnPeriodSelectedListener callback to its matching constructor lambda. A lambda
 * left unset defaults to an empty block, so selecting that period is ignored.
 */
package com.dordavio.blueprint.rewrite.widgets

class SimpleOnPeriodSelectedListener
(
        val doOnDaySelected: () -> Unit = { }, val doOnWeekSelected: () -> Unit = { }, val doOnMonthSelected: () -> Unit = { }, val doOnBillSelected: () -> Unit = { }
) : OnPeriodSelectedListener
{
    override fun onDaySelected()
    {
        doOnDaySelected.invoke()
    }

    override fun onWeekSelected()
    {
        doOnWeekSelected.invoke()
    }

    override fun onMonthSelected()
    {
        doOnMonthSelected.invoke()
    }

    override fun onBillSelected()
    {
        doOnBillSelected.invoke()
    }
}
