package com.dordavio.blueprint.mqttdevices.device.serializer;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.dordavio.blueprint.mqttdevices.device.metadata.Metadata;

import java.lang.reflect.Type;
import java.util.Arrays;

import java8.util.stream.StreamSupport;

public class MetadataTypeSerializer implements JsonSerializer<Metadata>, JsonDeserializer<Metadata> {

    @Override
    public Metadata deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // A one-element array lets the lambda below set the flag, because lambdas can only capture
        // effectively final locals.
        final boolean[] found = {false};
        // A fresh Gson with no adapters builds the result. Its naming policy maps camelCase fields
        // to lower_case_with_underscores, so a field named loadType is read from "load_type".
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        if (jsonObject.entrySet() != null) {
            // Stop at the first known metadata key that has a non-empty value
            StreamSupport.stream(jsonObject.entrySet())
                    .takeWhile(entry -> !found[0])
                    .forEach(entry -> {
                        String underscore;
                        // This builds the alternate spelling of the key. For example, "_name"
                        // gives "name" and "name" gives "_name".
                        if (entry.getKey().contains("_")) {
                            underscore = entry.getKey().substring(1, entry.getKey().length());
                        } else {
                            underscore = "_".concat(entry.getKey());
                        }
                        // The entry's own key is always present and is tried first, so this
                        // returns that key with one leading underscore removed.
                        String key = hasKeyAndGet(jsonObject, entry.getKey(), underscore);
                        if (key != null) {
                            // The match is case-sensitive and any other key is ignored. A
                            // recognised key counts only when its value is a non-empty string.
                            switch (key) {
                                case "manufacturer":
                                case "product":
                                case "icon":
                                case "name":
                                case "type":
                                case "category":
                                case "group":
                                case "loadType":
                                    if (entry.getValue().isJsonPrimitive() && !TextUtils.isEmpty(entry.getValue().getAsString())) {
                                        found[0] = true;
                                    }
                                    break;
                            }
                        }
                    });
        }
        // An object with no recognised non-empty value, such as {} or {"icon":""}, yields null
        // instead of a Metadata.
        if (!found[0]) {
            return null;
        }
        return gson.fromJson(jsonObject, new TypeToken<Metadata>() {
        }.getType());
    }

    /**
     * This returns the first of the given keys that the object contains, with one leading
     * underscore removed. It returns null only when the array itself is null.
     */
    private String hasKeyAndGet(JsonObject jsonObject, String... keys) {
        if (keys != null) {
            String key = StreamSupport.stream(Arrays.asList(keys))
                    .filter(jsonObject::has)
                    .findFirst()
                    .orElse(null);
            return key.startsWith("_") ? key.substring(1, key.length()) : key;
        }
        return null;
    }

    @Override
    public JsonElement serialize(Metadata src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // Values that are not a JsonElement, Number, Boolean, Character or String are left out,
        // and so are null values, because instanceof fails on null.
        StreamSupport.stream(src.toOptionsBundle(false).entrySet())
                .forEach(entry -> {
                    if (entry.getValue() instanceof JsonElement) {
                        jsonObject.add(entry.getKey(), (JsonElement) entry.getValue());
                    } else if (entry.getValue() instanceof Number) {
                        jsonObject.addProperty(entry.getKey(), (Number) entry.getValue());
                    } else if (entry.getValue() instanceof Boolean) {
                        jsonObject.addProperty(entry.getKey(), (Boolean) entry.getValue());
                    } else if (entry.getValue() instanceof Character) {
                        jsonObject.addProperty(entry.getKey(), (Character) entry.getValue());
                    } else if (entry.getValue() instanceof String) {
                        jsonObject.addProperty(entry.getKey(), (String) entry.getValue());
                    }
                });
        return jsonObject;
    }
}
