/*
 * Describes when a rule applies: a set of weekday numbers, a single clock time, a span of clock
 * times, and sunrise or sunset with a minute offset. Each condition is stored on its own and left
 * null or false when unset. toString turns the set conditions into an English phrase, collapsing
 * day lists to "Everyday", weekdays or weekends, and adapting clock times to the device's 12 or 24
 * hour setting. toJson writes only the set conditions into one object under the keys day, at,
 * span, sunrise and sunset.
 */
package com.dordavio.blueprint.devices.rules.nre.models.components.time;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;

import androidx.core.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.dordavio.blueprint.commons.streams.Streamer;
import com.dordavio.blueprint.commons.utils.ArrayUtil;
import com.dordavio.blueprint.commons.utils.DateUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

public class TimeComponent {

    /**
     * Raw day numbers as given; they become Weekday values through DateUtil.Weekday.lookup only
     * when getWeekdays or toString needs them.
     */
    private int[] days;
    private String at;
    private String[] span;
    /**
     * These flags decide whether the sunrise or sunset condition is rendered and serialized. The
     * paired offsets are boxed so a getter can return null when setSunrise or setSunset was never
     * called.
     */
    private boolean sunrise, sunset;
    private Integer sunriseOffset, sunsetOffset;

    /**
     * Reference day sets used by everyday, onWeekdays and onWeekend; matching ignores order, so
     * listing Saturday before Sunday here does not matter.
     */
    private static List<DateUtil.Weekday> everyday = Arrays.asList(DateUtil.Weekday.SUNDAY, DateUtil.Weekday.MONDAY,
            DateUtil.Weekday.TUESDAY, DateUtil.Weekday.WEDNESDAY, DateUtil.Weekday.THURSDAY,
            DateUtil.Weekday.FRIDAY, DateUtil.Weekday.SATURDAY);
    private static List<DateUtil.Weekday> weekdays = Arrays.asList(DateUtil.Weekday.MONDAY,
            DateUtil.Weekday.TUESDAY, DateUtil.Weekday.WEDNESDAY, DateUtil.Weekday.THURSDAY,
            DateUtil.Weekday.FRIDAY);
    private static List<DateUtil.Weekday> weekend = Arrays.asList(DateUtil.Weekday.SATURDAY,
            DateUtil.Weekday.SUNDAY);

    public TimeComponent() { }

    public TimeComponent(int[] days) {
        setDays(days);
    }

    public TimeComponent(String at) {
        setAt(at);
    }

    public TimeComponent(String[] span) {
        setSpan(span);
    }

    public void setDays(int[] days) {
        this.days = days;
    }

    public int[] getDays() {
        // Unlike getWeekdays, which returns null when no days were set, this hands back an empty
        // array.
        return this.days == null ? new int[0] : this.days;
    }

    public List<DateUtil.Weekday> getWeekdays() {
        List<DateUtil.Weekday> weekdays = null;
        if (this.days != null) {
            // Each number is mapped through lookup in array order, so duplicates in days stay
            // duplicates in the list.
            weekdays = IntStreams.of(this.days)
                    .mapToObj(DateUtil.Weekday::lookup)
                    .collect(Collectors.toList());
        }
        return weekdays;
    }

    public void setAt(String at) {
        this.at = at;
    }
    public String getAt() {
        return this.at;
    }

    public void setSpan(String[] span) {
        this.span = span;
    }
    public String[] getSpan() {
        return this.span;
    }

    /**
     * toString and toJson include sunrise only when the stored flag is true; the sign of the
     * offset picks the wording, negative for before and positive for after.
     */
    public void setSunrise(boolean before, int offset) {
        this.sunrise = before;
        this.sunriseOffset = offset;
    }
    public Pair<Boolean,Integer> getSunrise() {
        // Returns null until setSunrise is called, because only then does the offset become
        // non-null.
        return this.sunriseOffset == null ? null : Pair.create(this.sunrise, this.sunriseOffset);
    }

    public void setSunset(boolean before, int offset) {
        this.sunset = before;
        this.sunsetOffset = offset;
    }
    public Pair<Boolean,Integer> getSunset() {
        return this.sunsetOffset == null ? null : Pair.create(this.sunset, this.sunsetOffset);
    }

    public String getJsonKey() {
        return "time";
    }

    public SpannableStringBuilder toString(Context context) {
        SpannableStringBuilder string_builder = new SpannableStringBuilder();
        // The branches below use the joined " and ..." wording when this count is above 0, and the
        // shorter wording when it is 0.
        final int[] componentCount = {0};

        // set days string
        if (this.days != null) {
            List<DateUtil.Weekday> weekdays = getWeekdays();
            // Checks run from broadest to narrowest, and a list matching none of the three sets
            // falls through to naming each day.
            if (everyday(weekdays)) {
                string_builder.append("Everyday");
            } else if (onWeekdays(weekdays)) {
                string_builder.append("On Weekdays");
            } else if (onWeekend(weekdays)) {
                string_builder.append("On Weekends");
            } else {
                // Each day name is cut to its first three characters plus a period, and the names
                // are joined with ", ". When there are two or more days, any day whose name equals
                // the last day's name gets an "or " prefix, so days named Monday and Friday render
                // as "On Mon., or Fri.".
                string_builder.append("On ")
                        .append(StreamSupport.stream(weekdays)
                                .<String>map(DateUtil.Weekday::getName)
                                .<String>map(weekday ->
                                        (weekdays.size() > 1 && Objects.equals(weekday, weekdays.get(weekdays.size()-1).getName()) ? "or " : "")
                                                .concat(weekday.substring(0, 3).concat(".")))
                                .collect(Collectors.joining(", ")));
            }
        }

        // set "at" time string
        if (this.at != null) {
            if (componentCount[0] > 0) {
                string_builder.append(" and the time is ")
                    .append(respect24HourFormat(context, this.at));
            } else {
                string_builder.append(" at ")
                        .append(respect24HourFormat(context, this.at));
            }
        }

        // set span time string
        if (this.span != null) {
            if (componentCount[0] > 0) {
                string_builder.append(" and the time is between ")
                        .append(StreamSupport.stream(Arrays.asList(this.span))
                                .<String>map(time -> respect24HourFormat(context, time))
                                .collect(Collectors.joining(" - ")));
            }

            // Span times are each formatted and joined with " - "; for example, ["08:00", "17:30"]
            // on a 12 hour device gives " between 8 am - 5:30 pm".
            string_builder.append(" between ")
                    .append(StreamSupport.stream(Arrays.asList(this.span))
                            .<String>map(time -> respect24HourFormat(context, time))
                            .collect(Collectors.joining(" - ")));
        }

        // set sunrise time string
        if (this.sunrise) {
            if (componentCount[0] > 0) {
                if (this.sunriseOffset != null && this.sunriseOffset != 0) {
                    if (this.sunriseOffset < 0) {
                        string_builder.append(" and it is ")
                                .append(String.valueOf(Math.abs(this.sunriseOffset)))
                                .append(" minutes before sunrise");
                    } else {
                        string_builder.append(" and it is ")
                                .append(String.valueOf(Math.abs(this.sunriseOffset)))
                                .append(" minutes after sunrise");
                    }
                } else if (this.sunriseOffset != null) {
                    string_builder.append(" and at sunrise ");
                }
            } else {
                // A nonzero offset is written as its absolute value, with before or after chosen
                // by its sign, so -15 gives "15 minutes before sunrise"; an offset of 0 gives " at
                // sunrise" instead.
                if (this.sunriseOffset != null && this.sunriseOffset != 0) {
                    if (this.sunriseOffset < 0) {
                        string_builder.append(String.valueOf(Math.abs(this.sunriseOffset)))
                                .append(" minutes before sunrise");
                    } else {
                        string_builder.append(String.valueOf(Math.abs(this.sunriseOffset)))
                                .append(" minutes after sunrise");
                    }
                } else if (this.sunriseOffset != null) {
                    string_builder.append(" at sunrise");
                }
            }
        }

        // set sunset time string
        if (this.sunset) {
            if (componentCount[0] > 0) {
                if (this.sunsetOffset != null && this.sunsetOffset != 0) {
                    if (this.sunsetOffset < 0) {
                        string_builder.append(" and it is ")
                                .append(String.valueOf(Math.abs(this.sunsetOffset)))
                                .append(" minutes before sunset");
                    } else {
                        string_builder.append(" and it is ")
                                .append(String.valueOf(Math.abs(this.sunsetOffset)))
                                .append(" minutes after sunset");
                    }
                } else if (this.sunsetOffset != null) {
                    string_builder.append(" and at sunset");
                }
            } else {
                // Same rule as for sunrise: 45 gives "45 minutes after sunset", and 0 gives " at
                // sunset".
                if (this.sunsetOffset != null && this.sunsetOffset != 0) {
                    if (this.sunsetOffset < 0) {
                        string_builder.append(String.valueOf(Math.abs(this.sunsetOffset)))
                                .append(" minutes before sunset");
                    } else {
                        string_builder.append(String.valueOf(Math.abs(this.sunsetOffset)))
                                .append(" minutes after sunset");
                    }
                } else if (this.sunsetOffset != null) {
                    string_builder.append(" at sunset");
                }
            }
        }

        return string_builder;
    }

    public static boolean everyday(List<DateUtil.Weekday> days) {
        // A match needs every reference day present and equal sizes, so order does not matter, but
        // a duplicate or extra entry makes it fail.
        return days.containsAll(everyday) && days.size() == everyday.size();
    }

    public static boolean onWeekdays(List<DateUtil.Weekday> days) {
        // Example: the five weekdays plus a second Monday contain all the reference days but have
        // size 6, so this returns false.
        return days.containsAll(weekdays) && days.size() == weekdays.size();
    }

    public static boolean onWeekend(List<DateUtil.Weekday> days) {
        return days.containsAll(weekend) && days.size() == weekend.size();
    }

    private static String respect24HourFormat(Context context, String am_pm_time) {
        // The words "sunrise" and "sunset" pass through untouched, as does any time when the
        // device uses 24 hour format. Otherwise the input must be "hour:minute" with integer
        // parts, or parsing throws.
        if (am_pm_time.equals("sunrise") || am_pm_time.equals("sunset") || DateFormat.is24HourFormat(context)) {
            return am_pm_time;
        } else {
            String[] time_parts = am_pm_time.split(":");
            int am_pm_int = Integer.parseInt(time_parts[0]);
            int minutes_int = Integer.parseInt(time_parts[1]);

            // Hours above 12 lose 12, and hour 0 becomes 12. For example, "13:05" becomes "1:05
            // pm", "00:00" becomes "12 am", and "12:30" stays "12:30 pm"; the am/pm choice uses
            // the original hour.
            time_parts[0] = StreamSupport.stream(Collections.singletonList(time_parts[0]))
                    .<Integer>map(Integer::parseInt)
                    .<Integer>map(hour -> hour > 12 ? hour - 12 : hour)
                    .<Integer>map(hour -> hour == 0 ? hour + 12 : hour)
                    .<String>map(String::valueOf).findFirst().get();

            // The minute text is kept as written, so leading zeros survive, while whole hours drop
            // the minutes entirely.
            return minutes_int > 0 ? time_parts[0].concat(":").concat(time_parts[1]).concat(am_pm_int < 12 ? " am" : " pm")
                    : time_parts[0].concat(am_pm_int < 12 ? " am" : " pm");
        }
    }

    private JsonArray createJsonArray(int[] values) {
        JsonArray array = new JsonArray();
        // The ints are boxed so each can be wrapped as a JsonPrimitive and added to the array.
        StreamSupport.stream(Streamer.convertToList(ArrayUtil.toObject(values), i -> i.intValue()))
                .map(value -> new JsonPrimitive(value))
                .forEach(array::add);
        return array;
    }

    private JsonArray createJsonArray(String[] values) {
        JsonArray array = new JsonArray();
        StreamSupport.stream(Streamer.convertToList(values, i -> i))
                .map(value -> new JsonPrimitive(value))
                .forEach(array::add);
        return array;
    }

    public JsonElement toJson() {
        JsonObject json = new JsonObject();

        if (this.days != null) {
            // Days are written under the singular key "day" as a JSON array of the raw numbers.
            json.add("day", createJsonArray(this.days));
        }

        if (this.at != null) {
            json.addProperty("at", this.at);
        }

        if (this.span != null) {
            json.add("span", createJsonArray(this.span));
        }

        if (this.sunrise) {
            // The sunrise and sunset properties hold only the offset in minutes, falling back to 0
            // when no offset is stored.
            json.add("sunrise", new JsonPrimitive(this.sunriseOffset != null ? this.sunriseOffset : 0));
        }

        if (this.sunset) {
            json.add("sunset", new JsonPrimitive(this.sunsetOffset != null ? this.sunsetOffset : 0));
        }

        return json;
    }

}
