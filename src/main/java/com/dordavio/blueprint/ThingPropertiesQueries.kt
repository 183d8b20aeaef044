/*
 * Declares SQLDelight queries on thing properties: reading all rows raw or through a mapper,
 * inserting one row, and deleting every row.
 */
package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Queries on the thing properties table
 */
interface ThingPropertiesQueries : Transacter {
    fun all(): Query<ThingProperties>

    fun <T : Any> all(mapper: (id: Int, value: String, thingUuid: String) -> T): Query<T>

    fun insert(thingProperties: ThingProperties)

    fun deleteAll()
}
