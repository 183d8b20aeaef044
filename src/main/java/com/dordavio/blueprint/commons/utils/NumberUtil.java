package com.dordavio.blueprint.commons.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

public class NumberUtil {

    private static final Random random = new Random();

    /**
     * Nearest multiple of 0.5: 71.3 gives 71.5, 71.2 gives 71.0.
     */
    public static double roundToHalf(double value) {
        return Math.round(value * 2) / 2.0;
    }

    /**
     * One decimal place, no grouping: 1.26 gives "1.3" (parseable back with Double.parseDouble).
     */
    public static String formatToSinglePrecision(double value) {
        return new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    public static String getCommaFormattedNumber(long value) {
        return NumberFormat.getIntegerInstance(Locale.US).format(value);
    }

    /**
     * Whole-number estimate with thousands separators when rounded, else two decimals.
     */
    public static String formatForEstimatedCost(double value, boolean round) {
        return round ? getCommaFormattedNumber(Math.round(value)) : new DecimalFormat("#,##0.00").format(value);
    }

    /**
     * Cents only where there are any: 3.0 gives "3", 3.5 gives "3.50".
     */
    public static String formatCurrencyWithOptionalCents(float value) {
        return value == Math.floor(value) ? getCommaFormattedNumber((long) value) : new DecimalFormat("#,##0.00").format(value);
    }

    /**
     * Demand as a whole number with thousands separators ("3,850"); the callers add the unit.
     */
    public static String formatForInstantDemand(double watts) {
        return getCommaFormattedNumber(Math.round(watts));
    }

    public static String formatForTargetSlider(float value) {
        return new DecimalFormat("#,##0.#").format(value);
    }

    /**
     * Count of digits: 1600000000 gives 10 (epoch seconds), 1600000000000 gives 13 (milliseconds).
     */
    public static int lengthOfNumber(long number) {
        return String.valueOf(Math.abs(number)).length();
    }

    public static double logn(double base, double value) {
        return Math.log(value) / Math.log(base);
    }

    public static double logn(double base, float value) {
        return logn(base, (double) value);
    }

    /**
     * Between min and max, both included.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static long randomLong(long min, long max) {
        return min + (long) (random.nextDouble() * (max - min + 1));
    }

    /**
     * Maps value from [inMin, inMax] onto [outMin, outMax].
     */
    public static double scale(double value, double inMin, double inMax, double outMin, double outMax) {
        if (inMax == inMin) return outMin;
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }

    /**
     * Watt-minutes to kilowatt-hours.
     */
    public static double convertWmToKwh(double wattMinutes) {
        return wattMinutes / 60000.0;
    }
}
