/*
 * Defines a read-only forecast record of interval, timestamp, thing UUID, a required total unit
 * and an optional cost, with a data-class implementation and a labelled multi-line text form.
 */
package com.dordavio.blueprint

interface Forecast {
    public abstract val interval: kotlin.String
    public abstract val timestamp: kotlin.String
    public abstract val thingUuid: String
    public abstract val totalUnit: kotlin.Double
    public abstract val cost: Double?

    data class Impl(
            public override val interval: String,
            override val timestamp: String,
            public override val thingUuid: String,
            public override val totalUnit: kotlin.Double,
            public override val cost: Double?
    ) : Forecast {

        // Unlike the other records, totalUnit here is non-null, so only cost can print as null.
        public override fun toString(): String {
        return """
    |Forecast.Impl [
    |  interval: $interval
    |  timestamp: $timestamp
    |  thingUuid: $thingUuid
    |  totalUnit: $totalUnit
    |  cost: $cost
    |]
    """.trimMargin()
        }
    }

}
