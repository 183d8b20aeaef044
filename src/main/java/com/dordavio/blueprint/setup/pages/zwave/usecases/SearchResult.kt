/*
 * Results of a device search sent to one callback: progress events, failures, a DSK suffix for PIN
 * entry, or a requested-key count.
 */
package com.dordavio.blueprint.setup.pages.zwave.usecases

import com.dordavio.blueprint.setup.pages.ha.models.InclusionState

sealed class SearchResult {
    data class Event(val event: InclusionState) : SearchResult()
    data class Error(val error: Throwable) : SearchResult()
    data class PinAuthRequest(val dskSuffix: String) : SearchResult()
    data class GrantCSA(val requestKeys: Int) : SearchResult()
}
