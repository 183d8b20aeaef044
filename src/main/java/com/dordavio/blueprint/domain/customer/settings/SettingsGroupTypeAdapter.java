/*
 * Gson adapter that rebuilds the SettingsGroup tree from JSON. Each element of the "settings"
 * array is classified by its keys: one with "sectionTitle" becomes a section through plain Gson,
 * and one with "title" becomes a nested group through a new adapter. `deserialize` resets `mGson`
 * and `mGroupings` on each call, and `traverse` appends to them, so that pair of calls must run in
 * order on one adapter.
 */
package com.dordavio.blueprint.domain.customer.settings;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class SettingsGroupTypeAdapter implements JsonSerializer<SettingsGroup>, JsonDeserializer<SettingsGroup> {

    /**
     * Per-call state replaced at the start of each `deserialize`; `synchronized` keeps concurrent
     * calls on one adapter from mixing groupings lists.
     */
    private Gson mGson;
    private List<SettingsGrouping> mGroupings;

    @Override
    public synchronized SettingsGroup deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Plain Gson with no adapter registered, so nested sections are read field by field;
        // nested groups are read by a fresh adapter.
        mGson = new Gson();
        JsonObject settingsJsonObject = json.getAsJsonObject();
        String title = settingsJsonObject.get("title").getAsString();

        JsonArray settings = settingsJsonObject.getAsJsonArray("settings");
        mGroupings = new ArrayList<>();
        this.traverse(settings);
        return new SettingsGroup(title, mGroupings);
    }

    /**
     * Every key of each element is checked, so an element holding both "sectionTitle" and "title"
     * adds two groupings. Groupings appear in array order. Each element is also printed to
     * standard output.
     */
    private void traverse(JsonArray array) {
        for (JsonElement element : array) {
            JsonObject elementObject = element.getAsJsonObject();
            System.out.println(elementObject.toString());
            StreamSupport.stream(elementObject.entrySet()).forEach(entry -> {
                if (entry.getKey().equals("sectionTitle")) {
                        // Section
                        SettingsSection section = mGson.fromJson(elementObject, SettingsSection.class);
                        SettingsGrouping leaf = new SettingsGrouping(section);
                        mGroupings.add(leaf);
                } else if (entry.getKey().equals("title")) {
                    // Group
                    SettingsGroup group = new SettingsGroupTypeAdapter().deserialize(elementObject, SettingsGroup.class, null);
                    SettingsGrouping leaf = new SettingsGrouping(group);
                    mGroupings.add(leaf);
                }
            });
        }
    }
    @Override
    public JsonElement serialize(SettingsGroup src, Type typeOfSrc, JsonSerializationContext context) {
        // A new Gson without this adapter registered serializes by reflection and does not call
        // back into `serialize`.
        return new Gson().toJsonTree(src);
    }

}
