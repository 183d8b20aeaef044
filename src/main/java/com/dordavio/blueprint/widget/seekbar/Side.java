/*
 * Lists the four sides of a rectangle: left, top, right and bottom.
 */
package com.dordavio.blueprint.widget.seekbar;

public enum Side {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
