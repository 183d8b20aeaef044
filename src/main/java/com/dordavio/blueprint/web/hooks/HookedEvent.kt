/*
 * Gson parsing target, nullable because the JSON may omit either key.
 */
package com.dordavio.blueprint.web.hooks

internal data class HookedEvent(
    val type: String?,
    val tag: String?
)
