/*
 * Push notification action of a rule, with a title, a body, an icon and a color. Icon and color
 * share one immutable pair that is rebuilt on each set, with -1 standing for a part not set yet.
 * Only title and body reach the JSON, while the nested Builder fills all four fields in one chain.
 */
package com.dordavio.blueprint.devices.rules.nre.models.components.notifications;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.core.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PushNotificationComponent extends NotificationComponent {

    private String title;
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    private String body;
    public String getBody() {
        return this.body;
    }
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Null until setIcon or setColor is first called; after that, each getter reports -1 for
     * whichever half was never set.
     */
    private Pair<Integer, Integer> iconColorPair;
    public void setIcon(int icon) {
        if (this.iconColorPair == null) {
            // Example: setIcon(5) on a fresh component gives the pair (5, -1), and a later
            // setColor(7) replaces it with (5, 7) without losing the icon.
            this.iconColorPair = Pair.create(icon, -1);
        } else {
            int color = this.iconColorPair.second;
            this.iconColorPair = Pair.create(icon, color);
        }
    }
    public int getIcon() {
        return this.iconColorPair != null ? this.iconColorPair.first : -1;
    }

    public void setColor(int color) {
        if (this.iconColorPair == null) {
            this.iconColorPair = Pair.create(-1, color);
        } else {
            this.iconColorPair = Pair.create(this.iconColorPair.first, color);
        }
    }

    public int getColor() {
        return this.iconColorPair != null ? this.iconColorPair.second : -1;
    }

    @Override
    public String getJsonKey() {
        return "push_notification";
    }

    @Override
    public SpannableStringBuilder toString(Context context) {
        return new SpannableStringBuilder("send a push notification");
    }

    @Override
    public JsonElement toJson() {
        JsonObject notification_json = new JsonObject();
        notification_json.addProperty("title", getTitle());
        // A null body is written as an empty string, so the "body" property is always present.
        notification_json.addProperty("body", getBody() != null ? getBody() : "");
        return notification_json;
    }

    public static class Builder {
        private String title;
        private String body;
        /**
         * Plain ints default to 0, so build passes 0 rather than -1 for an icon or color never
         * given to the builder, and getIcon and getColor then return 0.
         */
        private int icon;
        private int color;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public PushNotificationComponent build() {
            PushNotificationComponent notification = new PushNotificationComponent();
            notification.setTitle(this.title);
            if (this.body != null) notification.setBody(this.body);
            notification.setIcon(this.icon);
            notification.setColor(this.color);
            return notification;
        }
    }


}
