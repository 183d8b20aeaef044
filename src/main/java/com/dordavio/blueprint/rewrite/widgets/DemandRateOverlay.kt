/*
 * Holds a start and end index as one immutable value with value equality.
 */
package com.dordavio.blueprint.rewrite.widgets

data class DemandRateOverlay(val startingIndex: Int, val endingIndex: Int)
