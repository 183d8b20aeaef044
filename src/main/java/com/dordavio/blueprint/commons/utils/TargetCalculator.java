package com.dordavio.blueprint.commons.utils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class TargetCalculator {

    private static final double DAYS_PER_MONTH = 30.0;

    // 30 days / 7 days per week = 4.2857142857
    private static final double WEEKS_PER_MONTH = DAYS_PER_MONTH / 7;

    // Description: Calculate weekly target
    // Input: monthly target (kwh,BTU or gpm)
    // Output: weekly target (kwh,BTU or gpm)
    public static Double calculateWeeklyTarget(Double monthlyTarget) {
        // Null, zero or negative targets give null. Example: 300 per month gives 300 / 4.2857 = 70
        // per week.
        if (monthlyTarget == null || monthlyTarget <= 0d) {
            return null;
        }

        return (monthlyTarget / WEEKS_PER_MONTH);
    }

    // Description: Calculate daily target
    // Input: monthly target (kwh,BTU or gpm)
    // Output: daily target (kwh,BTU or gpm)
    public static Double calculateDailyTarget(Double monthlyTarget) {
        // The negated test also returns null for NaN. Example: 300 per month gives 10 per day.
        if (monthlyTarget == null || !(monthlyTarget > 0d)) {
            return null;
        }

        return monthlyTarget / DAYS_PER_MONTH;
    }

    // Description: Calculate day over target
    // Input: dailyUsageList, billPeriodTarget, monthStart, monthEnd
    // Output: index of the first day on which cumulative usage>=billPeriodTarget,
    // otherwise the number of days in the period
    public static int calculateDayOverTarget(List<Double> dailyUsageList,
                                             Double billPeriodTarget, DateTime monthStart, DateTime monthEnd) {
        // Whole days, truncated. The loop returns a zero-based day index and counts null entries
        // as 0. Example: usage [4, 5, 3] with target 9 returns 1. billPeriodTarget must be
        // non-null when the list has entries, since the comparison unboxes it.
        int numberOfDays = (int) new Duration(monthStart, monthEnd).getStandardDays();
        if (dailyUsageList != null) {
            double cumulativeUsage = 0;
            for (int i = 0; i < dailyUsageList.size(); i++) {
                cumulativeUsage += dailyUsageList.get(i) == null ? 0 : dailyUsageList.get(i);
                if (cumulativeUsage >= billPeriodTarget) {
                    return i;
                }
            }
        }
        return numberOfDays;
    }

    // Description: Calculate projection
    // Input: dailyUsageList, monthStart, monthEnd
    // Output: projected monthly usage
    public static double calculateProjection(List<Double> dailyUsageList,
                                             DateTime monthStart, DateTime monthEnd) {
        if (dailyUsageList != null) {
            double cumulativeUsage = 0;
            for (int i = 0; i < dailyUsageList.size(); i++) {
                Double usage = dailyUsageList.get(i);
                if (usage != null) {
                    cumulativeUsage += usage;
                }
            }

            return calculateProjection(cumulativeUsage, monthStart, monthEnd);
        }

        return 0.0;
    }

    /**
     * Linear extrapolation: 100 after 10 days of a 30-day period projects 300. At monthStart the
     * elapsed time is 0 and the double division gives Infinity, or NaN when total is 0.
     */
    public static double calculateProjection(double total,
                                             DateTime monthStart, DateTime monthEnd) {
        DateTime currentTime = DateUtil.getCurrentTime();
        Duration durationMonth = new Duration(monthStart, monthEnd);
        Duration numberOfDays = new Duration(monthStart, currentTime);

        return (total * durationMonth.getMillis() / numberOfDays.getMillis());
    }
}
