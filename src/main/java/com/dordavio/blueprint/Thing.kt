/*
 * Describes a thing row as a read-only interface plus a data-class implementation with a
 * multi-line toString.
 */
package com.dordavio.blueprint

/**
 * This is the thing data class
 */
interface Thing {
    val uuid: String
    val category: String
    val type: String
    val name: String?
    val minimumGranularityType: String?
    val fuelType: String
    val siteId: Int

    data class Impl(override val uuid: String,
               override val category: String,
               override val type: String,
               override val name: String?,
               override val minimumGranularityType: String?,
               override val fuelType: String,
               override val siteId: Int) : Thing {

        /**
         * trimMargin drops each line's indent up to the bar, so fields print one per line; a null
         * name or minimumGranularityType prints as null.
         */
        override fun toString(): String = """
    |Thing.Impl [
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
