/*
 * Converts Device to and from JSON with a freshly built default Gson. After reading, it turns
 * devices in the METER category into Meter instances. Because this Gson has no adapters
 * registered, neither direction calls back into this class.
 */
package com.dordavio.blueprint.domain.customer.devices;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;

import java.lang.reflect.Type;

public class DeviceTypeAdapter implements JsonSerializer<Device>, JsonDeserializer<Device>
{
    @Override
    public JsonElement serialize(final Device deviceObj, final Type typeOfSrc, final JsonSerializationContext context)
    {
        // Transient fields, such as the cached Description and the fields only Meter has, are left
        // out.
        return new GsonBuilder().create().toJsonTree(deviceObj);
    }

    @Override
    public Device deserialize(final JsonElement jsonElement, final Type typeOfT, final JsonDeserializationContext context)
    throws JsonParseException
    {
        // The result is always a plain Device, because it is read with Device.class.
        final Device deserializedObject = new GsonBuilder().create().fromJson(jsonElement, Device.class);

        if (deserializedObject.getCategory() == Category.METER)
        {
            // The copy constructor makes a shallow copy. The fields only Meter has start at their
            // defaults.
            return new Meter(deserializedObject);
        }
        else
        {
            return deserializedObject;
        }
    }
}
