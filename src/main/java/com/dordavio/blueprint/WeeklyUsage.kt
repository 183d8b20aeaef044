/*
 * Records one thing's usage for the week starting at startTime, with an optional unit total and
 * cost, through a data-class implementation.
 */
package com.dordavio.blueprint

/**
 * This is the weekly usage data class
 */
interface WeeklyUsage {
    val startTime: String
    val thingUuid: String
    /**
     * Both totalUnit and cost may be null; toString then prints null.
     */
    val totalUnit: Double?
    val cost: Double?

    data class Impl(override val startTime: String,
               override val thingUuid: String,
               override val totalUnit: Double?,
               override val cost: Double?) : WeeklyUsage {
        override fun toString(): String = """
    |WeeklyUsage.Impl [
    |  startTime: $startTime
    |  thingUuid: $thingUuid
    |  totalUnit: $totalUnit
    |  cost: $cost
    |]
    """.trimMargin()
    }
}
