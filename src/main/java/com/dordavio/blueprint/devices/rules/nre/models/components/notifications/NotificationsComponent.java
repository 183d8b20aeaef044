/*
 * Groups the notification components of a rule and builds both a readable phrase and a JSON object
 * from them. Components are added in order to a list that is created on first use. toString joins
 * each component's phrase, and toJson turns each component into a property named by its
 * getJsonKey.
 */
package com.dordavio.blueprint.devices.rules.nre.models.components.notifications;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.core.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import java8.util.stream.StreamSupport;

public class NotificationsComponent {

    /**
     * Stays null until the first add, so other code should read it through getComponents rather
     * than directly.
     */
    List<NotificationComponent> components;

    public void add(NotificationComponent component) {
        if (components == null) components = new ArrayList<>();
        components.add(component);
    }

    public List<NotificationComponent> getComponents() {
        // When nothing was added, this returns a fresh empty list, so adding to the result does
        // not register a component; use add instead.
        return components == null ? new ArrayList<>() : components;
    }

    public String getJsonKey() {
        return "notifications";
    }

    public SpannableStringBuilder toString(Context context) {
        SpannableStringBuilder string_builder = new SpannableStringBuilder();
        // The counter sits in a one-element array so the lambda can decrement it. After each
        // decrement it holds how many components still follow, so no separator is written after
        // the last one; for example, three components give "a, and b, and c".
        final int[] componentsSize = {getComponents().size()};
        StreamSupport.stream(getComponents())
                .<SpannableStringBuilder>map(component -> component.toString(context))
                .forEach(componentString -> {
                    componentsSize[0] -= 1;
                    string_builder.append(componentString);
                    if (componentsSize[0] > 0) string_builder.append(", and ");
                });
        return string_builder;
    }

    public JsonElement toJson() {
        Collection<Pair<String, JsonElement>> components_json = new ArrayList<>();
        JsonObject json = new JsonObject();
        StreamSupport.stream(getComponents())
                .forEach(component -> components_json.add(Pair.<String,JsonElement>create(component.getJsonKey(), component.toJson())));
        // Gson's JsonObject keeps one value per name, so two components with the same key, such as
        // two push notifications, leave only the later one in the result.
        StreamSupport.stream(components_json)
                .forEach(kv -> json.add(kv.first, kv.second));
        return json;
    }
}
