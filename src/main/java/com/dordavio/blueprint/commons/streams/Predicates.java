package com.dordavio.blueprint.commons.streams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java8.util.Maps;
import java8.util.function.Function;
import java8.util.function.Predicate;

public class Predicates {

    /**
     * Keeps track of seen keys and rejects elements with duplicated keys.
     *
     * @param keyExtractor extractor of key from the object
     * @param <T> type of object to remove duplicates from
     * @return predicate accepting only the first object for each key
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // The seen map belongs to this predicate and is never cleared, so reusing it rejects keys
        // from earlier streams. A null key throws from ConcurrentHashMap.
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> Maps.putIfAbsent(seen, keyExtractor.apply(t), Boolean.TRUE) == null;
    }
}
