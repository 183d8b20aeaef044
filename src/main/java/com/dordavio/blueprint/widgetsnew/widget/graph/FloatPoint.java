package com.dordavio.blueprint.widgetsnew.widget.graph;

/**
 * A point of a graph, in pixels.
 */
public class FloatPoint {

    private final float x;
    private final float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
