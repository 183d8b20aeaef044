/*
 * Abstract base for one notification action of a rule. It stores a raw Gson payload, which toJson
 * returns unchanged unless a subclass overrides it, and by default it renders as an empty phrase.
 */
package com.dordavio.blueprint.devices.rules.nre.models.components.notifications;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.google.gson.JsonElement;

public abstract class NotificationComponent {

    private JsonElement payload;
    public void setPayload(JsonElement payload) {
        this.payload = payload;
    }

    public JsonElement getPayload() {
        return this.payload;
    }

    public abstract String getJsonKey();

    public SpannableStringBuilder toString(Context context) {
        return new SpannableStringBuilder();
    }

    public JsonElement toJson() {
        return getPayload();
    }
}
