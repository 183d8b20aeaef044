/*
 * Capability with parameter number 9 and size 4 that also builds its own list of displayed values.
 * getDisplayedValues walks the inclusive range from getMin to getMax and returns those integers as
 * strings. When the Fahrenheit flag is set, it returns each value halved instead.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat;

import com.dordavio.blueprint.commons.streams.Streamer;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

import java.util.Arrays;

import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

public class DifferentialCapability extends Capability {
    @Override
    public int getNumber() {
        return 9;
    }

    @Override
    public int getSize() {
        return 4;
    }

    /**
     * With the flag off the result is "0" to "10", 11 entries; with it on it is "0.0", "0.5" …
     * "5.0".
     */
    @Override
    public String[] getDisplayedValues(boolean useFarenheit) {

        // rangeClosed includes both ends, so a min of 0 and max of 10 gives 11 strings.
        String[] values = IntStreams.rangeClosed(getMin(), getMax())
                .mapToObj(String::valueOf)
                .toArray(size -> new String[size]);

        if (useFarenheit) {
            // Each string is parsed back to a double and halved, so "3" becomes 1.5, then "1.5";
            // whole results keep a ".0", as in "4" to "2.0".
            return Streamer.convertToArray(StreamSupport.stream(Arrays.asList(values))
                    .map(Double::parseDouble)
                    .map(value -> value / 2.0 * 10.0 / 10.0)
                    .map(String::valueOf)
                    .collect(Collectors.toList()),
                    value -> value, size -> new String[size]);
        } else {
            return values;
        }
    }

    /**
     * Lower end of the range passed to rangeClosed in getDisplayedValues.
     */
    public int getMin() {
        return 0;
    }

    /**
     * Upper end, inclusive, of the same range.
     */
    public int getMax() {
        return 10;
    }
}
