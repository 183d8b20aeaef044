/*
 * Capability with number 6 and size 1 that also translates between numeric level ids and the
 * display names held by the nested Level enum.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat;

import com.dordavio.util.CommandClassUtils;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

import java.util.List;

import java8.util.function.Function;

public class LedDimmingCapability extends Capability {

    /**
     * Scans Level values in declaration order and returns the name of the first whose id matches,
     * so 2 gives "High"; any id outside 0 to 3 gives null.
     */
    public static String getLevelForValue(int levelId) {
        for (Level level : Level.values()) {
            if (level.getId() == levelId) {
                return level.getName();
            }
        }
        return null;
    }

    /**
     * Hands every Level, in declaration order, to CommandClassUtils.map with a function that
     * extracts each name.
     */
    public static List<String> getLevels() {
        return CommandClassUtils.map(Level.values(), new Function<Level, String>() {
            @Override
            public String apply(Level level) {
                return level.getName();
            }
        });
    }

    @Override
    public int getNumber() {
        return 6;
    }

    @Override
    public int getSize() {
        return 1;
    }

    /**
     * Ids run 0 to 3 and equal each constant's declaration position, so an id and its ordinal
     * coincide.
     */
    enum Level {
        LOW(0, "Low"), MEDIUM(1, "Medium"), HIGH(2, "High"), AUTO(3, "Auto");

        private int id;
        private String name;

        Level(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

}
