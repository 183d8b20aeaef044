/*
 * Names the four quadrants, clockwise from top right.
 */
package com.dordavio.blueprint.rewrite.widgets

enum class Quadrant {
    TOP_RIGHT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT,
    TOP_LEFT
}
