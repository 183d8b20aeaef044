/*
 * Declares a read-only shape of two identifiers, a per-unit cost, a severity, an interval type id,
 * a start/end pair and a unit count. The nested data class Impl holds those values and gets
 * equality, hashing and copy from being a data class.
 */
package com.dordavio.blueprint

interface AllRateIntervalTypes {
    val id: Int
    val groupingId: Int
    val unitCost: Double
    val severity: Int
    val intervalTypeId: Int

    val start: Double
    val end: Double
    val units: Int

    data class Impl(
        override val id: Int,
        override val groupingId: Int,
        override val unitCost: Double,
        override val severity: Int,
        override val intervalTypeId: Int,
        override val start: Double,
        override val end: Double,
        override val units: Int
    ) : AllRateIntervalTypes {
        /**
         * Replaces the generated data-class toString with one field per line; trimMargin strips
         * each line up to its leading pipe.
         */
        override fun toString() = """
            |AllRateIntervalTypes.Impl [
            |  id: $id
            |  groupingId: $groupingId
            |  unitCost: $unitCost
            |  severity: $severity
            |  intervalTypeId: $intervalTypeId
            |  start: $start
            |  end: $end
            |  units: $units
            |]
            """.trimMargin()
    }
}
