/*
 * Two-valued closed type naming an upward or downward slide direction.
 */
package com.dordavio.blueprint.widget.behavior

sealed class SlideDirection {
    object Upward : SlideDirection()
    object Downward : SlideDirection()
}
