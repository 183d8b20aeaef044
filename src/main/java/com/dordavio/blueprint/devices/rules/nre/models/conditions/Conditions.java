/*
 * Holds the ordered conditions of a rule and turns them into JSON and a readable sentence. Each
 * condition is added once, with duplicates found by identifier, and setSiteDevices hands one
 * device list to every condition before any output is built. A second list marks the conditions
 * after which the sentence uses the rule's operator word instead of "and". Both lists start null
 * and are created on first add; the output methods treat a null list as empty.
 */
package com.dordavio.blueprint.devices.rules.nre.models.conditions;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;

import androidx.core.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.devices.rules.nre.models.Operator;
import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import java8.util.stream.StreamSupport;

public class Conditions {

    /**
     * Null until add or setConditions is called; it may mix operator-only conditions with
     * component conditions.
     */
    private List<Condition> conditions;

    /**
     * Membership is tested with List.contains, which for Condition means the same instance,
     * because Condition does not override equals.
     */
    private List<Condition> transitionsToInnerArray;

    // ===========================================================================
    // Getters/Setters

    public void setConditions(List<Condition> conditions) {
        // Keeps the caller's list itself, so later add and remove calls change that list.
        this.conditions = conditions;
    }

    // ===========================================================================
    // Conditions

    public void add(Condition condition) {
        if (conditions == null) {
            this.conditions = new ArrayList<>();
        }
        // has matches on identifier, so adding the same instance twice is logged and ignored.
        if (!has(condition)) {
            conditions.add(condition);
        } else {
            Log.d("Conditions", "Unable to add " + condition.getIdentifier() + " - duplicate");
        }
    }

    public void remove(Condition condition) {
        if (conditions != null) {
            // Removes by equals, which is identity for Condition; it does nothing when the
            // condition is absent or no list exists.
            conditions.remove(condition);
        }
    }

    public Condition get(int row) {
        if (conditions != null) {
            // Throws IndexOutOfBoundsException for a row outside the list; it returns null only
            // when no list exists.
            return conditions.get(row);
        }
        return null;
    }

    public List<Condition> get() {
        return this.conditions;
    }

    public boolean has(Condition condition) {
        // Identifiers are compared with ==, so a match needs the very same UUID object, which in
        // practice means the same Condition instance; entries with a null identifier are skipped.
        return conditions != null && StreamSupport.stream(conditions)
                .filter(existingCondition -> existingCondition.getIdentifier() != null)
                .anyMatch(existingCondition ->
                        existingCondition.getIdentifier() == condition.getIdentifier());
    }

    // ===========================================================================
    // Operations

    public void addTransitionToInnerArray(Condition condition) {
        if (transitionsToInnerArray == null) {
            transitionsToInnerArray = new ArrayList<>();
        }
        // There is no duplicate check, so the same condition can be marked twice; only contains
        // reads this list.
        transitionsToInnerArray.add(condition);
    }

    // ===========================================================================
    // Wiring

    public void setSiteDevices(List<Device> devices) {
        if (conditions != null) {
            // Each setDevices call also replaces that condition's identifier.
            StreamSupport.stream(conditions)
                    .forEach(condition -> condition.setDevices(devices));
        }
    }

    // ===========================================================================
    // Serialization

    public JsonElement toJson() {
        Collection<Pair<String, JsonElement>> results = new ArrayList<>();

        if (conditions != null) {
            // If only one exists, return that JsonElement on its own instead of an array.
            if (conditions.size() == 1) {
                // For example, a single time condition gives one object under the time component's
                // key, not an array.
                JsonObject singleResult = new JsonObject();

                Condition condition = conditions.get(0);
                singleResult.add(condition.getJsonKey(),
                        condition.toJson());

                return singleResult;
            }

            // Each pair keeps the key beside its element so the loop below can wrap the element.
            StreamSupport.stream(conditions)
                    .map(condition -> Pair.create(condition.getJsonKey(),
                            condition.toJson()))
                    .forEach(results::add);
        }

        JsonArray conditionJsonArray = new JsonArray();

        // Operator elements are added as-is; every other element is wrapped in an object
        // under its key.
        StreamSupport.stream(results).forEach(result -> {
            // getAsJsonObject needs each condition's JSON to be an object. For conditions [devA,
            // op, devB], where op's JSON has an "operator" member, the array becomes [{keyA: ...},
            // op's JSON, {keyB: ...}].
            if (result.second.getAsJsonObject().has("operator")) {
                conditionJsonArray.add(result.second);
            } else {
                JsonObject singleCondition = new JsonObject();
                singleCondition.add(result.first, result.second);
                conditionJsonArray.add(singleCondition);
            }
        });
        // An empty array results when the list is null or empty.
        return conditionJsonArray;
    }

    // ===========================================================================
    // Strings

    public SpannableStringBuilder toString(Context context) {
        // Single-element arrays let the lambdas below update these values, because captured locals
        // must be effectively final; this one starts as the first operator in the list, or null.
        final Operator[] operator = {conditions != null
                ? StreamSupport.stream(conditions)
                        .map(Condition::getOperator)
                        .filter(found -> found != null)
                        .findFirst()
                        .orElse(null)
                : null};
        final Boolean[] transitionToInnerArray = {false};
        // Counts every element, operators included, so the separator decision sees how many
        // elements remain after the current one.
        final int[] remainingConditions = {conditions != null ? conditions.size() : 0};

        SpannableStringBuilder description = new SpannableStringBuilder();

        if (conditions != null) {
            // The sequential stream runs peek, filter, map and forEachOrdered one element at a
            // time, so the shared arrays hold the current element's values when its separator is
            // chosen.
            StreamSupport.stream(conditions)

                    // Remember the first operator found
                    .peek(condition -> {
                        if (condition.getOperator() != null && operator[0] == null) {
                            operator[0] = condition.getOperator();

                        }
                    })

                    .peek(condition -> {
                        // Track whether the current condition transitions to an inner array;
                        // if so, the operator is used as separator instead of "and".
                        transitionToInnerArray[0] =
                                transitionsToInnerArray != null
                                        && transitionsToInnerArray.contains(condition);
                    })

                    // Operators are counted but not described
                    .filter(condition -> {
                        // Decremented before the operator check, so an operator element uses up a
                        // slot without producing text.
                        remainingConditions[0]--;
                        return condition.getOperator() == null;
                    })

                    .map(condition -> condition.toString(context))

                    .peek(description::append)

                    // Add a separator while conditions remain
                    .forEachOrdered(string -> {
                        // Example with [A, op named OR, B] and A marked as a transition: A leaves
                        // 2 remaining and gets ", or "; op is dropped and leaves 1; B leaves 0 and
                        // gets no separator. The result is "A, or B".
                        if (remainingConditions[0] > 0) {
                            String toAppend =
                                    transitionToInnerArray[0]
                                            ?
                                            ", " + String.valueOf(operator[0]
                                                    .getName()
                                                    .toLowerCase()) + " "

                                            : ", and ";

                            description.append(toAppend);
                        }
                    });
        }

        // Empty when the list is null.
        return description;
    }
}
