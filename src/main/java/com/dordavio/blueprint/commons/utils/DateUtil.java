/*
 * Static date and time helpers built on Joda-Time that classify instants (today, this week, this
 * month, same hour), find day, week and year boundaries, count report buckets and format dates and
 * durations for display and for APIs. Almost every method reads Joda's process-wide default zone
 * through getCurrentTimeZone, so a call to setDefaultTimeZone changes the results of later calls
 * everywhere. Weeks run Sunday to Saturday; getWeekStart and getWeekEnd define them, and
 * isCurrentWeek, isLastWeek and isSameWeek build on them. Some long parameters are epoch seconds
 * (getWeekStart(long), getYearFromEpoch, getYearMonthFormat(long)) while the rest are epoch
 * milliseconds. The display methods take an Android Context for string resources and the user's
 * 12/24-hour preference.
 */
package com.dordavio.blueprint.commons.utils;

import android.content.Context;

import androidx.core.util.Pair;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.usage.ReportType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.YearMonth;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateUtil {
    /**
     * Raw pattern string rather than a formatter, left for callers to build their own parser or
     * formatter.
     */
    public static final String BACKEND_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Joda formatters are immutable, so each one here is built once and shared statically.
     */
    private static final DateTimeFormatter USAGE_DATE_FORMATTER = DateTimeFormat.forPattern("MMMM dd, yyyy");
    private static final DateTimeFormatter API_FORMATTER = DateTimeFormat.forPattern("MM/dd/yyyy");
    private static final DateTimeFormatter WEATHER_API_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MONTHLY_USAGE_DATE_FORMATTER = DateTimeFormat.forPattern("YYYY-MM");
    public static final DateTimeFormatter TIME_FORMATTER_24_HOUR = DateTimeFormat.forPattern("HHmm");
    public static final DateTimeFormatter TIME_FORMATTER_12_HOUR = DateTimeFormat.forPattern("h:mm");
    public static final DateTimeFormatter TIME_FORMATTER_12_HOUR_SUFFIX = DateTimeFormat.forPattern("h:mm a");
    public static final DateTimeFormatter HISTORICAL_DATA_LOG_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd h:mma");

    /**
     * Only days 20 and up are reduced to their last digit, so 11, 12 and 13 fall to the default
     * "th" while 21 gives "st", 22 "nd", 23 "rd" and 30 (reduced to 0) "th".
     */
    public static String getLastDigitSufix(int day) {
        if (day >= 20) {
            day = day % 10;
        }

        switch (day) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static String getLastDigitSufix(DateTime day) {
        return getLastDigitSufix(day.getDayOfMonth());
    }

    /**
     * A null date returns false rather than throwing.
     */
    public static boolean isToday(DateTime date) {
        if (date == null)
            return false;
        DateTime todayStart = new DateTime(getCurrentTimeZone()).withTimeAtStartOfDay();
        DateTime tomorrowStart = new DateTime(getCurrentTimeZone()).plusDays(1).withTimeAtStartOfDay();
        // True from today's midnight inclusive up to tomorrow's midnight exclusive, so tomorrow's
        // midnight itself is not today.
        return (todayStart.getMillis() == date.getMillis())
                || (tomorrowStart.isAfter(date.getMillis()) && todayStart.isBefore(date.getMillis()));
    }

    public static boolean isToday(long date) {
        return isToday(new DateTime(date, getCurrentTimeZone()));
    }

    /**
     * Same half-open window as isToday, shifted one day; unlike isToday there is no null check.
     */
    public static boolean isTomorrow(DateTime date) {
        DateTime tomorrowStart = new DateTime(getCurrentTimeZone()).plusDays(1).withTimeAtStartOfDay();
        DateTime tomorrowEnd = new DateTime(getCurrentTimeZone()).plusDays(2).withTimeAtStartOfDay();
        return (tomorrowStart.getMillis() == date.getMillis())
                || (tomorrowEnd.isAfter(date.getMillis()) && tomorrowStart.isBefore(date.getMillis()));
    }

    public static boolean isTomorrow(long date) {
        return isTomorrow(new DateTime(date, getCurrentTimeZone()));
    }

    /**
     * Anything before today's midnight counts as historical, so an earlier time today does not.
     */
    public static boolean isHistorical(DateTime date) {
        DateTime today = new DateTime(getCurrentTimeZone()).withTimeAtStartOfDay();
        return today.isAfter(date.getMillis());
    }

    public static boolean isFuture(DateTime date) {
        return getCurrentTime().isBefore(date.getMillis());
    }

    public static boolean isFuture(long date) {
        return getCurrentTime().isBefore(date);
    }

    public static boolean isYesterday(DateTime date) {
        DateTime todayStart = new DateTime(getCurrentTimeZone()).withTimeAtStartOfDay();
        DateTime yesterdayStart = new DateTime(getCurrentTimeZone()).minusDays(1).withTimeAtStartOfDay();
        // Window runs from yesterday's midnight inclusive to today's midnight exclusive.
        return yesterdayStart.isEqual(date.getMillis())
                || (yesterdayStart.isBefore(date.getMillis()) && todayStart.isAfter(date.getMillis()));
    }

    public static boolean isCurrentYear(DateTime date) {
        // The Calendar minimum for DAY_OF_YEAR is 1, so this moves to 1 January of the current
        // year in the default zone; the window then runs to the next 1 January, exclusive.
        DateTime currentYearStart = DateTime.now(getCurrentTimeZone()).withDayOfYear(Calendar.getInstance(Locale.US).getMinimum(Calendar.DAY_OF_YEAR)).withTimeAtStartOfDay();
        DateTime currentYearEnd = currentYearStart.plusYears(1);
        return (currentYearStart.isEqual(date.getMillis()) || currentYearStart.isBefore(date.getMillis()))
                && currentYearEnd.isAfter(date.getMillis());
    }

    public static boolean isCurrentYear(long date) {
        return isCurrentYear(new DateTime(date, getCurrentTimeZone()));
    }

    public static boolean isCurrentWeek(long date) {
        // new DateTime(long) uses the Joda default zone, the same zone getCurrentTimeZone returns.
        return isCurrentWeek(new DateTime(date));
    }

    public static boolean isCurrentWeek(DateTime date) {
        DateTime currentDate = getCurrentTime();
        DateTime currentWeekStart = getWeekStart(currentDate);
        DateTime currentWeekEnd = getWeekEnd(currentDate);
        return (currentWeekStart.isEqual(date.getMillis()) || currentWeekStart.isBefore(date.getMillis()))
                && currentWeekEnd.isAfter(date.getMillis());
    }

    public static boolean isCurrentMonth(long date) {
        return isCurrentMonth(new DateTime(date));
    }

    public static boolean isCurrentMonth(DateTime date) {
        DateTime currentDate = getCurrentTime();
        DateTime currentMonthStart = currentDate.withDayOfMonth(1).withTimeAtStartOfDay();
        // Upper bound is the last millisecond of the month, and isAfter below is strict.
        DateTime currentMonthEnd = currentDate.withDayOfMonth(currentDate.dayOfMonth().getMaximumValue())
                .withTime(23, 59, 59, 999);
        return (currentMonthStart.isEqual(date.getMillis()) || currentMonthStart.isBefore(date.getMillis()))
                && currentMonthEnd.isAfter(date.getMillis());
    }

    public static boolean isLastWeek(DateTime date) {
        DateTime currentDate = getCurrentTime();
        DateTime currentWeekStart = getWeekStart(currentDate);
        DateTime lastWeekStart = getWeekStart(currentDate.minusWeeks(1));
        return lastWeekStart.isEqual(date.getMillis())
                || (lastWeekStart.isBefore(date.getMillis()) && currentWeekStart.isAfter(date.getMillis()));
    }

    public static boolean isWithinPastSevenDays(DateTime date) {
        // Tomorrow's midnight minus seven days gives seven calendar days including today: on the
        // 10th the window is from the 4th at 00:00 up to the 11th at 00:00.
        DateTime endOfToday = getCurrentTime().plusDays(1).withTimeAtStartOfDay();
        DateTime beginningOfWeek = endOfToday.minusDays(7).withTimeAtStartOfDay();
        return (beginningOfWeek.isEqual(date.getMillis()) || beginningOfWeek.isBefore(date))
                && endOfToday.isAfter(date);
    }

    public static boolean isDayAfter(DateTime dateTime1, DateTime dateTime2) {
        // Both values are moved to midnight before counting, and the DAILY count is whole days
        // plus one, so consecutive days give 2 (true) and the same day gives 1 (false); dateTime2
        // must be the later date for a positive count.
        int daysBetween = getCountBetweenEpochs(dateTime1.withTimeAtStartOfDay().getMillis(), dateTime2.withTimeAtStartOfDay().getMillis(), ReportType.DAILY);
        return daysBetween > 1;
    }

    public static boolean isCurrentHour(DateTime dateTime) {
        return isSameHour(dateTime, getCurrentTime());
    }

    public static boolean isCurrentHour(long millis) {
        return isCurrentHour(new DateTime(millis));
    }

    /**
     * Sole source of "now" for the relative checks, always in the current default zone.
     */
    public static DateTime getCurrentTime() {
        return DateTime.now(getCurrentTimeZone());
    }

    public static String getHumanReadableDateString(DateTime time) {
        return time.toString(USAGE_DATE_FORMATTER);
    }

    public static String getYearMonth(DateTime time) {
        YearMonth ym = new YearMonth(time.getYear(), time.getMonthOfYear());
        // Renders the full month name followed by the four-digit year, separated by a space.
        return ym.toString("MMMMM") + " " + ym.toString("yyyy");
    }

    public static DateTime toDateTime(long millis, DateTimeZone offset) {
        return new DateTime(millis, offset);
    }

    public static DateTime toDateTime(long millis) {
        return new DateTime(millis, getCurrentTimeZone());
    }

    public static DateTime getStartOfDay(DateTime time) {
        return time.withTimeAtStartOfDay();
    }

    public static DateTime getStartOfDay(long millis) {
        return new DateTime(millis, getCurrentTimeZone()).withTimeAtStartOfDay();
    }

    public static DateTime getStartOfDay() {
        return getStartOfDay(getCurrentTime());
    }

    public static DateTime getEndOfDay(DateTime time) {
        return time.withTime(23, 59, 59, 999);
    }

    public static DateTime getEndOfDay(long millis) {
        // Keeps the date in the Joda default zone and sets 23:59:59.999 on it.
        return getEndOfDay(new DateTime(millis));
    }

    public static DateTime getEndOfDay() {
        return getEndOfDay(getCurrentTime());
    }

    public static DateTime getYearEnd() {
        return getYearEnd(getCurrentTime());
    }

    public static DateTime getYearEnd(DateTime dateTime) {
        // The date is converted to the current zone before the last day of the year is chosen.
        return dateTime.withZone(getCurrentTimeZone())
                .withDayOfYear(dateTime.dayOfYear().getMaximumValue())
                .withTime(23, 59, 59, 999);
    }

    public static DateTime getYearEnd(long millis) {
        return getYearEnd(new DateTime(millis, getCurrentTimeZone()));
    }

    public static DateTime getYearEnd(int year) {
        // Takes the current year's end, moves it to the given year and recomputes that year's end.
        return getYearEnd(getYearEnd().withYear(year));
    }

    /**
     * Expects epoch seconds, hence the multiplication; Calendar uses the JVM default TimeZone,
     * which Joda's setDefaultTimeZone does not change.
     */
    public static int getYearFromEpoch(long dateEpoch) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dateEpoch * 1000));
        return c.get(Calendar.YEAR);
    }

    public static DateTime getYearStart(DateTime dateTime) {
        return dateTime.dayOfYear().withMinimumValue().withTimeAtStartOfDay();
    }

    public static DateTime getYearStart() {
        return getYearStart(getCurrentTime());
    }

    public static DateTime getYearStart(int year) {
        return getYearStart(getYearStart().withYear(year));
    }

    /**
     * Walks forward day by day from the 1st and returns the first Sunday's day of month; a month
     * starting on Wednesday returns 5.
     */
    public static int getFirstSundayOfGivenMonth(DateTime dateTime) {
        DateTime time = dateTime.dayOfMonth().withMinimumValue();
        for (int i = 1; i < time.dayOfMonth().getMaximumValue(); i++, time = time.plusDays(1)) {
            if (time.getDayOfWeek() == DateTimeConstants.SUNDAY) {
                return time.getDayOfMonth();
            }
        }
        return -1;
    }

    public static String getTimeRemaining(Context context, DateTime destinationTime) {

        // Measured against the system clock, so a destination in the past gives a negative
        // difference.
        final long difference = destinationTime.getMillis() - System.currentTimeMillis();

        // Integer division drops leftover minutes: 50 hours 40 minutes gives days 2 and hours 2.
        final long allHours = difference / (1000 * 60 * 60);
        final long days = allHours / 24;
        final long hours = allHours % 24;

        // A zero unit gives an empty string, exactly one uses the singular resource, and anything
        // else fills the plural resource with the count.
        String daysTemp = days == 0 ? "" : (days == 1 ? context.getString(R.string.day) : context.getString(R.string.days, Long.toString(days)));

        String hoursTemp = hours == 0 ? "" : (hours == 1 ? context.getString(R.string.hour) : context.getString(R.string.hours, Long.toString(hours)));

        // Selects a pattern from R.array.time_remaining: 2 when under a day, 1 when at least one
        // day ahead, and 0 when days is negative; each pattern receives the day text then the hour
        // text.
        int index = ((days == 0 && hours < 24) ? 0x02 : 0x00) | ((days > 0) ? 0x01 : 0x00);

        return String.format(context.getResources().getStringArray(R.array.time_remaining)[index], daysTemp, hoursTemp);
    }

    public static String getTimeSince(Context context, DateTime sinceTime) {
        final DateTime currentDate = getCurrentTime();
        // Describes the elapsed span from sinceTime to now and appends the English word "ago".
        return getTimeBetween(context, sinceTime, currentDate) + " ago";
    }

    /**
     * Reports only the largest non-zero unit, truncated: 26 hours 5 minutes gives (1, "day"), 90
     * minutes gives (1, "hour"), and 30 seconds gives (0, "min"); the label is plural only for
     * values above 1.
     */
    public static Pair<Integer, String> getTimeSince(DateTime sinceTime) {

        final DateTime currentDate = getCurrentTime();
        final long difference = currentDate.getMillis() - sinceTime.getMillis();

        final long allHours = difference / (1000 * 60 * 60);
        final long allMinutes = (difference / (1000 * 60)) % 60;
        final long days = allHours / 24;
        final long hours = allHours % 24;
        final long minutes = allMinutes % 60;

        if (days >= 1) {
            return Pair.create((int) (days), days > 1 ? "days" : "day");
        } else if (hours >= 1) {
            return Pair.create((int) (hours), hours > 1 ? "hours" : "hour");
        } else {
            return Pair.create((int) (minutes), minutes > 1 ? "mins" : "min");
        }
    }

    public static Pair<Integer, String> getTimeSince(long sinceTime) {
        return getTimeSince(toDateTime(sinceTime));
    }

    /**
     * Splits the span into days, hours, minutes and seconds, each truncated toward zero, and
     * builds a display string from whichever are non-zero.
     */
    public static String getTimeBetween(Context context, DateTime fromDate, DateTime toDate) {

        final long difference = toDate.getMillis() - fromDate.getMillis();

        final long allHours = difference / (1000 * 60 * 60);
        final long days = allHours / 24;
        final long hours = allHours % 24;
        final long allMinutes = (difference / (1000 * 60)) % 60;
        final long minutes = allMinutes % 60;
        final long allSeconds = (difference / 1000) % 60;
        final long seconds = allSeconds % 60;

        String daysTemp = days == 0 ? "" : (days == 1 ? context.getString(R.string.day) : context.getString(R.string.days, Long.toString(days)));
        String hoursTemp = hours == 0 ? "" : (hours == 1 ? context.getString(R.string.hour) : context.getString(R.string.hours, Long.toString(hours)));
        String minutesTemp = minutes == 0 ? "" : (minutes == 1 ? context.getString(R.string.minute) : context.getString(R.string.minutes, Long.toString(minutes)));
        String secondsTemp = seconds == 0 ? "" : (seconds == 1 ? context.getString(R.string.second) : context.getString(R.string.seconds, Long.toString(seconds)));

        // Four-bit mask of the non-zero units picks one of sixteen patterns in
        // R.array.time_between; 1 day and 5 minutes gives 0x01 | 0x04 = 5, and every pattern
        // receives all four strings in the order day, hour, minute, second.
        int index = (days > 0 ? 0x01 : 0x00) |
                ((hours > 0) ? 0x02 : 0x00) |
                ((minutes > 0) ? 0x04 : 0x00) |
                ((seconds > 0) ? 0x08 : 0x00);

        return String.format(context.getResources().getStringArray(R.array.time_between)[index], daysTemp, hoursTemp, minutesTemp, secondsTemp);
    }

    /**
     * Takes epoch seconds, unlike getWeekEnd(long), which takes milliseconds.
     */
    public static DateTime getWeekStart(long timestamp) {
        return getWeekStart(new DateTime((timestamp * 1000), getCurrentTimeZone()));
    }

    public static DateTime getWeekStart(DateTime dateTime) {
        // Joda weeks run Monday to Sunday, so this jumps to the Sunday ending that week; for a
        // Wednesday it lands on the following Sunday.
        DateTime time = dateTime.withZone(getCurrentTimeZone()).withDayOfWeek(DateTimeConstants.SUNDAY);
        time = time.withTimeAtStartOfDay();

        // Stepping back seven days turns that future Sunday into the Sunday that began the week;
        // on a Sunday the midnight is never after the input, so the day itself is returned.
        if (time.isAfter(dateTime)) {
            time = time.minusDays(7);
        }

        return time;
    }

    public static DateTime getWeekStart() {
        return getWeekStart(getCurrentTime());
    }

    public static DateTime getWeekEnd(DateTime dateTime) {
        // Within the Monday-based week this is the Saturday before that week's Sunday.
        DateTime time = dateTime.withZone(getCurrentTimeZone()).withDayOfWeek(DateTimeConstants.SATURDAY);
        time = time.withTime(23, 59, 59, 999);

        // On a Sunday that Saturday is already past, so the following Saturday ends the
        // Sunday-started week.
        if (time.isBefore(dateTime)) {
            time = time.plusDays(7);
        }

        return time;
    }

    public static DateTime getWeekEnd(long millis) {
        return getWeekEnd(new DateTime(millis));
    }

    public static DateTime getWeekEnd() {
        return getWeekEnd(getCurrentTime());
    }

    /**
     * Treats dateTime as the first day of a seven-day span ending six days later.
     */
    public static String getWeekRange(DateTime dateTime) {
        int firstDay = dateTime.getDayOfMonth();
        int lastDay = dateTime.plusDays(6).getDayOfMonth();

        if (dateTime.getMonthOfYear() == dateTime.plusDays(6).getMonthOfYear()) {
            YearMonth ym = new YearMonth(dateTime.getYear(), dateTime.getMonthOfYear());
            // When both ends share a month, a single full month name and year are shown around the
            // day range.
            return ym.toString("MMMMM") + " " + firstDay + "-" + lastDay + ", " + dateTime.getYear();
        } else {
            YearMonth ym1 = new YearMonth(dateTime.getYear(), dateTime.getMonthOfYear());
            YearMonth ym2 = new YearMonth(dateTime.plusDays(6).getYear(), dateTime.plusDays(6).getMonthOfYear());
            // When the span crosses a month or year, each end gets its own short month name and
            // year.
            return ym1.toString("MMM") + " " + firstDay + ", " + ym1.toString("yyyy") + " - " + ym2.toString("MMM") + " " + lastDay + ", " + ym2.toString("yyyy");
        }
    }

    public static String getWeekRange() {
        return getWeekRange(getCurrentTime());
    }

    public static int getDaysInMonth(DateTime dateTime) {
        return dateTime.dayOfMonth().getMaximumValue();
    }

    public static int getDaysInMonth() {
        return getDaysInMonth(getCurrentTime());
    }

    public static YearMonth toYearMonth(LocalDate dateTime) {
        return new YearMonth(dateTime.getYear(), dateTime.getMonthOfYear());
    }

    public static boolean isSameHour(DateTime date1, DateTime date2) {
        // Both times are floored to the hour first, so 10:05 and 10:55 give zero hours between
        // them.
        return Hours.hoursBetween(date1.hourOfDay().roundFloorCopy(), date2.hourOfDay().roundFloorCopy()).getHours() == 0;
    }

    public static boolean isSameDay(DateTime date1, DateTime date2) {
        return Days.daysBetween(date1.withTimeAtStartOfDay(), date2.withTimeAtStartOfDay()).getDays() == 0;
    }

    public static boolean isSameWeek(DateTime date1, DateTime date2) {
        // Two dates share a week only if their Sunday week starts match, following getWeekStart.
        return Weeks.weeksBetween(getWeekStart(date1), getWeekStart(date2)).getWeeks() == 0;
    }

    public static boolean isSameMonth(DateTime date1, DateTime date2) {
        // Converting to LocalDate and then YearMonth drops day and time, so only calendar months
        // are compared.
        return Months.monthsBetween(toYearMonth(new LocalDate(date1)), toYearMonth(new LocalDate(date2))).getMonths() == 0;
    }

    public static boolean isSameYear(DateTime date1, DateTime date2) {
        return toYearMonth(new LocalDate(date1)).getYear() == toYearMonth(new LocalDate(date2)).getYear();
    }

    public static boolean isFunnyDay() {
        DateTime dateTime = getCurrentTime();
        // True only on 1 April in the current default zone.
        return dateTime.getMonthOfYear() == 4 && dateTime.getDayOfMonth() == 1;
    }

    /**
     * Counts buckets of the report type from start to end inclusive, so a span shorter than one
     * bucket still counts 1.
     */
    @SuppressWarnings("RedundantCast")
    public static int getCountBetweenEpochs(long start, long end, ReportType type) {
        DateTime startDate = toDateTime(start);
        DateTime endDate = toDateTime(end);

        Duration d = new Duration(startDate, endDate);
        switch (type) {
            case MINUTELY:
                return (int) (d.getStandardMinutes() + 1 / type.getMinutes());
            case QUARTER_HOURLY:
            case HALF_HOURLY:
                // Whole intervals plus one: 45 minutes at a 30-minute interval gives 45 / 30 + 1 =
                // 2.
                return (int) (d.getStandardMinutes() / type.getMinutes()) + 1;
            case HOURLY:
                return (int) (d.getStandardHours()) + 1;
            case DAILY:
                // Uses whole 24-hour days from the Duration, not calendar days: 47 hours gives 1 +
                // 1 = 2.
                return (int) (d.getStandardDays()) + 1;
            case MONTHLY:
                // Calendar months between the two dates, plus one.
                return Months.monthsBetween(startDate, endDate).getMonths() + 1;
            default:
                // Any other report type yields zero buckets.
                return 0;
        }
    }

    public static String getTimeStringForReportType(Context context, long timestamp, ReportType reportType) {
        DateTime time = new DateTime(timestamp, getCurrentTimeZone());
        DateTime midnight = time.withTimeAtStartOfDay();

        // Absolute zone offsets at the instant and at that day's midnight; a difference means the
        // clocks changed earlier in the same day.
        long offsetMidnightMin = TimeUnit.MILLISECONDS.toMinutes(Math.abs(getCurrentTimeZone().getOffset(midnight.getMillis())));
        long offsetTimeMin = TimeUnit.MILLISECONDS.toMinutes(Math.abs(getCurrentTimeZone().getOffset(time.getMillis())));

        // If the offset grew in magnitude since midnight and at least an hour of the day has
        // passed, the time is moved forward 60 minutes.
        if (offsetTimeMin > offsetMidnightMin) {
            if (time.getMinuteOfDay() >= 60) {
                time = time.plusMinutes(60);
            }
        } else if (offsetTimeMin < offsetMidnightMin) {
            // If the offset shrank, the minute count from midnight is taken, and a value from 120
            // to 179 is rebuilt as the previous midnight plus that many minutes.
            int minutesAfterMidnight = getCountBetweenEpochs(midnight.getMillis(), timestamp, ReportType.MINUTELY);
            if (minutesAfterMidnight >= 120 && minutesAfterMidnight < 180) {
                time = midnight.minusDays(1).plusMinutes(minutesAfterMidnight);
            }
        }

        // Seconds and milliseconds are dropped before bucketing.
        time = time.minuteOfDay().roundFloorCopy();

        // round minute down to the start of its interval (30, 15 mins)
        int minutesInterval = reportType != null ? reportType.getMinutes() : ReportType.MINUTELY.getMinutes();
        // Integer division floors the minute to its interval: minute 47 with a 15-minute interval
        // gives 47 / 15 * 15 = 45.
        time = time.withMinuteOfHour((time.getMinuteOfHour() / minutesInterval) * minutesInterval);
        time = time.minuteOfDay().roundFloorCopy();

        // A null reportType also takes this single-time branch, so the range code below only runs
        // with a non-null type.
        if (reportType != ReportType.QUARTER_HOURLY && reportType != ReportType.HALF_HOURLY && reportType != ReportType.HOURLY) {
            if (android.text.format.DateFormat.is24HourFormat(context)) {
                return time.toString(TIME_FORMATTER_24_HOUR);
            } else {
                return time.toString(TIME_FORMATTER_12_HOUR_SUFFIX);
            }
        }

        // Range end is the last minute inside the interval, so a 14:45 quarter hour shows as
        // "1445-1459" in 24-hour format.
        DateTime endTime = time.plusMinutes(reportType.getMinutes() - 1);
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            return time.toString(TIME_FORMATTER_24_HOUR) + "-" + endTime.toString(TIME_FORMATTER_24_HOUR);
        } else {
            return time.toString(TIME_FORMATTER_12_HOUR_SUFFIX) + "-" + endTime.toString(TIME_FORMATTER_12_HOUR_SUFFIX);
        }
    }

    public static String getStringForLocalTime(Context context, LocalTime timeToFormat, boolean addSuffix) {
        // The device's 24-hour setting wins; addSuffix only matters for 12-hour output.
        return android.text.format.DateFormat.is24HourFormat(context)
                ? timeToFormat.toString(DateUtil.TIME_FORMATTER_24_HOUR)
                : addSuffix
                ? timeToFormat.toString(DateUtil.TIME_FORMATTER_12_HOUR_SUFFIX)
                : timeToFormat.toString(DateUtil.TIME_FORMATTER_12_HOUR);
    }

    public static DateTimeFormatter getTimeFormatter(boolean is24Hour, boolean appendSuffix) {
        return is24Hour
                ? TIME_FORMATTER_24_HOUR
                : appendSuffix
                ? TIME_FORMATTER_12_HOUR_SUFFIX
                : TIME_FORMATTER_12_HOUR;
    }

    /**
     * Changes Joda's process-wide default, which getCurrentTimeZone and every zone-less DateTime
     * built here then use; forID throws IllegalArgumentException for an unrecognized ID.
     */
    public static void setDefaultTimeZone(String timezoneName) {
        DateTimeZone zoneName = DateTimeZone.forID(timezoneName);
        DateTimeZone.setDefault(zoneName);
    }

    public static DateTimeZone getCurrentTimeZone() {
        return DateTimeZone.getDefault();
    }

    public static int getTimeZoneOffset() {
        return getTimeZoneOffset(getCurrentTime());
    }

    public static int getTimeZoneOffset(long date) {
        // Offset in milliseconds from UTC at that instant, so it reflects daylight saving on that
        // date.
        return getCurrentTimeZone().getOffset(toDateTime(date));
    }

    public static int getTimeZoneOffset(DateTime time) {
        return getCurrentTimeZone().getOffset(time);
    }

    public static boolean doesClocksChangeOnDate(DateTime date) {
        // Looks for the first zone transition after that day's midnight; when the zone has no
        // later transition, Joda returns the same instant, which the inequality excludes.
        DateTime changeDate = new DateTime(getCurrentTimeZone().nextTransition(date.withTimeAtStartOfDay().getMillis()));
        return changeDate.getMillis() != date.withTimeAtStartOfDay().getMillis() && isSameDay(date, changeDate);
    }

    public static List<DateTime> getDateRange(DateTime start, DateTime end) {
        List<DateTime> retval = new ArrayList<>();
        // Includes both ends, steps one day at a time and returns an empty list when start is
        // after end; every element keeps start's time of day.
        while (start.isBefore(end) || start.equals(end)) {
            retval.add(start);
            start = start.plusDays(1);
        }
        return retval;
    }

    /**
     * Maps weekdays between two numberings: jodaPosition follows Joda's Monday=1 to Sunday=7,
     * weekdayPosition runs Sunday=0 to Saturday=6.
     */
    public enum Weekday {
        MONDAY(1, "Monday", 1),
        TUESDAY(2, "Tuesday", 2),
        WEDNESDAY(3, "Wednesday", 3),
        THURSDAY(4, "Thursday", 4),
        FRIDAY(5, "Friday", 5),
        SATURDAY(6, "Saturday", 6),
        SUNDAY(7, "Sunday", 0),;

        private int jodaPosition;
        private String weekdayName;
        private int weekdayPosition;

        Weekday(int jodaPosition, String weekdayName, int weekdayPosition) {
            this.jodaPosition = jodaPosition;
            this.weekdayName = weekdayName;
            this.weekdayPosition = weekdayPosition;
        }

        /**
         * An unmatched position falls back to SUNDAY instead of returning null.
         */
        public static Weekday lookupByJoda(int position) {
            for (Weekday weekday : values()) {
                if (weekday.jodaPosition == position) {
                    return weekday;
                }
            }
            return SUNDAY;
        }

        /**
         * An unmatched position falls back to SUNDAY, the same as lookupByJoda.
         */
        public static Weekday lookup(int position) {
            for (Weekday weekday : values()) {
                if (weekday.weekdayPosition == position) {
                    return weekday;
                }
            }
            return SUNDAY;
        }

        public String getName() {
            return weekdayName;
        }

        public int getPosition() {
            return weekdayPosition;
        }

    }

    public static String getWeatherApiFormat(DateTime date) {
        return date.toString(WEATHER_API_FORMATTER);
    }

    public static String getHistoricalDataDateFormat(DateTime date) {
        return date.toString(HISTORICAL_DATA_LOG_FORMAT);
    }
    public static String getHistoricalDataDateFormat(long date) {
        return getHistoricalDataDateFormat(toDateTime(date));
    }

    public static String getYearMonthFormat(long epochSeconds) {
        // Takes epoch seconds and formats in the Joda default zone.
        return getYearMonthFormat(new DateTime(epochSeconds * 1000));
    }

    public static String getYearMonthFormat(DateTime date) {
        return date.toString(MONTHLY_USAGE_DATE_FORMATTER);
    }


    public static int[] normalizeSeconds(String duration) {
        // Integer.parseInt throws NumberFormatException for text that is not a whole number.
        return normalizeSeconds(Integer.parseInt(duration));
    }

    /**
     * Inverse of the array form: 1 day, 1 hour, 1 minute and 1 second give 90061.
     */
    public static int normalizeSeconds(int days, int hours, int minutes, int seconds) {
        return days * 86400 + hours * 3600 + minutes * 60 + seconds;
    }

    /**
     * Peels off whole days, then hours, then minutes: 90061 leaves 3661 after one day, 61 after
     * one hour and 1 after one minute, giving {1, 1, 1, 1}; negative input yields zero or negative
     * parts because division truncates toward zero.
     */
    public static int[] normalizeSeconds(int duration) {
        long days = duration / 86400;
        duration -= days * 86400;
        long hours = duration / 3600;
        duration -= hours * 3600;
        long minutes = duration / 60;
        duration -= minutes * 60;
        long seconds = duration;

        return new int[]{(int) days, (int) hours, (int) minutes, (int) seconds};
    }
}
