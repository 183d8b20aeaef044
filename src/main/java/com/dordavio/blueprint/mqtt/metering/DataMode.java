package com.dordavio.blueprint.mqtt.metering;

/**
 * Each constant carries the numeric id that lookup() matches against.
 */
public enum DataMode {
    DELTA(1),
    CONSUMPTION(2);

    int mode;

    // The constructor for the members above.
    DataMode(int _mode) {
        mode = _mode;
    }

    public int getId() {
        return mode;
    }

    // Matches a given DataMode id to one of the defined items above, or null if none matches.
    public static DataMode lookup(int _id) {
        for (DataMode m : DataMode.values()) {
            if (m.getId() == _id)
                return m;
        }
        return null;
    }
}
