/*
 * Describes a read-only record of eleven properties: start time, thing UUID, total unit and cost,
 * plus uuid, category, type, name, minimum granularity type, fuel type and site id. The nested
 * data class Impl supplies value equality, hashing and copy over all eleven constructor values,
 * and a labelled multi-line text form.
 */
package com.dordavio.blueprint

interface Earliest {
    public abstract val startTime: kotlin.String
    public abstract val thingUuid: String
    public abstract val cost: Double?
    public abstract val totalUnit: Double?
    public abstract val uuid: String
    public abstract val category: String
    public abstract val type: String
    public abstract val name: String?
    public abstract val minimumGranularityType: String?
    public abstract val fuelType: String
    public abstract val siteId: Int

    /**
     * The constructor takes totalUnit before cost, unlike the interface order, so positional calls
     * must follow this order.
     */
    data class Impl(
            override val startTime: String,
            public override val thingUuid: String,
            public override val totalUnit: Double?,
            public override val cost: Double?,
            public override val uuid: String,
            public override val category: String,
            public override val type: String,
            public override val name: String?,
            public override val minimumGranularityType: String?,
            public override val fuelType: String,
            public override val siteId: Int
    ) : Earliest {

        /**
         * Each nullable property that holds null prints as null in the listing.
         */
        public override fun toString(): String {
        return """
    |Earliest.Impl [
    |  startTime: $startTime
    |  thingUuid: $thingUuid
    |  totalUnit: $totalUnit
    |  cost: $cost
    |  uuid: $uuid
    |  category: $category
    |  type: $type
    |  name: $name
    |  minimumGranularityType: $minimumGranularityType
    |  fuelType: $fuelType
    |  siteId: $siteId
    |]
    """.trimMargin()
        }
    }
}
