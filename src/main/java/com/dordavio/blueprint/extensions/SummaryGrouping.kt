/*
 * Two singleton options for grouping a summary: by groups or by devices.
 */
package com.dordavio.blueprint.extensions

sealed class SummaryGrouping {
    object Groups : SummaryGrouping()
    object Devices : SummaryGrouping()
}
