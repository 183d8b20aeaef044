/*
 * Two polling modes, each with a display name and the lowercase name used when publishing; lookup
 * accepts either form.
 */
package com.dordavio.blueprint.mqtt.messaging;

public enum PollingMode {
    Dynamic("Dynamic", "dynamic"),
    Continuous("Continuous", "continuous");

    private String mode;
    private String publishName;

    PollingMode(String mode, String publishName) {
        this.mode = mode;
        this.publishName = publishName;
    }

    public String getName() {
        return mode;
    }

    public String getPublishName() {
        return publishName;
    }

    /**
     * Matching is exact and case-sensitive on both names. "Dynamic" and "dynamic" both give
     * Dynamic, while "DYNAMIC" or null give null.
     */
    public static PollingMode lookup(String mode) {
        for (PollingMode type : PollingMode.values()) {
            if (type.getName().equals(mode)) {
                return type;
            } else if (type.getPublishName().equals(mode)) {
                return type;
            }
        }
        return null;
    }
}
