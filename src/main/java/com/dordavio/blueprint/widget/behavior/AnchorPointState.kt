/*
 * Closed set of singleton states, each carrying a distinct integer identifier from 1 to 7 in
 * declaration order.
 */
package com.dordavio.blueprint.widget.behavior

sealed class AnchorPointState(
    val identifier: Int = -1
) {
    object Dragging : AnchorPointState(1)
    object Settling : AnchorPointState(2)
    object Anchor : AnchorPointState(3)
    object Expanded : AnchorPointState(4)
    object Collapsed : AnchorPointState(5)
    object Hidden : AnchorPointState(6)
    object ForceHidden : AnchorPointState(7)
}
