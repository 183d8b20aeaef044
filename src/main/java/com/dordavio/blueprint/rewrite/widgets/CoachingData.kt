/*
 * Holds an optional scale factor, null by default, together with an Int start and end pair.
 */
package com.dordavio.blueprint.rewrite.widgets

data class CoachingData(
    var scaleFactor: Float? = null,
    var startEnd: Pair<Int, Int>
)
