/*
 * A named group of usage readings with optional cost and usage summaries and a groupCount.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

data class NetworkUsageContainer(
    val costSummary: NetworkSummary? = null,
    val groupCount: Int,
    val name: String,
    val usageSummary: NetworkSummary? = null,
    val usage: List<NetworkUsage>
)
