/*
 * Pairs the period request shown in detail with the bar-graph request around it.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest

data class CurrentRequests(
    val periodRequest: BrainStemUsageRequest,
    val barGraphRequest: BrainStemUsageRequest
)
