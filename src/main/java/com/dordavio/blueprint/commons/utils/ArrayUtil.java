/*
 * Null-tolerant helpers for lists and arrays: bounds-checked reads that fall back to a given
 * value, and boxing of primitive arrays into wrapper arrays.
 */
package com.dordavio.blueprint.commons.utils;

import java.util.List;

public class ArrayUtil {

    /**
     * The item at index, or fallback when the list is null or index is out of range.
     */
    public static <T> T opt(List<T> list, int index, T fallback) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : fallback;
    }

    /**
     * Same rule as the list overload: a null array, or an index outside 0 to length-1, gives
     * fallback.
     */
    public static <T> T opt(T[] array, int index, T fallback) {
        return array != null && index >= 0 && index < array.length ? array[index] : fallback;
    }

    public static Integer[] toObject(int[] values) {
        // Null in gives null out; otherwise each element is boxed in order, so the result has the
        // same length as the input.
        if (values == null) return null;
        Integer[] out = new Integer[values.length];
        for (int i = 0; i < values.length; i++) out[i] = values[i];
        return out;
    }

    public static Long[] toObject(long[] values) {
        if (values == null) return null;
        Long[] out = new Long[values.length];
        for (int i = 0; i < values.length; i++) out[i] = values[i];
        return out;
    }
}
