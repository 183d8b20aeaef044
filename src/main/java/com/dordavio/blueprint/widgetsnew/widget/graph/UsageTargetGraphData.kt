package com.dordavio.blueprint.widgetsnew.widget.graph

import org.joda.time.DateTime

/**
 * A simplified set of data points that are strictly necessary to draw the Usage Target Graph.
 * @property init The timestamp of the start of the month in question.
 * @property end The timestamp of the end of the month in question.
 * @property usage The list with the usage for the month in question.
 * @property today The day of the month corresponding to the current month.
 * @property multiplier The target multiplier.
 * @property soFar The current month usage amount so far.
 * @property targetSet True if a target is set.
 * @property dollarBudget True if showing the dollar version.
 */
class UsageTargetGraphData(
        val init: DateTime,
        val end: DateTime,
        val usage: List<Double>,
        val today: Int,
        val multiplier: Double = 1.0,
        val soFar: Float = 0.0f,
        @get:JvmName("isTargetSet") val targetSet: Boolean = false,
        @get:JvmName("isDollarBudget") val dollarBudget: Boolean = false
) {
    /**
     * True if this graph will be a stub.
     */
    val isStub: Boolean
        get() = stubReason != StubReason.NoStub

    /**
     * If targetSet is false, then of course we have no target. If the usage so far
     * is zero or less than 10% of the last usage value, then we're in lockout.
     */
    val stubReason: StubReason
        get() = when {
            // NoTarget is checked first, so a graph without a target reports NoTarget even when it
            // would also be in lockout.
            !targetSet -> StubReason.NoTarget
            isInLockout -> StubReason.Lockout
            else -> StubReason.NoStub
        }

    /**
     * An empty usage list counts as a last usage of 0. Example: a last usage of 200 gives a
     * threshold of 20, so soFar 15 is lockout. soFar 0 is always lockout, even when the last
     * usage is 0.
     */
    val isInLockout: Boolean
        get() = soFar < (usage.lastOrNull() ?: 0.0) * .1 || soFar == 0.0f

}
