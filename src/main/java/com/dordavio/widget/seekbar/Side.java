/*
 * Names the four sides of a rectangular area: left, top, right and bottom.
 */
package com.dordavio.widget.seekbar;

public enum Side {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
}
