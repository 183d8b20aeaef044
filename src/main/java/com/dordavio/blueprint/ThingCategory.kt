/*
 * Holds a category id and name as a read-only interface with a data-class implementation and a
 * multi-line toString.
 */
package com.dordavio.blueprint

/**
 * This is the thing category data class
 */
interface ThingCategory {
    val id: Int
    val name: String

    data class Impl(override val id: Int,
               override val name: String) : ThingCategory {
        override fun toString(): String = """
    |ThingCategory.Impl [
    |  id: $id
    |  name: $name
    |]
    """.trimMargin()
    }
}
