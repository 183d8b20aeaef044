package com.dordavio.blueprint.mqtt.constants;

/**
 * MQTT quality of service levels, with the number that Paho takes.
 */
public enum QoS {
    AT_MOST_ONCE(0),
    AT_LEAST_ONCE(1),
    EXACTLY_ONCE(2);

    private final int value;

    QoS(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /**
     * The level of a number that Paho gives; an unknown number is AT_MOST_ONCE.
     */
    public static QoS lookup(int value) {
        for (QoS qos : values()) {
            if (qos.value == value) {
                return qos;
            }
        }
        return AT_MOST_ONCE;
    }
}
