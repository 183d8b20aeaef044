package com.dordavio.blueprint.util

/**
 * Implemented in child Fragments that wish to intercept OnBackPressed events.
 */
interface OnBackPressedListener {
    /**
     * Return true if the back press event was consumed, false if it should be passed to the next
     * Fragment.
     */
    fun onBackPressed(): Boolean
}
