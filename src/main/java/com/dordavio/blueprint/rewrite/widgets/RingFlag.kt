/*
 * Pairs each of four time-of-day labels with a fixed angle value.
 */
package com.dordavio.blueprint.rewrite.widgets

enum class RingFlag (val time: String, val angle: Float) {
    PM_3("3 PM", -45f),
    PM_6("6 PM", 0f),
    AM_6("6 AM", 180f),
    AM_9("9 AM", 225f)
}
