/*
 * Describes a thing type with an optional granularity, default colour and icon, and a required
 * fuel type, through a data-class implementation.
 */
package com.dordavio.blueprint

/**
 * This is the thing type data class
 */
interface ThingType {
    val id: Int
    val name: String
    /**
     * granularity, defaultColor and defaultIcon are nullable and print as null in toString when
     * absent.
     */
    val granularity: String?
    val defaultColor: String?
    val defaultIcon: String?
    val fuelType: String

    data class Impl(override val id: Int,
               override val name: String,
               override val granularity: String?,
               override val defaultColor: String?,
               override val defaultIcon: String?,
               override val fuelType: String) : ThingType {
        override fun toString(): String = """
    |ThingType.Impl [
    |  id: $id
    |  name: $name
    |  granularity: $granularity
    |  defaultColor: $defaultColor
    |  defaultIcon: $defaultIcon
    |  fuelType: $fuelType
    |]
    """.trimMargin()
    }
}
