package com.dordavio.blueprint.prettyprint;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Custom subclass of {@link MetricAffectingSpan} for applying {@link Typeface} to a
 * {@link android.text.Spannable}
 *
 */

public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    /**
     * Constructor
     *
     * @param typeface The typeface we want to apply
     */
    public CustomTypefaceSpan(Typeface typeface) {
        this.mTypeface = typeface;
    }

    @Override public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, mTypeface);

    }

    @Override public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, mTypeface);
    }

    /**
     * Shared by the draw and measure passes, so the glyph widths used for layout match the ones
     * drawn; setting only one would misplace the text.
     */
    private static void applyTypeface(Paint p, Typeface tf) {
        p.setTypeface(tf);
    }

}
