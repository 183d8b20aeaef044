/*
 * Lists the push event types, each with the numeric id used in push data and intent extras, and a
 * description that also names its notification channel.
 */
package com.dordavio.blueprint.tools.gcm.notification;

public enum  EventType {
    OCCUPANCY(-1, "Occupancy Detection Research"),
    MESSAGE_ONLY(0, "Message Only"),
    DR_EVENT(1, "Peak Demand"),
    USAGE_DATA_LOADED(2, "Usage Data Loaded"),
    SENSOR_ALERT(3, "Sensor Alert"),
    SHIPMENT(4, "Shipment Notification"),
    DEVICE_SETUP_REMINDER(5, "Device Setup"),
    GENERIC_CTA(6, "Messages from your Utility"),
    OPTIMIZED_SCHEDULING(7,"Optimized Scheduling");

    private int id;
    private String description;

    private EventType(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Linear search by id; an unknown id, such as the -2 default used when a message has no type,
     * gives null.
     */
    public static EventType lookup(int id) {
        for (EventType eventType : EventType.values()) {
            if (eventType.getId() == id) {
                return eventType;
            }
        }

        return null;
    }
}
