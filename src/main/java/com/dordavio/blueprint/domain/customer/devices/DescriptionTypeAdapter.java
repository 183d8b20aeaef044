/*
 * Converts Description to and from JSON by handing the work to a freshly built default Gson. That
 * Gson has no adapters registered, so it applies the single-letter SerializedName keys and never
 * calls back into this adapter.
 */
package com.dordavio.blueprint.domain.customer.devices;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DescriptionTypeAdapter implements JsonSerializer<Description>, JsonDeserializer<Description>
{

    @Override
    public Description deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
    {
        // Get the JsonObject
        final JsonObject jsonObject = json.getAsJsonObject();

        // A new Gson without this adapter keeps deserialization from recursing back into this
        // method.
        return new GsonBuilder().create().fromJson(jsonObject, new TypeToken<Description>(){}.getType());
    }

    @Override
    public JsonElement serialize(final Description src, final Type typeOfSrc, final JsonSerializationContext context)
    {
        return new GsonBuilder().create().toJsonTree(src, new TypeToken<Description>(){}.getType());
    }
}
