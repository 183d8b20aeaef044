/*
 * Declares SQLDelight queries on thing associations; Transacter lets insert and deleteAll calls
 * run inside one transaction.
 */
package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Queries on the thing associations table
 */
interface ThingAssociationQueries : Transacter {
    fun all(): Query<ThingAssociations>

    /**
     * The mapper receives each row's columns in the listed order.
     */
    fun <T : Any> all(mapper: (associationDateTime: String,
                               dissociationDateTime: String?,
                               sourceUuid: String,
                               targetUuid: String) -> T): Query<T>

    fun deleteAll()

    fun insert(thingAssociations: ThingAssociations)
}
