/*
 * Converts JSON between org.json objects, Gson trees and plain Java maps and lists; both object
 * conversions go through the serialized string. toMap and toList recurse into each other through
 * toValue, so nested structures come out as nested maps and lists.
 */
package com.dordavio.blueprint.commons.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Conversions between org.json, Gson trees and plain maps and lists.
 */
public class JsonHelper {

    /**
     * An empty object when the Gson tree does not parse as org.json.
     */
    public static JSONObject toJSONObject(JsonObject object) {
        try {
            // Round-trips through the Gson text, which org.json then parses afresh.
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JsonObject toJsonObject(JSONObject object) {
        return JsonParser.parseString(object.toString()).getAsJsonObject();
    }

    public static JsonElement fromMap(Map<String, Object> map) {
        return new Gson().toJsonTree(map);
    }

    /**
     * Nested objects become maps and arrays lists; JSON null becomes null.
     */
    public static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt rather than get, so no JSONException needs handling; toValue converts the value
            // recursively, and JSON null becomes a null map value, which HashMap accepts.
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.opt(i)));
        }
        // The cast is unchecked: the elements are whatever toValue produced (maps, lists, strings,
        // numbers, booleans or null), whatever T the caller names.
        return (List<T>) list;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) return toList((JSONArray) value);
        if (value == JSONObject.NULL) return null;
        return value;
    }
}
