package com.dordavio.blueprint.devices.rules.nre.models;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.devices.rules.nre.models.conditions.Conditions;
import com.dordavio.blueprint.devices.rules.nre.models.consequences.Consequences;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import java8.util.Objects;
import java8.util.stream.StreamSupport;

/**
 * Class representing a rule.
 */
public class Rule {

    /**
     * Int representing the rule's priority.
     */
    private int priority;

    /**
     * The unique id of the rule.
     */
    private UUID uuid;

    /**
     * The list of devices involved.
     */
    private List<Device> devicesInvolved;

    /**
     * The list of devices the site has.
     */
    private List<Device> siteDevices;

    /**
     * The name of the rule.
     */
    private String name;

    /**
     * The description of the rule.
     */
    private String description;

    /**
     * The active status of the rule.
     */
    private boolean active;

    /**
     * The type of the rule.
     */
    private String type;

    public static final String TYPE_RULE = "rule";
    public static final String TYPE_SMART_ACTION = "smart_action";
    public static final String TYPE_SMART_NOTIFICATION = "smart_notification";
    public static final String TYPE_THERMOSTAT_SCHEDULE = "thermostat_schedule";

    /**
     * The conditions of the rule.
     */
    private Conditions conditions;

    /**
     * The consequences of the rule.
     */
    private Consequences consequences;

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets priority.
     *
     * @param priority the priority
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Sets active.
     *
     * @param active the active
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }


    /**
     * Sets conditions.
     *
     * @param conditions the conditions
     */
    public void setConditions(Conditions conditions) {
        this.conditions = conditions;
    }

    /**
     * Sets consequences.
     *
     * @param consequences the consequences
     */
    public void setConsequences(Consequences consequences) {
        this.consequences = consequences;
    }


    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets priority.
     *
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Is active boolean.
     *
     * @return the boolean
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Gets type, falling back to {@link #TYPE_RULE} when none is set.
     *
     * @return the type
     */
    public String getType() {
        return type != null ? type : TYPE_RULE;
    }

    /**
     * Gets uuid.
     *
     * @return the uuid
     */
    public UUID getUuid() {
        return uuid;
    }

    /**
     * Sets uuid.
     *
     * @param uuid the uuid
     */
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Clones the rule.
     *
     * @return the cloned rule
     */
    @Override
    public Rule clone() {
        // The clone shares this rule's site device list, Conditions and Consequences objects, so a
        // change made through one rule shows in the other. The cached devicesInvolved is not
        // copied.
        Rule result = new Rule();
        result.setName(getName());
        result.setType(type);
        result.setDescription(getDescription());
        result.setActive(isActive());
        result.setPriority(getPriority());
        result.setSiteDevices(siteDevices);

        if (getUuid() != null) {
            result.setUuid(getUuid());
        }

        // Going through the getters first pushes siteDevices into the shared Conditions, and into
        // Consequences when a consequence has a devices component.
        result.setConditions(getConditions());
        result.setConsequences(getConsequences());

        return result;
    }

    /**
     * Gets conditions.
     *
     * @return the conditions
     */
    public Conditions getConditions() {
        // Every read re-applies the current siteDevices, even null, so the conditions always hold
        // the latest list.
        if (conditions != null) {
            conditions.setSiteDevices(siteDevices);
        }

        return conditions;
    }

    /**
     * Gets consequences.
     *
     * @return the consequences
     */
    public Consequences getConsequences() {
        // Site devices are pushed only when at least one consequence has a devices component.
        // Notification-only consequences are left untouched.
        if (consequences != null && StreamSupport.stream(consequences.get()).filter(consequence -> consequence.getDevicesComponent() != null).anyMatch(consequence -> true)) {
            consequences.setSiteDevices(siteDevices);
        }

        return consequences;
    }

    /**
     * Sets site devices.
     *
     * @param siteDevices the site devices
     */
    public void setSiteDevices(List<Device> siteDevices) {
        this.siteDevices = siteDevices;
    }

    /**
     * Is device involved in the rule.
     *
     * @param site       the site
     * @param deviceUuid the deviceUuid
     * @return the boolean
     */
    public boolean isDeviceInvolved(Site site, UUID deviceUuid) {
        // An empty cache counts as unset, so a rule involving no devices is recomputed on every
        // call.
        if (devicesInvolved == null || devicesInvolved.isEmpty()) {
            getDevicesInvolved(site);
        }

        Device device = site.getDeviceWithUuid(deviceUuid);
        // A uuid the site doesn't know resolves to null, and the cached list never holds null, so
        // the result is false.
        return devicesInvolved.contains(device);
    }

    /**
     * Gets devices involved in the condition/consequence.
     *
     * @param site      the site
     * @param component the component
     * @return the device involved
     */
    public List<Device> getDevicesInvolved(Site site, Component component) {
        // Each condition or consequence contributes every one of its uuids that the site
        // resolves. For uuids [A, B] with A unknown to the site, the result is B; if both are
        // known, it is A and B. distinct removes repeats within one component kind.
        switch (component) {
            case CONDITION:
                if (getConditions() != null && getConditions().get() != null && site != null) {
                    return StreamSupport.stream(getConditions().get())
                            .filter(condition -> condition.getDevicesComponent() != null)
                            .map(condition -> condition.getDevicesComponent().getDeviceUuids())
                            .filter(Objects::nonNull)
                            .flatMap(uuids -> StreamSupport.stream(uuids)
                                    .filter(uuid -> uuid != null && site.getDeviceWithUuid(uuid) != null)
                                    .map(site::getDeviceWithUuid))
                            .filter(Objects::nonNull)
                            .distinct()
                            .collect(java8.util.stream.Collectors.toList());
                }
                break;
            case CONSEQUENCE:
                if (getConsequences() != null && getConsequences().get() != null && site != null) {
                    return StreamSupport.stream(getConsequences().get())
                            .filter(consequence -> consequence.getDevicesComponent() != null)
                            .map(consequence -> consequence.getDevicesComponent().getDeviceUuids())
                            .filter(Objects::nonNull)
                            .flatMap(uuids -> StreamSupport.stream(uuids)
                                    .filter(uuid -> uuid != null && site.getDeviceWithUuid(uuid) != null)
                                    .map(site::getDeviceWithUuid))
                            .filter(Objects::nonNull)
                            .distinct()
                            .collect(java8.util.stream.Collectors.toList());
                }
                break;
        }
        // A null site, a missing list or no matches all give a new empty list, never null.
        return new ArrayList<>();
    }

    /**
     * Gets all the devices involved in the condition/consequence.
     *
     * @param site the site
     * @return the device involved
     */
    public List<Device> getDevicesInvolved(Site site) {
        // siteDevices is taken from the site only once, so a later call with a different site
        // keeps the first list.
        if (siteDevices == null && site != null) {
            siteDevices = site.getDevices();
        }

        // Conditions come first, then consequences. distinct applies to each half separately, so a
        // device used by both a condition and a consequence appears twice.
        if (devicesInvolved == null || devicesInvolved.isEmpty()) {
            devicesInvolved = new ArrayList<>();
            devicesInvolved.addAll(getDevicesInvolved(site, Component.CONDITION));
            devicesInvolved.addAll(getDevicesInvolved(site, Component.CONSEQUENCE));
        }

        return devicesInvolved;
    }

    /**
     * To spannable spannable string.
     *
     * @param context the context
     * @return the spannable string builder
     */
    public SpannableStringBuilder toSpannable(Context context) {
        // The conditions text comes first and the consequences text is appended after it.
        SpannableStringBuilder result = getConditions().toString(context);
        result.append(getConsequences().toString(context));

        return result;
    }

    /**
     * To json element.
     *
     * @return the json element
     */
    public JsonElement toJson() {
        JsonObject result = new JsonObject();
        result.addProperty("name", getName());

        // description, uuid and conditions are left out when null, while consequences are always
        // written. type goes through getType, so it is never absent and defaults to "rule".
        if (getDescription() != null) {
            result.addProperty("description", getDescription());
        }

        result.addProperty("priority", getPriority());
        result.addProperty("type", getType());

        if (getUuid() != null) {
            result.addProperty("uuid", getUuid().toString());
        }

        result.addProperty("active", isActive());

        if (getConditions() != null) {
            result.add("conditions", getConditions().toJson());
        }

        result.add("consequences", getConsequences().toJson());

        result.addProperty("type", getType());

        return result;
    }

    /**
     * Enum representing the rule components.
     */
    public enum Component {
        CONDITION,
        CONSEQUENCE
    }
}
