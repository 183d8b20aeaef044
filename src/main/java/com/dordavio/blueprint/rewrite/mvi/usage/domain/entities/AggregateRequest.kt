/*
 * Holds an aggregate usage query, with dates kept as strings and granularity given both as a
 * string and as an integer source field.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class AggregateRequest(
    val aggregateFunction: String,
    val customerId: Int,
    val customerSiteId: Int,
    val deviceCategoryId: Int,
    val endDate: String,
    val fuelTypeId: Int,
    val granularity: String,
    val grouping: Int,
    val serviceNetworkId: Int,
    val source_granularity: Int,
    val startDate: String
)
