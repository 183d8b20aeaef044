/*
 * Meter units with a numeric id and display label. `lookup` compares labels with case-sensitive
 * `equals`, so "kWh" gives KWH, while "kwh" or null gives null.
 */
package com.dordavio.blueprint.domain.customer.meter;

public enum UnitOfMeasure {

    KWH(0, "kWh"),
    WH(1, "Wh"),
    CF(2, "cf"),
    CM(3, "cm");

    private int id;
    private String name;

    public String getName() {
        return name;
    }

    UnitOfMeasure(int id, String name){
        this.id = id;
        this.name = name;
    }

    public static UnitOfMeasure lookup(String name) {
        for (UnitOfMeasure unitOfMeasure : UnitOfMeasure.values()) {
            if (unitOfMeasure.getName().equals(name)) {
                return unitOfMeasure;
            }
        }
        return null;
    }
}
