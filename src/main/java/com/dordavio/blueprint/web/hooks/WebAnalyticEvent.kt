/*
 * Listener-facing event whose type and tag are both guaranteed present.
 */
package com.dordavio.blueprint.web.hooks

data class WebAnalyticEvent(
    val type: String,
    val tag: String
)
