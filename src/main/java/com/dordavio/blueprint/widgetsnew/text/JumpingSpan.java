/*
 * Offsets where its text is drawn without changing the space that layout reserves for it. The
 * setters only store values, so the host view must be redrawn before a new offset shows.
 */
package com.dordavio.blueprint.widgetsnew.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * A span that draws its text shifted by a settable translation.
 */
public class JumpingSpan extends ReplacementSpan {
    private float translationX = 0;
    private float translationY = 0;

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt metricsInt) {
        // The width ignores the translation and metricsInt is left as is, so shifting never
        // changes the reserved size.
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom,
                     Paint paint) {
        // For example, x 40, y 100 and translationY -6 draw the text at (40, 94).
        canvas.drawText(text, start, end, x + translationX, y + translationY, paint);
    }

    public void setTranslationX(float value) {
        translationX = value;
    }

    public void setTranslationY(float value) {
        translationY = value;
    }
}
