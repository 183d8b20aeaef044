package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Queries on the thing properties table
 */
interface ThingPropertiesQueries : Transacter {
    fun all(): Query<ThingProperties>

    /**
     * The mapper receives thingUuid as nullable, unlike ThingProperties.thingUuid, so mappers must
     * accept null there.
     */
    fun <T : Any> all(mapper: (id: Int, value: String, thingUuid: String?) -> T): Query<T>

    fun insert(thingProperties: ThingProperties)
}
