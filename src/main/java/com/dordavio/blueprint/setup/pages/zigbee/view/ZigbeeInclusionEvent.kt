/*
 * Search result that wraps an InclusionState reported by the repository.
 */
package com.dordavio.blueprint.setup.pages.zigbee.view

import com.dordavio.blueprint.setup.pages.ha.models.InclusionState

data class ZigbeeInclusionEvent(val event: InclusionState) : ZigbeeInclusionResult()
