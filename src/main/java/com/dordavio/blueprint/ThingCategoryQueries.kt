/*
 * Declares SQLDelight category queries; plain selectAll yields ThingCategory rows, while the
 * mapper overload turns each id and name into any type.
 */
package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Queries on the thing category table
 */
interface ThingCategoryQueries : Transacter {
    fun deleteAll()

    fun insert(thingCategory: ThingCategory)

    fun selectAll(): Query<ThingCategory>

    fun <T : Any> selectAll(mapper: (id: Int, name: String) -> T): Query<T>
}
