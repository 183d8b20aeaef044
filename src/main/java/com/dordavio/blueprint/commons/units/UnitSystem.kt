/*
 * The two measurement systems UnitLocale.getFrom picks between by country.
 */
package com.dordavio.blueprint.commons.units

enum class UnitSystem {
    METRIC,
    IMPERIAL
}
