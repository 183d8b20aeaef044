package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Queries on the thing type table
 */
interface ThingTypeQueries : Transacter {
    fun deleteAll()

    fun insert(thingType: ThingType)

    fun selectAll(): Query<ThingType>

    /**
     * The mapper arguments follow column order.
     */
    fun <T : Any> selectAll(mapper: (id: Int, name: String, granularity: String?, defaultColor: String?, defaultIcon: String?, fuelType: String) -> T): Query<T>
}
