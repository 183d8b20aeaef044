package com.dordavio.blueprint.widget.behavior

/**
 * Identifiers 1–7 map back to their states; any other value, including -1, becomes Collapsed.
 */
fun Int.toAnchorPointState(): AnchorPointState {
    return when (this) {
        1 -> AnchorPointState.Dragging
        2 -> AnchorPointState.Settling
        3 -> AnchorPointState.Anchor
        4 -> AnchorPointState.Expanded
        5 -> AnchorPointState.Collapsed
        6 -> AnchorPointState.Hidden
        7 -> AnchorPointState.ForceHidden
        else -> AnchorPointState.Collapsed
    }
}
