/*
 * Pairs the two fuel types with a numeric code, unit and short name.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

enum class FuelType(val value: Int, val unitAbbreviation: String, val shortName: String) {

    ELECTRICITY(1, "kWh", "electric"),
    GAS(2, "CCF", "gas")
}
