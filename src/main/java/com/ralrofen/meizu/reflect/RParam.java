/*
 * Pairs a reflected call's argument values with a parallel array of their runtime classes, and
 * joins a list of classes into a comma-separated string of names.
 */
package com.ralrofen.meizu.reflect;

/**
 * 参数：the types and values of a reflected call's arguments; a null argument is typed Object.
 */
class RParam {

    private final Class<?>[] types;
    private final Object[] values;

    private RParam(Class<?>[] types, Object[] values) {
        this.types = types;
        this.values = values;
    }

    static RParam create(Object... values) {
        Class<?>[] types = new Class<?>[values.length];
        for (int i = 0; i < values.length; i++) {
            // Runtime classes are boxed types, so create(1, null) gives types {Integer, Object},
            // not {int, Object}.
            types[i] = values[i] == null ? Object.class : values[i].getClass();
        }
        return new RParam(types, values);
    }

    Class<?>[] getTypes() {
        return types;
    }

    Object[] getValus() {
        return values;
    }

    /**
     * "int,java.lang.String" for (int, String); "" for none.
     */
    static String typeToString(Class<?>... types) {
        // A null array gives the same empty string as no types.
        if (types == null) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < types.length; i++) {
            if (i > 0) builder.append(',');
            // A null entry is written as the word null.
            builder.append(types[i] == null ? "null" : types[i].getName());
        }
        return builder.toString();
    }
}
