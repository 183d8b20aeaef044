/*
 * Immutable UI state for inclusion, defaulting to Ready with no error.
 */
package com.dordavio.blueprint.setup.pages.zwave.view

import com.dordavio.blueprint.setup.pages.ha.models.InclusionState
import com.dordavio.blueprint.setup.pages.ha.models.Ready

data class ZWaveInclusionViewState(
    val event: InclusionState = Ready,
    val error: Throwable? = null,
    val missingS2: Boolean = false
)
