/*
 * Extends HashMap with lookups that fall back to a default when the key is absent; a key mapped to
 * null still returns null.
 */
package com.dordavio.blueprint.commons.utils;

import java.util.HashMap;

public class DefaultHashMap<K, V> extends HashMap<K, V> {

    private V defaultVal;

    public DefaultHashMap(V defVal) {
        super();
        defaultVal = defVal;
    }

    public V getDefault(K k, V defVal) {
        return containsKey(k) ? get(k) : defVal;
    }

    public V getDefault(K k) {
        return containsKey(k) ? get(k) : defaultVal;
    }

}
