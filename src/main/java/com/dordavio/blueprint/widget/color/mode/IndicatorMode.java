package com.dordavio.blueprint.widget.color.mode;

/**
 * Acceptable modes to render channel values.
 */
public enum IndicatorMode {
    /**
     * DECIMAL is the default that ColorPickerView uses.
     */
    DECIMAL, HEX
}
