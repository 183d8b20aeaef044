/*
 * Defines a read-only record of a start time, a thing UUID and two nullable numbers, backed by a
 * data-class implementation.
 */
package com.dordavio.blueprint

interface DailyUsage {
    public abstract val startTime: kotlin.String
    public abstract val thingUuid: String
	public abstract val cost: Double?
	public abstract val totalUnit: Double?

	data class Impl(
			override val startTime: String,
			public override val thingUuid: String,
			public override val totalUnit: Double?,
			public override val cost: Double?
	) : DailyUsage {

		// trimMargin strips each line up to and including its bar, and a null totalUnit or cost
		// prints as null.
		public override fun toString(): String {
        return """
    |DailyUsage.Impl [
    |  startTime: $startTime
    |  thingUuid: $thingUuid
    |  totalUnit: $totalUnit
    |  cost: $cost
    |]
    """.trimMargin()
		}
	}
}
