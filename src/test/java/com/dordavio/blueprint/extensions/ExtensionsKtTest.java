/*
 * Pins down small number, date and list helpers with direct calls on fixed inputs. Each test
 * builds its own values, so no state is shared and the tests can run in any order.
 */
package com.dordavio.blueprint.extensions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordavio.blueprint.commons.usage.ReportType;
import com.dordavio.blueprint.commons.utils.DateUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The number, date and list helpers of the extensions package. */
public class ExtensionsKtTest {

    @Test
    public void zeroIsOneZeroDigit() {
        assertArrayEquals(new int[]{9, 0, 7}, ExtensionsKtKt.digits(907));
        // Zero yields a single 0 digit rather than an empty array, which is the case a loop that
        // stops at zero would miss.
        assertArrayEquals(new int[]{0}, ExtensionsKtKt.digits(0));
    }

    @Test
    public void wholeNumbersTakeAPrecision() {
        // A delta of 0.0 demands an exact match: the whole number 42 at one decimal place must
        // stay exactly 42.0.
        assertEquals(42.0, ExtensionsKtKt.withPrecision(42, 1), 0.0);
    }

    @Test
    public void hoursCountTheHourBoundariesCrossed() {
        DateTime from = new DateTime(2024, 3, 5, 10, 0, 45, DateTimeZone.UTC);
        // From 10:00:45 to 11:00:10 is only 59 min 25 s of elapsed time, yet the count is 1
        // because the 11:00 boundary is crossed.
        assertEquals(1, DateTimeExtensionsKtKt.countBetween(from, from.withTime(11, 0, 10, 0), ReportType.HOURLY));
    }

    @Test
    public void offsetDateIsHandedBack() {
        DateTime from = new DateTime(2024, 3, 5, 10, 0, DateTimeZone.getDefault());
        // Millis are compared, so the result need not be the same DateTime object; HOURLY with 2
        // must land exactly where plusHours(2) does.
        assertEquals(from.plusHours(2).getMillis(), Extensions.offsetDateBy(from, ReportType.HOURLY, 2).getMillis());
    }

    @Test
    public void clearEmptiesTheListItself() {
        List<String> names = new ArrayList<>(Arrays.asList("Lamp/Light", "Other Appliance"));
        ExtensionsKtKt.clear(names);
        assertTrue(names.isEmpty());
    }

    @Test
    public void addIfNotPresentAddsAnItemOnce() {
        List<String> names = new ArrayList<>();
        ExtensionsKtKt.addIfNotPresent(names, "Lamp/Light");
        ExtensionsKtKt.addIfNotPresent(names, "Lamp/Light");
        assertEquals(Arrays.asList("Lamp/Light"), names);
    }

    @Test
    public void yearMonthReadsEpochSeconds() {
        // The instant is built in the default zone, so mid-month stays in March on any machine;
        // dividing by 1000 turns millis into the seconds the formatter takes.
        long epochSeconds = new DateTime(2024, 3, 15, 12, 0, DateTimeZone.getDefault()).getMillis() / 1000;
        assertEquals("2024-03", DateUtil.getYearMonthFormat(epochSeconds));
    }
}
