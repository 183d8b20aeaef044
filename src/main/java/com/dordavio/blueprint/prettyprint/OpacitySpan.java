package com.dordavio.blueprint.prettyprint;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Custom subclass of {@link MetricAffectingSpan} for changing the opacity of a
 * {@link android.text.Spannable}
 *
 */

public class OpacitySpan extends MetricAffectingSpan {
    private int opacity;

    /**
     * Constructor
     *
     * @param newOpacity The opacity we want to apply
     */
    public OpacitySpan(int newOpacity) {
        opacity = newOpacity;
    }

    @Override public void updateDrawState(TextPaint ds) {
        applyOpacity(ds, opacity);

    }

    @Override public void updateMeasureState(TextPaint paint) {
        applyOpacity(paint, opacity);
    }

    /**
     * Paint alpha runs 0-255. It is applied in the measure pass too, though only drawing shows it.
     */
    private static void applyOpacity(Paint p, int o) {
        p.setAlpha(o);
    }
}
