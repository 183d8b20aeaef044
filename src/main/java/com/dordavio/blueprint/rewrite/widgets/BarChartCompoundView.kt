package com.dordavio.blueprint.rewrite.widgets

/**
 * The delay outlasts both durations, and going down takes half as long as going up.
 */
const val BARS_TRANSITION_ANIMATION_DELAY = 350L
const val BARS_TRANSITION_ANIMATION_DURATION_DOWN = 125L
const val BARS_TRANSITION_ANIMATION_DURATION_UP = 250L
const val GAS_AMR_SYNC_PREFIX = "Syncing "
const val estimatePrefix = "Estimate: "
const val overBudgetPrefix = "Over Budget: "
