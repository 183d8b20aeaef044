package com.dordavio.widget.energydial;

/**
 * update stores the value and line length and makes the view visible.
 */
public interface MagnifyingGlassListener {

    void update(float magGlassValue, float magGlassRadius);

    /**
     * Will show the magnifying glass.
     */
    void show();

    /**
     * Will hide the magnifying glass.
     */
    void hide();
}
