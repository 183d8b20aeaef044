/*
 * Two target units with ids 0 and 1.
 */
package com.dordavio.blueprint.commons.usage;

public enum TargetUnit {
    Fuel(0),
    $(1);

    private int id;

    TargetUnit(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static TargetUnit lookup(int id) {
        for (TargetUnit unit : TargetUnit.values()) {
            if (unit.getId() == id) {
                return unit;
            }
        }
        // Any id that matches no unit, such as 7, falls back to Fuel instead of null.
        return Fuel;
    }
}
