/*
 * Holds the ordered consequences of a rule and renders them as one JSON object and as the tail of
 * a rule sentence. Each consequence is added once, with duplicates found by identifier.
 * setSiteDevices passes the site's devices only to consequences that already have a devices
 * component. The list starts null, is created on first add, and the output methods treat a null
 * list as empty.
 */
package com.dordavio.blueprint.devices.rules.nre.models.consequences;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;

import androidx.core.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import java8.util.stream.StreamSupport;

public class Consequences {

    private List<Consequence> consequences;

    // ===========================================================================
    // Getters/Setters

    public void setConsequences(List<Consequence> consequences) {
        // Keeps the caller's list itself, so add and remove change that list.
        this.consequences = consequences;
    }

    // ===========================================================================
    // Consequences

    public void add(Consequence consequence) {
        if (consequences == null) {
            consequences = new ArrayList<>();
        }

        // A repeat of the same instance is logged and skipped, as in Conditions.add.
        if (!has(consequence)) {
            consequences.add(consequence);
        } else {
            Log.d("Consequences", "Unable to add " + consequence.getIdentifier() + " - duplicate");
        }
    }

    public void remove(Consequence consequence) {
        if (consequences != null) {
            consequences.remove(consequence);
        }
    }

    public boolean has(Consequence consequence) {
        // == on UUID references means only the identical UUID object matches; null identifiers are
        // skipped.
        return consequences != null && StreamSupport.stream(consequences)
                .filter(existingConsequence -> existingConsequence.getIdentifier() != null)
                .anyMatch(existingConsequence ->
                        existingConsequence.getIdentifier() == consequence.getIdentifier());
    }

    public Consequence get(int row) {
        if (consequences != null) {
            // Throws IndexOutOfBoundsException for a bad row; it returns null only when no list
            // exists.
            return consequences.get(row);
        }
        return null;
    }

    public List<Consequence> get() {
        return this.consequences;
    }

    // ===========================================================================
    // Wiring

    public void setSiteDevices(List<Device> devices) {
        if (consequences != null) {
            StreamSupport.stream(consequences)
                    .filter(consequence -> consequence.getDevicesComponent() != null)
                    .forEach(consequence -> consequence.setDevices(devices));
        }
    }

    // ===========================================================================
    // Serialization

    public JsonElement toJson() {
        Collection<Pair<String, JsonElement>> consequenceJsonElements = new ArrayList<>();

        if (consequences != null) {
            // Keys come from getJsonKey, which prefers notifications in the same order as toJson.
            StreamSupport.stream(consequences)
                    .map(consequence -> Pair.create(consequence.getJsonKey(),
                            consequence.toJson()))
                    .forEach(consequenceJsonElements::add);
        }

        JsonObject finalConsequenceJsonObject = new JsonObject();
        // JsonObject keeps one value per key, so if two consequences share a key, the later one
        // replaces the earlier; a null toJson result is stored as JSON null.
        StreamSupport.stream(consequenceJsonElements).forEach(jsonPair ->
                finalConsequenceJsonObject.add(jsonPair.first, jsonPair.second));

        // An empty object results when there are no consequences.
        return finalConsequenceJsonObject;
    }

    // ===========================================================================
    // Strings

    public SpannableStringBuilder toString(Context context) {
        // Starts with ", " and joins the consequence descriptions in order with ", and "

        SpannableStringBuilder description = new SpannableStringBuilder(", ");
        if (consequences != null) {

            // One-element array so the lambda can count down; after each decrement it holds how
            // many consequences follow the current one.
            final int[] remainingConsequences = { consequences.size() };

            StreamSupport.stream(consequences)
                    .map(consequence -> consequence.toString(context))
                    .forEachOrdered(string -> {
                        remainingConsequences[0]--;
                        description.append(string);
                        // Example: [A, B] gives ", A, and B", one consequence gives ", A", and
                        // none leaves just ", ".
                        if (remainingConsequences[0] > 0) {
                            description.append(", and ");
                        }
                    });
        }

        return description;
    }
}
