/*
 * Sealed set of usage metric kinds, each a singleton object with its own integer id.
 */
package com.dordavio.blueprint.domain.usage

/**
 * The ids shown run 1 through 7, each used once.
 */
sealed class MetricType(val id: Int) {
    object UsageWhileOn: MetricType(1)
    object CycleLength: MetricType(2)
    object CyclesPerDay: MetricType(3)
    object UsagePerDay: MetricType(4)
    object MinutesOnPerDay: MetricType(5)
    object WeeklyUsagePercentile: MetricType(6)
    object MonthlyUsagePercentile: MetricType(7)
}
