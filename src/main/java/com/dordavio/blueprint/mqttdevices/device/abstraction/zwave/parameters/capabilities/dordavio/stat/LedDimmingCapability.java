/*
 * Capability with parameter number 6 and size 1 that maps numeric values to named levels. The
 * nested Level enum pairs each id from 0 to 3 with a display name. The two static helpers look up
 * one name by id or list every name.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat;

import com.dordavio.blueprint.commons.streams.Streamer;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

import java.util.List;

public class LedDimmingCapability extends Capability {
    @Override
    public int getNumber() {
        return 6;
    }

    @Override
    public int getSize() {
        return 1;
    }

    /**
     * Ids run 0 to 3 in declaration order, so each id equals the constant's position in values().
     */
    enum Level {
        LOW(0, "Low"),
        MEDIUM(1, "Medium"),
        HIGH(2, "High"),
        AUTO(3, "Auto");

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

    /**
     * Scans every Level linearly; for example 2 returns "High", and any value outside 0 to 3, such
     * as 7, returns null.
     */
    public static String getLevelForValue(int value) {
        for (Level level : Level.values()) {
            if(level.getId() == value) {
                return level.getName();
            }
        }
        return null;
    }

    /**
     * Maps each Level in values() order to its name, giving Low, Medium, High, Auto.
     */
    public static List<String> getLevels() {
        return Streamer.convertToList(Level.values(), Level::getName);
    }
}
