/*
 * Resolves theme color attributes to ARGB ints and rescales a color's alpha channel, and the alpha
 * overload chains the two.
 */
package com.dordavio.blueprint.commons.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Utility class for doing random things Theme and Color related.
 */
public class ThemeUtil {

    private static final int[] TEMP_ARRAY = new int[1];

    public static int getThemeAttrColor(
            final Context context,
            final TypedValue outTypedValue,
            final int colorAttributeId
    ) {
        int color = 0;

        // resolveRefs is true, so references are followed; an unresolved attribute leaves the
        // result at 0.
        if (context.getTheme().resolveAttribute(colorAttributeId, outTypedValue, true)) {
            if (outTypedValue.type >= TypedValue.TYPE_FIRST_INT
                    && outTypedValue.type <= TypedValue.TYPE_LAST_INT) {
                color = outTypedValue.data;
            } else if (outTypedValue.type == TypedValue.TYPE_STRING) {
                // A string-typed value is read as a color resource through its resourceId.
                color = ContextCompat.getColor(context, outTypedValue.resourceId);
            }
        }

        return color;
    }


    public static int getThemeAttrColor(
            final Context context,
            final TypedValue typedValue,
            final int colorAttributeId,
            final float colorAlpha
    ) {
        return getColor(
                getThemeAttrColor(
                        context,
                        typedValue,
                        colorAttributeId
                ),
                colorAlpha
        );
    }

    public static int getColor(final int color, final float alpha) {
        // Scales the existing alpha rather than replacing it: 0xFF at 0.3 gives round(76.5) = 77,
        // and an already translucent color ends fainter still.
        return ((Math.round(Color.alpha(color) * alpha)) << 24) | (color & 0x00FFFFFF);
    }
}
