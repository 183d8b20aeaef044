/*
 * Known formula ids, 1 and 3, that Expressions compares against to choose a savings calculation.
 */
package com.dordavio.blueprint.gauss.math;

public enum Formulas {
    PERCENT_SETBACK(1),
    ESTIMATED_KWH_SAVED(3);

    private int id;

    private Formulas(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear scan; an unknown id returns null.
     */
    public static Formulas byId(final int id) {
        if (Formulas.values() != null) {
            for (final Formulas v : Formulas.values()) {
                if (v.id == id) {
                    return v;
                }
            }
        }
        return null;
    }
}
