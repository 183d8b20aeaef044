/*
 * Holds one property value keyed by an integer id and tied to a thing through thingUuid, with a
 * multi-line toString.
 */
package com.dordavio.blueprint

/**
 * This is the thing properties data class
 */
interface ThingProperties {
    val id: Int
    val value: String
    val thingUuid: String

    data class Impl(override val id: Int,
               override val value: String,
               override val thingUuid: String) : ThingProperties {
        override fun toString(): String = """
    |ThingProperties.Impl [
    |  id: $id
    |  value: $value
    |  thingUuid: $thingUuid
    |]
    """.trimMargin()
    }
}
