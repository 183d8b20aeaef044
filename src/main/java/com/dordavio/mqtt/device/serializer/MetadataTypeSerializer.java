/*
 * Converts device metadata between JSON and Metadata with Gson. Deserialization first scans the
 * top-level keys, treating a key with or without a leading underscore alike, and returns null
 * unless one of the recognised metadata keys holds a non-empty primitive value; only then is the
 * whole object mapped to Metadata by a separately built Gson using lower-case-with-underscores
 * field naming. Serialization copies the entries of the options bundle into a JSON object
 * according to their runtime type.
 */
package com.dordavio.mqtt.device.serializer;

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
import com.dordavio.mqtt.device.metadata.Metadata;

import java.lang.reflect.Type;
import java.util.Arrays;

import java8.util.stream.StreamSupport;

public class MetadataTypeSerializer implements JsonDeserializer<Metadata>, JsonSerializer<Metadata> {

    @Override
    public Metadata deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonRootObject = json.getAsJsonObject();
        // One-element array so the lambdas below can set the flag, since captured locals must be
        // effectively final.
        final boolean[] metadataKeyFound = {false};
        // Fields of Metadata without @SerializedName are matched by their lower-case underscore
        // form, so a field loadType reads the JSON key load_type.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        if (jsonRootObject.entrySet() != null) {
            // Stop scanning once a non-empty metadata key has been found
            StreamSupport.stream(jsonRootObject.entrySet())
                    .takeWhile((entry) -> !metadataKeyFound[0])
                    .forEach((element) -> {
                        String oppositeElement = element.getKey().contains("_") ?
                                element.getKey().substring(1, element.getKey().length()) : "_".concat(element.getKey());
                        // The element's own key is listed first and is always present in the root,
                        // so the result is that key with one leading underscore removed, e.g.
                        // "_icon" becomes "icon".
                        String elementKey = hasKeyAndGet(jsonRootObject, element.getKey(), oppositeElement);

                        if (elementKey != null) {
                            switch (elementKey) {
                                case "type":
                                case "category":
                                case "name":
                                case "manufacturer":
                                case "product":
                                case "group":
                                case "icon":
                                case "loadType":
                                    // Only a non-empty primitive counts: a number 5 reads as "5"
                                    // and sets the flag, while "" or a nested object does not.
                                    if (element.getValue().isJsonPrimitive() && !TextUtils.isEmpty(element.getValue().getAsString())) {
                                        metadataKeyFound[0] = true;
                                    }

                                    break;
                            }
                        }
                    });
        }

        // With no qualifying key the result is null rather than an empty Metadata.
        if (!metadataKeyFound[0]) {
            return null;
        }

        return gson.fromJson(jsonRootObject, new TypeToken<Metadata>() {
        }.getType());
    }

    /**
     * Returns the first of the given keys present in the root object, without a leading underscore.
     */
    private String hasKeyAndGet(JsonObject root, String... keys) {
        if (keys != null) {
            String value = StreamSupport.stream(Arrays.asList(keys)).filter(root::has).findFirst().orElse(null);

            if (value.startsWith("_")) {
                return value.substring(1, value.length());
            } else {
                return value;
            }
        }

        return null;
    }

    @Override
    public JsonElement serialize(Metadata src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
        JsonObject root = new JsonObject();

        StreamSupport.stream(src.toOptionsBundle(false).entrySet()).forEach((entry) -> {
            // Values are dispatched by runtime type; JsonElements are added unchanged, and
            // anything that is not a JsonElement, Number, Boolean, Character or String, null
            // included, is left out of the output.
            if (entry.getValue() instanceof JsonElement) {
                root.add(entry.getKey(), (JsonElement) entry.getValue());
            } else if (entry.getValue() instanceof Number) {
                root.addProperty(entry.getKey(), (Number) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                root.addProperty(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Character) {
                root.addProperty(entry.getKey(), (Character) entry.getValue());
            } else if (entry.getValue() instanceof String) {
                root.addProperty(entry.getKey(), (String) entry.getValue());
            }
        });

        return root;
    }

}
