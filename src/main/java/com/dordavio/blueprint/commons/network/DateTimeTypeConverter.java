/*
 * Lets Gson read and write Joda DateTime values as JSON strings. Serializing writes the value's
 * toString text. Deserializing hands the element's string to the DateTime constructor, so the text
 * from serialize reads back as the same instant.
 */
package com.dordavio.blueprint.commons.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

/**
 * {@link JsonSerializer} and {@link JsonDeserializer} for Joda's {@link DateTime} type.
 */
public class DateTimeTypeConverter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element's string must be in a form Joda's DateTime constructor can parse, such as
        // the ISO-8601 text serialize writes; if it is not, the constructor throws instead of
        // returning null.
        return new DateTime(json.getAsString());
    }
}
