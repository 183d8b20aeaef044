/*
 * Four fixed periods, each an object carrying an uppercase text label.
 */
package com.dordavio.blueprint.usage.trends.model

sealed class Period(val label: String) {

    object Day : Period("DAY")
    object Week : Period("WEEK")
    object Month : Period("MONTH")
    object Bill : Period("BILL")

}
