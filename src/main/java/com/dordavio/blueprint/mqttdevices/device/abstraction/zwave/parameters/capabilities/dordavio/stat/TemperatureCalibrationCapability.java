/*
 * Describes parameter 5, one byte wide, whose picker indices 0 to 10 stand for a temperature
 * offset. getFormatter labels each index, with index 5 as zero, and getMin and getMax bound the
 * picker to the labelled indices.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat;

import android.widget.NumberPicker;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

public class TemperatureCalibrationCapability extends Capability {

    /**
     * Each index step is 0.5 degrees Celsius or 1 degree Fahrenheit away from index 5; for example
     * index 7 reads "1" in Celsius and "2" in Fahrenheit, and index 0 reads "-2.5" or "-5".
     */
    public static NumberPicker.Formatter getFormatter(final boolean isCelsius) {
        return new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                switch (value) {
                    case 0:
                        return isCelsius ? "-2.5" : "-5";
                    case 1:
                        return isCelsius ? "-2" : "-4";
                    case 2:
                        return isCelsius ? "-1.5" : "-3";
                    case 3:
                        return isCelsius ? "-1" : "-2";
                    case 4:
                        return isCelsius ? "-0.5" : "-1";
                    case 5:
                        return "0";
                    case 6:
                        return isCelsius ? "0.5" : "1";
                    case 7:
                        return isCelsius ? "1" : "2";
                    case 8:
                        return isCelsius ? "1.5" : "3";
                    case 9:
                        return isCelsius ? "2" : "4";
                    case 10:
                        return isCelsius ? "2.5" : "5";
                    // Indices outside 0 to 10 get a null label, so the picker's range must stay
                    // within getMin and getMax.
                    default:
                        return null;
                }
            }
        };
    }

    @Override
    public int getNumber() {
        return 5;
    }

    @Override
    public int getSize() {
        return 1;
    }

    /** The picker's first index, which getFormatter labels as the lowest offset. */
    public int getMin() {
        return 0;
    }

    /** The picker's last index, which getFormatter labels as the highest offset. */
    public int getMax() {
        return 10;
    }

}
