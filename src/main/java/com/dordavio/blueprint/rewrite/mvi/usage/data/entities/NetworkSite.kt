/*
 * Site record with its ids and an optional, unconverted list of things.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

data class NetworkSite(
    val customerSiteId: Int,
    val externalSiteId: String,
    val things: List<NetworkThing>? = null,
    val uuid: String
)
