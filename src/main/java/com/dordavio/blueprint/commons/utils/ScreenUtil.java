/*
 * Static helpers that read a Context's display configuration and derive device-class flags, a
 * reduced height:width ratio and a scaling divisor from it, alongside unit conversion, text
 * measurement, keyboard and toolbar helpers. The ratio path runs getDisplayRatio, which divides
 * the real pixel size by its greatest common divisor, into AspectRatio.byRatio. getRatioDivisor
 * then picks a factor from the matched ratio, the exact densityDpi bucket and, for some 16:9
 * cases, whether hasNavigationBar sees reserved space. No state is kept between calls, so every
 * query re-reads the current metrics.
 */
package com.dordavio.blueprint.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import com.dordavio.blueprint.commons.logger.Logger;

public class ScreenUtil {

    private static final String TAG = "ScreenUtil";
    private static final int DEFAULT_RATIO_DIVISOR = 1;

    /**
     * True when the screenLayout size bits are LARGE or above, so both large and xlarge layouts
     * count.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Each density check tests densityDpi for equality with one bucket, so a device at an unlisted
     * value such as 400 dpi matches none of them.
     */
    public static boolean isHighDensity(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        return density == DisplayMetrics.DENSITY_HIGH;
    }

    public static boolean isXHighDensity(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        return density == DisplayMetrics.DENSITY_XHIGH;
    }

    public static boolean isTVDensity(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        return density == DisplayMetrics.DENSITY_TV;
    }

    public static boolean isXXHighDensity(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        return density == DisplayMetrics.DENSITY_XXHIGH;
    }

    public static boolean is420Density(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        return density == DisplayMetrics.DENSITY_420;
    }

    public static boolean is560Density(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        return density == DisplayMetrics.DENSITY_560;
    }

    public static boolean is4kDensity(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        // Tests for the XXXHIGH bucket, 640 dpi.
        return density == DisplayMetrics.DENSITY_XXXHIGH;
    }

    /**
     * Each equals() operand calls getAspectRatio again and re-reads the display metrics. Because
     * the ratio is reduced, a 1200x1920 screen yields "8:5" and is caught by the first test.
     */
    public static boolean is16To10Ratio(Context context) {
        return (AspectRatio._8_5.equals(ScreenUtil.getAspectRatio(context))
                || AspectRatio._16_10.equals(ScreenUtil.getAspectRatio(context)));
    }

    public static boolean is16To9Ratio(Context context) {
        return AspectRatio._16_9.equals(ScreenUtil.getAspectRatio(context));
    }

    /**
     * A 1080x2160 screen reduces to "2:1" and a 1440x2960 screen to "37:18", and both are accepted
     * here.
     */
    public static boolean is18To9Ratio(Context context) {
        return (AspectRatio._18_9.equals(ScreenUtil.getAspectRatio(context))
                || AspectRatio._37_18.equals(ScreenUtil.getAspectRatio(context))
                || AspectRatio._2_1.equals(ScreenUtil.getAspectRatio(context)));
    }

    /**
     * Euclid's algorithm on floats, which stays exact for whole pixel counts: gcd(1080, 1920)
     * steps through (1920, 1080), (1080, 840), (840, 240), (240, 120), (120, 0) and returns 120.
     */
    private static float gcd(float first, float second) {
        return (second != 0) ? gcd(second, first%second) : first;
    }

    public static String getDisplayRatio(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics gives the full panel size including system bars, so the ratio does not
        // change when a navigation bar is shown.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        float height = metrics.heightPixels;
        float width = metrics.widthPixels;
        float gcd = gcd(width, height);
        String heightPart = String.valueOf((int)Math.abs(height / gcd));
        String widthPart = String.valueOf((int)Math.abs(width / gcd));
        // Height comes first. A portrait 1080x1920 panel gives "16:9" because 1920/120 = 16 and
        // 1080/120 = 9, while the same panel in landscape gives "9:16", which no AspectRatio value
        // lists.
        return heightPart.concat(":").concat(widthPart);
    }

    /**
     * Returns null when the reduced ratio string matches no enum value.
     */
    public static AspectRatio getAspectRatio(Context context) {
        return AspectRatio.byRatio(getDisplayRatio(context));
    }

    /**
     * Returns DEFAULT_RATIO_DIVISOR (1) when the ratio is unrecognised; otherwise the first
     * density test that matches in the ratio's branch picks the factor. For example, a 16:9 screen
     * at 420 dpi gets 0.805 with a navigation bar and 0.89 without one.
     */
    public static double getRatioDivisor(Activity context) {
        String displayFormula = getDisplayRatio(context);
        AspectRatio mAspect = AspectRatio.byRatio(displayFormula);
        double divisor = DEFAULT_RATIO_DIVISOR;
        if (mAspect != null) {
            switch(mAspect) {
                // The density tests are exclusive equality checks, so any density not listed, such
                // as MEDIUM, falls into the final else of this branch.
                case _16_9:
                    if(is560Density(context)) {
                        // The Activity's own WindowManager is passed, so the bar check uses that
                        // window's default display.
                        if(hasNavigationBar(context.getWindowManager())) {
                            divisor = 0.82;
                        } else {
                            divisor = 0.92;
                        }
                    }
                    else if(isXXHighDensity(context)) {
                        divisor = 0.78;
                    }
                    else if (isHighDensity(context)) {
                        divisor = 0.9;
                    }
                    else if (is420Density(context)) {
                        if(hasNavigationBar(context.getWindowManager())) {
                            divisor = 0.805;
                        } else {
                            divisor = 0.89;
                        }
                    }
                    else {
                        if(hasNavigationBar(context.getWindowManager())) {
                            divisor = 0.785;
                        } else {
                            divisor = 0.920;
                        }
                    }
                    break;
                // 16:10 and 8:5 share a branch in which only XHIGH density gets the higher factor.
                case _16_10:
                case _8_5:
                    if (isXHighDensity(context)) {
                        divisor = 0.850;
                    } else {
                        divisor = 0.815;
                    }
                    break;
                case _5_3:
                    if (isXHighDensity(context)) {
                        divisor = 0.77;
                    } else if (isHighDensity(context)) {
                        divisor = 0.97;
                    } else {
                        divisor = 0.9;
                    }
                    break;
                case _4_3:
                    divisor = 0.85;
                    break;
                // The three 2:1-family ratios share one table, checked from the densest bucket
                // down to XHIGH before the 0.84 fallback.
                case _18_9:
                case _37_18:
                case _2_1:
                    if(is4kDensity(context)) {
                        divisor = 0.81;
                    }
                    else if(is560Density(context)) {
                        divisor = 0.838;
                    }
                    else if(isXXHighDensity(context)) {
                        divisor = 0.825;
                    }
                    else if (is420Density(context)) {
                        divisor = 0.845;
                    }
                    else if(isXHighDensity(context)) {
                        divisor  = 0.82;
                    }
                    else {
                        divisor = 0.84;
                    }
                    break;
                default:
                    new Logger.Builder()
                            .logFor(Logger.Filter.DIAL)
                            .setTag(TAG)
                            .setLogLevel(Log.DEBUG)
                            .log("getRatioDivisor() : unsupported divisor: "
                                    + displayFormula);
                    break;
            }
        } else {
            // A null ratio leaves divisor at 1 and only logs the raw ratio string at DEBUG level.
            new Logger.Builder()
                    .logFor(Logger.Filter.DIAL)
                    .setTag(TAG)
                    .setLogLevel(Log.DEBUG)
                    .log("getRatioDivisor() : unsupported divisor: "
                            + displayFormula);
        }

        return divisor;
    }

    /**
     * Maps the ratio strings produced by getDisplayRatio to constants; matching compares text, not
     * numeric value.
     */
    public enum AspectRatio {

        _16_9       ("16:9"),
        _16_10      ("16:10"),
        _8_5        ("8:5"),
        _5_3        ("5:3"),
        _4_3        ("4:3"),
        _18_9       ("18:9"),
        _37_18      ("37:18"),
        _2_1        ("2:1");
        private String mAspectRatio;

        AspectRatio(String aspect) {
            mAspectRatio = aspect;
        }

        public String getRatio() {
            return mAspectRatio;
        }

        /**
         * Linear, case-insensitive scan that returns null for no match, including a null argument,
         * since equalsIgnoreCase returns false for null.
         */
        public static AspectRatio byRatio(String ratio) {
            for (AspectRatio aspect : values()) {
                if(aspect.getRatio().equalsIgnoreCase(ratio))
                    return aspect;
            }
            return null;
        }

    }

    /**
     * Scales by the display density and rounds, so at density 3.0, 10dp becomes 30px.
     */
    public static int getPixelsFromDP(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Divides by xdpi / 160 rather than by the density factor, so the result follows the physical
     * horizontal dpi: with xdpi 480, 960 pixels give 320.
     */
    public static int getDPfromPixels(int pixels, Context context) {
        return Math.round(pixels / (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * SP scaling applies the user's font scale on top of density before rounding.
     */
    public static int getPixelsFromSP(int sp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Measured from the tight glyph bounds of this exact text, not from the font's ascent and
     * descent, so text without tall or descending letters reports a smaller height.
     */
    public static float getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.bottom - rect.top;
    }

    public static float getTextWidth(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.right - rect.left;
    }

    public static float getHalfTextHeight(String text, Paint paint) {
        return getTextHeight(text, paint) / 2;
    }

    /**
     * angle is in degrees from the positive x axis. Radius 10, angle 90 and center (0,0) give
     * about (0, 10), which lies below the center in view coordinates where y grows downward.
     */
    public static PointF findPointOnCircle(float radius, float angle, PointF center) {
        float x = center.x + (float) (radius * Math.cos((angle * Math.PI) / 180));
        float y = center.y + (float) (radius * Math.sin((angle * Math.PI) / 180));

        return new PointF(x, y);
    }

    public static int getScreenHeight(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Derives the height from the configured width: screenWidthDp times density gives the
        // width in pixels, which is then scaled by heightPixels / widthPixels. 360dp at density 3
        // with metrics of 1080x2160 gives 2160, and adding 0.5 before the cast rounds to nearest.
        int screenHeight = (int) (((double) configuration.screenWidthDp * metrics.density * metrics.heightPixels / metrics.widthPixels) + 0.5);
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // 360dp at density 3.0 gives 1080; the +0.5 makes the cast round instead of truncate.
        int screenWidth = (int) (((double) configuration.screenWidthDp * metrics.density) + 0.5);
        return screenWidth;
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests a plain hide, and the view's window token selects the window whose input
        // is closed.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput acts on the view that has input focus.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    public static void setOverflowButtonColor(final Toolbar toolbar, final int color) {
        final Drawable drawable = toolbar.getOverflowIcon();
        // A toolbar with no overflow icon is left unchanged.
        if (drawable != null) {
            GraphicsUtil.tintDrawable(drawable, color);
            // The tinted drawable is set back so the toolbar re-applies it.
            toolbar.setOverflowIcon(drawable);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, which leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean isRtlLanguage(Context context) {
        return (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    public static boolean hasNavigationBar(WindowManager windowManager){
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // True when the real display is larger in either dimension than getMetrics reports.
        // getMetrics leaves out system decoration such as a navigation bar, so any gap counts as
        // reserved space.
        return (realWidth > displayWidth)
                || (realHeight > displayHeight);

    }

    public static int getColorWithAlpha(int color, int alpha) {
        // Multiplication binds tighter than the shift, so alpha 1 gives 255 << 24 (opaque) and
        // alpha 0 gives transparent, while the low 24 bits keep color's RGB.
        return alpha * 255 << 24 | color & 0x00FFFFFF;
    }

    /**
     * Converts an angle in radians to a minute of the day, where an angle of 0 maps to noon
     * and increasing angles go back in time.
     */
    public static int getMinuteForAngle(double angle) {
        // Negative angles are moved up by one full turn, so -π/2 is handled as 3π/2.
        if (angle < 0)
            angle = (float) (2 * Math.PI) + angle;
        // minutes per radian, at float precision
        double timeInMinutes = 24 * 60 - angle * (float) (24 * 60 / (2 * Math.PI));
        // Twelve hours are added so angle 0 lands on noon: 1440 - 0 + 720 = 2160 wraps to 720.
        // Angle π/2 gives 1440 - 360 + 720 = 1800, which wraps to 360 (6:00). The cast truncates,
        // and the loops keep the result in 0..1439.
        int minutes = (int) timeInMinutes + 60 * 12;
        while (minutes < 0) minutes += 1440;
        while (minutes >= 1440) minutes -= 1440;

        return minutes;
    }

}
