/*
 * Recolors a SwitchCompat's thumb and track per state by replacing each drawable with a
 * TintDrawableWrapper that carries a ColorStateList. Each update method takes the switch's current
 * drawable, builds a three-entry list (disabled, checked, all other states) and passes both to
 * getColorTintedDrawable. That method unwraps an earlier DrawableWrapper, wraps the base drawable
 * and copies over its state. From then on the wrapper picks a color from the list on every
 * setState and applies it as a PorterDuff color filter.
 */
package com.dordavio.blueprint.commons.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.appcompat.widget.SwitchCompat;

import com.dordavio.blueprint.R;

public class SwitchCompatUtil {

    public static void updateThumbColor(final SwitchCompat switchCompat, final int activeColor) {
        Context context = switchCompat.getContext();
        TypedValue typedValue = new TypedValue();

        // MULTIPLY multiplies the tint with the thumb's own pixels, so the thumb's shading stays
        // visible under the color.
        switchCompat.setThumbDrawable(
                getColorTintedDrawable(
                        switchCompat.getThumbDrawable(),
                        getSwitchThumbColorStateList(context, activeColor, typedValue),
                        PorterDuff.Mode.MULTIPLY
                )
        );
    }

    public static void updateTrackColor(final SwitchCompat switchCompat, final int activeColor) {
        Context context = switchCompat.getContext();
        TypedValue typedValue = new TypedValue();

        // SRC_IN keeps the track's alpha shape and replaces its color with the tint.
        switchCompat.setTrackDrawable(
                getColorTintedDrawable(
                        switchCompat.getTrackDrawable(),
                        getSwitchTrackColorStateList(context, activeColor, typedValue),
                        PorterDuff.Mode.SRC_IN
                )
        );
    }

    /**
     * opacity must hold at least three alpha factors in the order disabled, on, off; a shorter
     * array throws ArrayIndexOutOfBoundsException while the list is built.
     */
    public static void updateTrackColor(
            final SwitchCompat switchCompat,
            final int activeColor,
            final float[] opacity
    ) {

        Context context = switchCompat.getContext();
        TypedValue typedValue = new TypedValue();

        switchCompat.setTrackDrawable(
                getColorTintedDrawable(
                        switchCompat.getTrackDrawable(),
                        getSwitchTrackColorStateList(context, activeColor, typedValue, opacity),
                        PorterDuff.Mode.SRC_IN
                )
        );
    }

    private static Drawable getColorTintedDrawable(
            final Drawable drawable,
            final ColorStateList colorStateList,
            final PorterDuff.Mode tintMode) {

        // The state is read before wrapping so the new wrapper can start from the switch's current
        // checked and enabled state.
        int[] currentState = drawable.isStateful() ? drawable.getState() : null;

        Drawable baseDrawable;
        // Because one level is unwrapped, calling an update method again replaces an earlier
        // TintDrawableWrapper instead of stacking a second filter on it.
        if (drawable instanceof DrawableWrapper) {
            baseDrawable =
                    ((DrawableWrapper) drawable).getWrappedDrawable();
        } else {
            baseDrawable = drawable;
        }

        Drawable tintWrapper = new TintDrawableWrapper(baseDrawable, colorStateList, tintMode);

        // Setting the state runs updateTint, which applies the first filter; a drawable that was
        // not stateful gets no filter until a later setState call.
        if (currentState != null) {
            tintWrapper.setState(currentState);
        }

        return tintWrapper;
    }

    private static ColorStateList getSwitchThumbColorStateList(
            final Context context,
            final int activeColor,
            final TypedValue typedValue
    ) {
        // ColorStateList takes the first matching entry, so the disabled color wins even for a
        // checked switch, and the empty set matches every remaining state.
        return new ColorStateList(
                new int[][] {
                        {-android.R.attr.state_enabled}, // Disabled
                        {android.R.attr.state_checked}, // On
                        {} // Off
                },
                new int[] {
                        // Disabled
                        ThemeUtil.getColor(Color.parseColor("#ffbdbdbd"), 1.0f),
                        // On
                        activeColor,
                        // Off
                        ThemeUtil.getThemeAttrColor(
                                context,
                                typedValue,
                                R.attr.colorSwitchThumbNormal
                        ),
                }
        );
    }

    private static ColorStateList getSwitchTrackColorStateList(
            final Context context,
            final int activeColor,
            final TypedValue typedValue) {
        // Default alphas are 10% for disabled and 30% for both on and off.
        return getSwitchTrackColorStateList(
                context,
                activeColor,
                typedValue,
                new float[] {0.1f, 0.3f, 0.3f} // Disabled, On, Off
        );
    }

    private static ColorStateList getSwitchTrackColorStateList(
            final Context context,
            final int activeColor,
            final TypedValue typedValue,
            final float[] opacity) {
        // The disabled track resolves the theme's colorForeground at opacity[0], while on and off
        // scale activeColor and a fixed color by their own factors.
        return new ColorStateList(
                new int[][] {
                        {-android.R.attr.state_enabled}, // Disabled
                        {android.R.attr.state_checked}, // On
                        {}, // Off
                },
                new int[] {
                        // Disabled
                        ThemeUtil.getThemeAttrColor(
                                context,
                                typedValue,
                                android.R.attr.colorForeground,
                                opacity[0]
                        ),
                        // On
                        ThemeUtil.getColor(activeColor, opacity[1]),
                        // Off
                        ThemeUtil.getColor(Color.parseColor("#ffbdbdbd"), opacity[2])
                }
        );
    }

    /**
     * Wraps a drawable and applies a color filter taken from a tint list for the current state.
     */
    private static class TintDrawableWrapper extends DrawableWrapper {

        /**
         * Colors indexed by drawable state; when null, updateTint never applies a filter.
         */
        private final ColorStateList mTintStateList;
        private final PorterDuff.Mode mTintMode;
        /**
         * Last applied color, starting at 0 (Color.TRANSPARENT). It is the fallback for
         * getColorForState and lets updateTint skip unchanged colors.
         */
        private int mCurrentColor;

        public TintDrawableWrapper(Drawable drawable, ColorStateList tint) {
            // Defaults the blend mode to SRC_IN.
            this(drawable, tint, PorterDuff.Mode.SRC_IN);
        }

        public TintDrawableWrapper(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
            super(drawable);
            mTintStateList = tint;
            mTintMode = tintMode;
        }

        /**
         * Reporting stateful whenever the tint list varies makes the view forward state changes
         * here, even when the wrapped drawable has no states of its own.
         */
        @Override
        public boolean isStateful() {
            // Defer to tint state list AND wrapped drawable, since tint can be
            // fixed
            return (mTintStateList != null && mTintStateList.isStateful())
                    || super.isStateful();
        }

        @Override
        public boolean setState(final int[] stateSet) {
            final boolean changed = super.setState(stateSet);
            // updateTint comes first so the || cannot skip it; the result is true if either the
            // wrapped drawable or the tint changed, which prompts a redraw.
            final boolean handled = updateTint(stateSet) || changed;
            return handled;
        }

        /**
         * Returns true only when the resolved color differs from mCurrentColor; a transparent
         * result clears the filter instead of filtering with a fully transparent color.
         */
        private boolean updateTint(int[] state) {
            if (mTintStateList != null) {
                final int newColor = mTintStateList.getColorForState(
                        state, mCurrentColor);
                if (newColor != mCurrentColor) {
                    if (newColor != Color.TRANSPARENT) {
                        setColorFilter(newColor, mTintMode);
                    } else {
                        clearColorFilter();
                    }
                    mCurrentColor = newColor;
                    return true;
                }
            }
            return false;
        }

    }

}
