/*
 * Builds the readable summary strings shown for rule conditions and actions, each method reading
 * one group of fields from a RuleComponent. Numeric fields compared against -1 treat it as "not
 * set", while 0 and positive values choose between a bare event and a held-for-duration phrase.
 * Durations go through secondsToDuration, which formats days, hours, minutes and seconds with
 * Android string resources. Clock times are parsed from "hour:minute" text into Joda LocalTime and
 * formatted by DateUtil.
 */
package com.dordavio.blueprint.devices.rules.nre.utils;

import android.content.Context;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.door.LockMode;

import org.joda.time.LocalTime;

public class RuleComponentUtils {

    /**
     * Days come out as abbreviations joined by ", ", or "Everyday" when the array has seven
     * entries; each entry is an index 0-6 into the Sunday-first table. Start and end times follow,
     * e.g. days {1, 3}, start "7:30" and end "sunset" give "M, W, " plus the formatted 7:30 and
     * then " - Sunset".
     */
    public static String getConditionDayTimeListValue(RuleComponent item, Context context) {
        StringBuilder timeString = new StringBuilder();

        if (item.getConditionDays() !=  null) {
            String[] days =  new String[]{"Su", "M", "T", "W", "Th", "F", "Sa"};
            if (item.getConditionDays().length == 7) {
                timeString.append("Everyday");
            } else {
                for (int i = 0; i < item.getConditionDays().length; i++) {
                    if (i == item.getConditionDays().length - 1) {
                        timeString.append(days[item.getConditionDays()[i]]);
                    } else {
                        timeString.append(days[item.getConditionDays()[i]]).append(", ");
                    }
                }
            }
        }

        // The ", " prefix is added even when no days precede it, so a component with only a start
        // of "sunrise" yields ", Sunrise".
        if (item.getConditionTimeStart() != null || item.getConditionTimeEnd() != null) {
            if (item.getConditionTimeStart() != null) {
                if (item.getConditionTimeStart().equals("sunrise")) {
                    timeString.append(", Sunrise");
                } else if (item.getConditionTimeStart().equals("sunset")) {
                    timeString.append(", Sunset");
                } else {
                    // Integer.valueOf throws NumberFormatException on non-numeric parts, and text
                    // without a ':' has no minute part to read.
                    String[] hourSplit = splitStringToHourAndMinute(item.getConditionTimeStart());
                    LocalTime startTime = new LocalTime(Integer.valueOf(hourSplit[0]), Integer.valueOf(hourSplit[1]));
                    timeString.append(", " + DateUtil.getStringForLocalTime(context, startTime, true));
                }
            }

            if (item.getConditionTimeEnd() != null) {
                if (item.getConditionTimeEnd().equals("sunrise")) {
                    timeString.append(" - Sunrise");
                } else if (item.getConditionTimeEnd().equals("sunset")) {
                    timeString.append(" - Sunset");
                } else {
                    String[] hourSplit = splitStringToHourAndMinute(item.getConditionTimeEnd());
                    LocalTime endTime = new LocalTime(Integer.valueOf(hourSplit[0]), Integer.valueOf(hourSplit[1]));
                    timeString.append(" - " + DateUtil.getStringForLocalTime(context, endTime, true));
                }
            }
        }

        return timeString.toString();
    }

    /**
     * Open takes precedence over close: the close duration is consulted only when the open
     * duration is -1. A value of 0 gives the bare event, e.g. open 0 gives "Opens", while open 90
     * gives "Open for " plus the secondsToDuration text for 90. Both -1 gives an empty string.
     */
    public static String getConditionSensorOpenCloseValue(RuleComponent item, Context context) {
        String openCloseString = "";

        if (item.getDeviceOpenDuration() != -1) {
            if (item.getDeviceOpenDuration() > 0) {
                openCloseString = "Open for " + secondsToDuration(context, item.getDeviceOpenDuration());
            } else {
                openCloseString = "Opens";
            }
        } else if (item.getDeviceCloseDuration() != -1) {
            if (item.getDeviceCloseDuration() > 0) {
                openCloseString = "Closed for " + secondsToDuration(context, item.getDeviceCloseDuration());
            } else {
                openCloseString = "Closes";
            }
        }

        return openCloseString;
    }

    /**
     * Same precedence scheme as the open/close summary: motion wins over inactivity, 0 gives the
     * bare event text and a positive value appends its duration.
     */
    public static String getConditionSensorMotionValue(RuleComponent item, Context context) {
        String motionString = "";

        if (item.getDeviceMotionDuration() != -1) {
            if (item.getDeviceMotionDuration() > 0) {
                motionString = "Motion Detected for " + secondsToDuration(context, item.getDeviceMotionDuration());
            } else {
                motionString = "Motion Detected";
            }
        } else  if (item.getDeviceInactiveDuration() != -1) {
            if (item.getDeviceInactiveDuration() > 0) {
                motionString = "No Motion Detected for " + secondsToDuration(context, item.getDeviceInactiveDuration());
            } else {
                motionString = "No Motion Detected";
            }
        }

        return motionString;
    }

    /**
     * Wet is checked before dry, using the same -1, 0 and positive rules.
     */
    public static String getConditionSensorMoistureValue(RuleComponent item, Context context) {
        String moistureString = "";

        if (item.getDeviceWetDuration() != -1) {
            if (item.getDeviceWetDuration() > 0) {
                moistureString = "Moisture Detected for " + secondsToDuration(context, item.getDeviceWetDuration());
            } else {
                moistureString = "Moisture Detected";
            }
        } else if (item.getDeviceDryDuration() != -1) {
            if (item.getDeviceDryDuration() > 0) {
                moistureString = "No Moisture Detected for " + secondsToDuration(context, item.getDeviceDryDuration());
            } else {
                moistureString = "No Moisture Detected";
            }
        }

        return moistureString;
    }

    /**
     * Smoke is checked before carbon monoxide, and each detected field is read as a duration in
     * seconds when positive.
     */
    public static String getConditionSensorSmokeValue(RuleComponent item, Context context) {
        String smokeString = "";

        if (item.getDeviceSmokeDetected() != -1) {
            if (item.getDeviceSmokeDetected() > 0) {
                smokeString = "Smoke Detected for " + secondsToDuration(context, item.getDeviceSmokeDetected());
            } else {
                smokeString = "Smoke Detected";
            }
        } else if (item.getDeviceCarbonMonoxideDetected() != -1) {
            if (item.getDeviceCarbonMonoxideDetected() > 0) {
                smokeString = "Carbon Monoxide Detected for " + secondsToDuration(context, item.getDeviceCarbonMonoxideDetected());
            } else {
                smokeString = "Carbon Monoxide Detected";
            }
        }

        return smokeString;
    }

    /**
     * The mode is appended first, then the set points, and the fan text last. For example, mode
     * "heat" with heat point 68 and fan on gives "Heat 68, Fan On".
     */
    public static String getActionThermostatValue(RuleComponent item) {
        String mode = item.getDeviceThermostatModeSet();
        StringBuilder actionString = new StringBuilder();
        int switchValue = -1;

        if (mode != null) {
            // Null never reaches this switch, and any other string without a case keeps
            // switchValue at -1. That matches no case in the second switch, so no mode text is
            // written.
            switch(mode) {
                case "auto":
                    switchValue = 0;
                    break;
                case "heat":
                    switchValue = 1;
                    break;
                case "cool":
                    switchValue = 2;
                    break;
                case "off":
                    switchValue = 3;
                    break;
            }
            switch (switchValue) {
                case 0:
                    actionString.append("Auto, ");
                    actionString.append("Cool ").append(item.getDeviceThermostatCoolPoint());
                    actionString.append(", ");
                    actionString.append("Heat ").append(item.getDeviceThermostatHeatPoint());
                    break;
                case 1:
                    actionString.append("Heat ").append(item.getDeviceThermostatHeatPoint());
                    break;
                case 2:
                    actionString.append("Cool ").append(item.getDeviceThermostatCoolPoint());
                    break;
                case 3:
                    actionString.append("Off");
                    break;
            }
        } else {
            // Without a mode, each set point that is not -1 is listed, cool before heat.
            if (item.getDeviceThermostatCoolPoint() != -1 && item.getDeviceThermostatHeatPoint() != -1) {
                actionString.append("Cool ").append(item.getDeviceThermostatCoolPoint());
                actionString.append(", ");
                actionString.append("Heat ").append(item.getDeviceThermostatHeatPoint());
            } else if (item.getDeviceThermostatHeatPoint() != -1) {
                actionString.append("Heat ").append(item.getDeviceThermostatHeatPoint());
            } else if (item.getDeviceThermostatCoolPoint() != -1) {
                actionString.append("Cool ").append(item.getDeviceThermostatCoolPoint());
            }
        }

        // Fan auto takes precedence over fan on; the ", " separator is used only when mode or
        // set-point text came before it.
        if (item.getDeviceThermostatFanAuto()) {
            if (!actionString.toString().isEmpty()) {
                actionString.append(", Fan Auto");
            } else {
                actionString.append("Fan Auto");
            }
        } else if (item.getDeviceThermostatFanOn()) {
            if (!actionString.toString().isEmpty()) {
                actionString.append(", Fan On");
            } else {
                actionString.append("Fan On");
            }
        }

        return actionString.toString();
    }

    /**
     * Pieces are appended in a fixed order: mode, brightness, blink speed, blink duration. E.g.
     * mode "blink", brightness 40, speed "light_blink_speed_fast" and duration 10 give "Set to
     * Blink (40% Brightness), Fast for 10s".
     */
    public static String getActionLightsValue(RuleComponent item) {
        StringBuilder actionString = new StringBuilder();

        if (item.getDeviceLightMode() != null) {
            switch (item.getDeviceLightMode()) {
                case "on":
                    actionString.append("Turn On");
                    break;
                case "off":
                    actionString.append("Turn Off");
                    break;
                case "blink":
                    actionString.append("Set to Blink");
                    break;
            }
        }

        if (item.getDeviceLightBrightness() != -1) {
            // Brightness of 99 or more is not shown, so full brightness reads as just the mode
            // text.
            if (item.getDeviceLightBrightness() < 99) {
                actionString.append(" (").append(item.getDeviceLightBrightness()).append("% Brightness)");
            }
        }

        if (item.getDeviceLightBlinkSpeed() != null) {
            if (item.getDeviceLightBlinkSpeed().equals("light_blink_speed_fast")) {
                actionString.append(", Fast");
            } else if (item.getDeviceLightBlinkSpeed().equals("light_blink_speed_med")) {
                actionString.append(", Medium");
            } else if (item.getDeviceLightBlinkSpeed().equals("light_blink_speed_slow")) {
                actionString.append(", Slow");
            }
        }

        if (item.getDeviceLightBlinkDuration() != -1) {
            // The blink duration is shown as a raw count with an "s" suffix, not passed through
            // secondsToDuration.
            actionString.append(" for ").append(item.getDeviceLightBlinkDuration()).append("s");
        }

        return actionString.toString();
    }

    public static String getActionPlugsValue(RuleComponent item) {
        StringBuilder actionString = new StringBuilder();

        // Only whether the on or off duration is set matters; its value is never shown, and on
        // wins if both are set.
        if (item.getDeviceOnDuration() != -1) {
            actionString.append("Turn On");
        } else if (item.getDeviceOffDuration() != -1){
            actionString.append("Turn Off");
        }

        return actionString.toString();
    }

    public static String getActionDoorLocksValue(RuleComponent item) {
        StringBuilder actionString = new StringBuilder();

        if (item.getDeviceDoorLockState() != -1) {
            // The stored state is compared with the SECURED and UNSECURED ids; any other id yields
            // an empty string.
            if (item.getDeviceDoorLockState() == LockMode.SECURED.getId()) {
                actionString.append("Lock");
            } else if (item.getDeviceDoorLockState() == LockMode.UNSECURED.getId()) {
                actionString.append("Unlock");
            }
        }

        return actionString.toString();
    }

    public static String secondsToDuration(Context context, int totalSecs) {
        String day, hours, min, sec;

        // The returned array is read as days, hours, minutes and seconds, in that index order.
        int[] normalizedSeconds = DateUtil.normalizeSeconds(totalSecs);
        int days = normalizedSeconds[0];
        int hour = normalizedSeconds[1];
        int minute = normalizedSeconds[2];
        int second = normalizedSeconds[3];

        // Each unit becomes an empty string at zero, a singular resource at one, or a plural
        // resource formatted with the count.
        if (days == 0) {
            day = "";
        } else if (days == 1) {
            day = context.getString(R.string.day);
        } else {
            day = context.getString(R.string.days, Long.toString(days));
        }

        if (hour == 0) {
            hours = "";
        } else if (hour == 1) {
            hours = context.getString(R.string.hour);
        } else {
            hours = context.getString(R.string.hours, Long.toString(hour));
        }

        if (minute == 0) {
            min = "";
        } else if (minute == 1) {
            min = context.getString(R.string.minute);
        } else {
            min = context.getString(R.string.minutes, Long.toString(minute));
        }

        if (second == 0) {
            sec = "";
        } else if (second == 1) {
            sec = context.getString(R.string.second);
        } else {
            sec = context.getString(R.string.seconds, Long.toString(second));
        }

        // bit mask of the non-zero units selects the matching format
        int type = (second > 0 ? 8 : 0)
                | (days > 0 ? 1 : 0)
                | (hour > 0 ? 2 : 0)
                | (minute > 0 ? 4 : 0);

        // The mask picks one of the time_between format strings, which always receives all four
        // phrases. E.g. 0 days, 1 hour, 5 minutes and 0 seconds give type 2 | 4 = 6, and a total
        // of 0 gives type 0. With no resources the raw count is returned instead, e.g. "3900
        // seconds".
        if (context.getResources() != null) {
            return String.format(context.getResources().getStringArray(R.array.time_between)[type], day, hours, min, sec);
        } else {
            return String.valueOf(totalSecs).concat(" seconds");
        }
    }

    /**
     * Sunrise, sunset and null all map to midnight parts. Other text is split on ':' as is, so
     * "7:30" gives ["7", "30"].
     */
    private static String[] splitStringToHourAndMinute(String hm) {
        String[] temp;
        String delimiter = ":";

        if (hm != null) {
            if (hm.equals("sunrise") || hm.equals("sunset")) {
                return new String[] {"00", "00"};
            }

            temp = hm.split(delimiter);
            return temp;
        } else {
            return new String[] {"00", "00"};
        }
    }

    /**
     * A single assigned device takes precedence over the list. An empty list gives the no-devices
     * text, one or two devices are named (two joined by ", ", skipping null entries), and three or
     * more give the multiple-devices text.
     */
    public static String getDeviceNamesForRuleComponent(Context context, RuleComponent ruleComponent) {
        StringBuilder builder = new StringBuilder();
        if (ruleComponent.getDevice() != null) {
            return ruleComponent.getDevice().getName();
        } else if (ruleComponent.getDeviceList().size() == 0) {
            return context.getString(R.string.add_rule_no_devices);
        } else if (ruleComponent.getDeviceList().size() == 1) {
            Device device = ruleComponent.getDeviceList().get(0);
            // A list holding one null entry skips this return and reaches the final return, which
            // yields an empty string.
            if (device != null) {
                return device.getName();
            }
        } else if (ruleComponent.getDeviceList().size() == 2) {
            Device device1 = ruleComponent.getDeviceList().get(0);
            Device device2 = ruleComponent.getDeviceList().get(1);
            if (device1 != null) {
                builder.append(device1.getName());
            }
            if (device2 != null) {
                if (device1 != null) {
                    builder.append(", ");
                }
                builder.append(device2.getName());
            }

            return builder.toString();
        } else {
            return context.getString(R.string.add_rule_multiple_devices);
        }
        return builder.toString();
    }
}
