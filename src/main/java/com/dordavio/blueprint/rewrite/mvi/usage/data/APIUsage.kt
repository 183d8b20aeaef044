/*
 * Moshi model for one usage point: epoch seconds kept as text, plus a value.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.squareup.moshi.Json

data class APIUsage(
    @Json(name = "d")
    val epochInSeconds: String,
    @Json(name = "u")
    val value: Double
)
