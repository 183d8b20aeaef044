/*
 * Describes an interval type's unit cost and severity, linked to a group through groupingId;
 * applicability is optional and defaults to null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainRateIntervalType(
    val id: Int,
    val groupingId: Int,
    val unitCost: Double,
    val severity: Int,
    val applicability: Applicability? = null) {

    data class Applicability(val intervalTypeId: Int, val start: Double, val end: Double, val units: Int)
}
