package com.dordavio.blueprint.commons.streams;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import java8.util.Spliterator;
import java8.util.Spliterators;
import java8.util.function.Function;
import java8.util.function.IntFunction;
import java8.util.stream.Collector;
import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

/**
 * Utility class for using pre-fabricated lambda bodies (like filters and mappers)
 */
public class Streamer {

    /**
     * @param input initial list of type T
     * @param mapper function to map object of type T to object of type U
     * @param <T> initial type
     * @param <U> final type
     * @return mapped list
     */
    public static <T, U> List<U> convertList(List<T> input, Function<T, U> mapper) {
        // The result is a new list in input order.
        return StreamSupport.stream(input)
                .map(mapper)
                .collect(Collectors.toList());
    }

    /**
     * @param input initial array of type T
     * @param mapper function to map object of type T to object of type U
     * @param <T> initial type
     * @param <U> final type
     * @return mapped array
     */
    public static <T, U> U[] convertArray(T[] input, Function<T, U> mapper,
                                          IntFunction<U[]> generator) {
        // The generator receives the result length, e.g. String[]::new.
        return StreamSupport.stream(Arrays.asList(input))
                .map(mapper)
                .toArray(generator);
    }

    /**
     * @param input initial array of type T
     * @param mapper function to map object of type T to object of type U
     * @param <T> initial type
     * @param <U> final type
     * @return converted list
     */
    public static <T, U> List<U> convertToList(T[] input, Function<T, U> mapper) {
        return StreamSupport.stream(Arrays.asList(input))
                .map(mapper)
                .collect(Collectors.toList());
    }

    /**
     * @param input initial list of type T
     * @param mapper function to map object of type T to object of type U
     * @param <T> initial type
     * @param <U> final type
     * @return converted array
     */
    public static <T, U> U[] convertToArray(List<T> input, Function<T, U> mapper,
                                            IntFunction<U[]> generator) {
        return StreamSupport.stream(input)
                .map(mapper)
                .toArray(generator);
    }

    /**
     * Flattens list of lists.
     * @param listOfLists original list of lists of type T
     * @param <T> type of object
     * @return flattened list
     */
    public static <T> List<T> flatten(List<List<T>> listOfLists) {
        // The supplier makes an ArrayList and each inner list is added with addAll. The combiner
        // joins partial results in parallel runs. A null inner list throws.
        return StreamSupport.stream(listOfLists)
                .collect(
                        ArrayList::new,
                        List::addAll,
                        List::addAll);
    }

    /**
     * Generates a map from 2 same size lists
     * @param keys keys for map
     * @param values values for map
     * @param <K> key type
     * @param <V> value type
     * @return resulting map
     */
    public static <K, V> Map<K, V> zipToMap(List<K> keys, List<V> values) {
        // TreeMap sorts by key, so keys must be Comparable and non-null. A duplicate key keeps the
        // last value. The loop runs keys.size() times: a shorter values list throws, and extra
        // values are ignored.
        TreeMap<K, V> resultingMap = new TreeMap<>();
        for (int i = 0; i < keys.size(); i++) {
            resultingMap.put(keys.get(i), values.get(i));
        }
        return resultingMap;
    }

    /**
     * Streams the elements of a json array.
     * @param array json array
     * @param <T> json object type
     * @return stream of json objects
     */
    public static <T extends JsonElement> Stream<T> of(JsonArray array) {
        // Sequential stream sized by array.size(). The cast to T is unchecked, so a wrong element
        // type fails only when used.
        return StreamSupport.stream(
                (Spliterator<T>) (Spliterator) Spliterators.spliterator(array.iterator(), array.size(), 0),
                false);
    }

    /**
     * Collects json elements into a json array.
     * @param <T> type of elements to put into array
     * @return collector to create an array of json elements
     */
    public static <T extends JsonElement> Collector<T, JsonArray, JsonArray> toJsonArray() {
        return Collectors.of(
                JsonArray::new,
                JsonArray::add,
                (jsonElements, jsonElements2) -> {
                    // The second partial array is appended to the first, which keeps encounter
                    // order.
                    jsonElements.addAll(jsonElements2);
                    return jsonElements;
                },
                Collector.Characteristics.IDENTITY_FINISH
        );
    }

    /**
     * Merges 2 json objects into one. Entries of the second object replace entries of the
     * first object with the same key.
     * @param json1 First json object to merge
     * @param json2 Second json object to merge
     * @return resulting joined json object
     */
    public static JsonObject merge(JsonObject json1, JsonObject json2) {
        // json1 entries are copied first, then json2's. add replaces an existing key, so json2
        // wins. Values are shared with the inputs, not deep-copied.
        JsonObject jsonResult = new JsonObject();
        StreamSupport.stream(json1.entrySet())
                .forEach(e -> jsonResult.add(e.getKey(), e.getValue()));
        StreamSupport.stream(json2.entrySet())
                .forEach(e -> jsonResult.add(e.getKey(), e.getValue()));
        return jsonResult;
    }

    /**
     * Merges two lists, appending only those elements of the second list that are not
     * contained in the first one.
     * @param one list one
     * @param two list two
     * @param <T> list object
     * @return merged list
     */
    public static <T> List<T> merge(List<T> one, List<T> two) {
        // Both inputs are copied, so neither is modified. removeAll drops every element equal to
        // one in the first list, but repeats within two are kept: [1,2] + [2,3,3] gives [1,2,3,3].
        List<T> merged = new ArrayList<>(one);
        List<T> temp2 = new ArrayList<>(two);
        temp2.removeAll(one);
        merged.addAll(temp2);
        return merged;
    }

    /**
     * Collects map entries to json.
     * @return collected json
     */
    public static java8.util.stream.Collector<Map.Entry<String, JsonElement>, ?, JsonObject> collectToJson() {
        // Partial results are combined with merge(JsonObject, JsonObject), so on a key clash the
        // later partial's value wins.
        return Collectors.of(
                JsonObject::new,
                (result, entry) -> result.add(entry.getKey(), entry.getValue()),
                Streamer::merge
        );
    }

    /**
     * Reverses the elements inside a Stream.
     *
     * @param <T> class of the objects inside the stream
     * @param stream the Stream containing the objects to reverse.
     * @return A Stream object containing the same elements as the stream,
     * but in reversed order.
     */
    public static <T> Stream<T> reverse(Stream<T> stream) {
        // The whole input is buffered into an array, so it must be finite. Index i reads
        // temp[length-1-i]: [a,b,c] gives c,b,a.
        Object[] temp = stream.toArray();
        return (Stream<T>) IntStreams.range(0, temp.length)
                .mapToObj(i -> temp[temp.length - i - 1]);
    }
}
