/*
 * Bundles a parent CurrentRequests with the two BrainStemUsageRequest values for the zoomed period
 * and zoomed bar graph.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest

data class ZoomRequests(
    val parentRequest: CurrentRequests,
    val zoomPeriodRequest: BrainStemUsageRequest,
    val zoomBarGraphRequest: BrainStemUsageRequest
)
