/*
 * Meter kinds, each with a numeric id and a display name. `lookup` returns the constant whose name
 * equals the argument exactly, or null when none matches.
 */
package com.dordavio.blueprint.domain.customer.meter;

public enum Type {

    ELECTRIC(0, "Electric"),
    GAS(1,"Gas");

    private int id;
    private String name;

    public String getName() {
        return name;
    }

    Type(int id, String name){
        this.id = id;
        this.name = name;
    }

    public static Type lookup(String name) {
        for (Type type : Type.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
