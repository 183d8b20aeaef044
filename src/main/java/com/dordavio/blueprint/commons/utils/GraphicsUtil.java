/*
 * Bitmap and drawable helpers for the UI: tinting, rendering any drawable into a bitmap, resizing,
 * a cheap scale-based blur, and colour and icon lookups for weather display. getWeatherIcon chains
 * several of them: it resolves a drawable resource by name, renders it through getBitmapFromVector
 * and drawableToBitmap, and resizes the result with scaleBitmap. The temperature colour is found
 * by linear blending between fixed stops.
 */
package com.dordavio.blueprint.commons.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

public class GraphicsUtil {

    // Temperatures (Fahrenheit) and their colours, coldest first; between two, the colour is blended.
    private static final int[] TEMPERATURES = {20, 50, 70, 90};
    /**
     * Parallel to TEMPERATURES, index for index; getColorForTemperature relies on both arrays
     * having the same length and on TEMPERATURES rising.
     */
    private static final int[] TEMPERATURE_COLORS = {0xFF2F6FDE, 0xFF2FB5DE, 0xFFF5B700, 0xFFE0402B};

    /**
     * Tints drawable in place (mutated first, so other users of the same resource keep their colour).
     */
    public static Drawable tintDrawable(Drawable drawable, @ColorInt int color) {
        if (drawable == null) return null;
        Drawable tinted = drawable.mutate();
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    public static void tintViewBackground(View view, @ColorInt int color) {
        if (view != null && view.getBackground() != null) {
            // DrawableCompat.wrap may return a different drawable, so the tinted result is set
            // back as the background instead of tinting the old one.
            view.setBackground(tintDrawable(DrawableCompat.wrap(view.getBackground()), color));
        }
    }

    public static Drawable getDrawableForLayer(LayerDrawable drawable, @IdRes int layerId) {
        return drawable.findDrawableByLayerId(layerId);
    }

    /**
     * Draws a drawable (vector or other) at its own size into a new bitmap; 1x1 when it has none.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap drawable's own bitmap is handed back as it is, without drawing into a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size, such as plain colours, report -1; the floor of 1 keeps
        // createBitmap from rejecting the dimensions.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, otherwise the drawable paints into an empty rectangle.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmapFromVector(Context context, @DrawableRes int drawableId) {
        return drawableToBitmap(AppCompatResources.getDrawable(context, drawableId));
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
    }

    /**
     * A softened copy of bitmap: shrunk by the radius and scaled back, which averages neighbouring pixels.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null || radius <= 0) return bitmap;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Example: 400x200 with radius 4 shrinks to 100x50 and is filtered back up to 400x200; the
        // floor of 1 covers a radius larger than a side.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / radius), Math.max(1, height / radius), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }

    @ColorInt
    public static int getColorForTemperature(Context context, int temperature) {
        // Example: 60 falls in the 50 to 70 stop, so the ratio is (60-50)/20 = 0.5, giving the
        // halfway blend of the second and third colours; 20 or colder gives the first colour,
        // above 90 the last.
        if (temperature <= TEMPERATURES[0]) return TEMPERATURE_COLORS[0];
        for (int i = 1; i < TEMPERATURES.length; i++) {
            if (temperature <= TEMPERATURES[i]) {
                float ratio = (temperature - TEMPERATURES[i - 1]) / (float) (TEMPERATURES[i] - TEMPERATURES[i - 1]);
                return ColorUtils.blendARGB(TEMPERATURE_COLORS[i - 1], TEMPERATURE_COLORS[i], ratio);
            }
        }
        return TEMPERATURE_COLORS[TEMPERATURE_COLORS.length - 1];
    }

    /**
     * The drawable named prefix + iconName ("-" read as "_"), drawn at scale; null when there is none.
     */
    public static Bitmap getWeatherIcon(Context context, String prefix, String iconName, float scale) {
        if (iconName == null) return null;
        // Example: prefix "ic_" with "Partly-Cloudy" gives the resource name "ic_partly_cloudy".
        String name = prefix + iconName.toLowerCase().replace('-', '_');
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
        if (id == 0) return null;
        Bitmap bitmap = getBitmapFromVector(context, id);
        return scale == 1.0f ? bitmap : scaleBitmap(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
    }
}
