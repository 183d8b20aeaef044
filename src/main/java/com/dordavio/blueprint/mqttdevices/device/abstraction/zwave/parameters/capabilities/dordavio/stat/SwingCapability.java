/*
 * Capability with parameter number 8 and size 1 that builds its own displayed values.
 * getDisplayedValues returns the integers from getMin to getMax inclusive as strings, or each one
 * halved when the Fahrenheit flag is set.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat;

import com.dordavio.blueprint.commons.streams.Streamer;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

import java.util.Arrays;

import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

public class SwingCapability extends Capability {
    @Override
    public int getNumber() {
        return 8;
    }

    @Override
    public int getSize() {
        return 1;
    }

    /**
     * Flag off gives "1", "2", "3"; flag on gives "0.5", "1.0", "1.5".
     */
    @Override
    public String[] getDisplayedValues(boolean useFarenheit) {

        // The range 1 to 3 is inclusive at both ends, so three strings result.
        String[] values = IntStreams.rangeClosed(getMin(), getMax())
                .mapToObj(String::valueOf)
                .toArray(size -> new String[size]);

        if (useFarenheit) {
            // Each value is parsed as a double and divided by 2, so "3" becomes 1.5 and then the
            // string "1.5".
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
     * Lower bound of the inclusive range used by getDisplayedValues.
     */
    public int getMin() {
        return 1;
    }

    /**
     * Upper bound, inclusive, of that range.
     */
    public int getMax() {
        return 3;
    }
}
