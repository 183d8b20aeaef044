/*
 * Carries the failure of one MQTT command in one of three forms, a text reason, a byte code or a
 * JSON error, together with the topic. Each constructor fills only its own field, leaving the
 * others null or zero; for example topic a/b with reason timeout gives the message Error - topic:
 * a/b|Reason: timeout.
 */
package com.dordavio.blueprint.mqtt.rx;

import org.json.JSONObject;

public class MqttCommandFailedException extends Exception {
    private static final String MESSAGE_TEMPLATE = "Error - topic: %s|%s: %s";

    private String topic;
    private String reason;
    private byte code;
    private JSONObject error;

    MqttCommandFailedException(String topic, String reason) {
        super(String.format(MESSAGE_TEMPLATE, topic, "Reason", reason));
        this.topic = topic;
        this.reason = reason;
    }

    MqttCommandFailedException(String topic, byte code) {
        super(String.format(MESSAGE_TEMPLATE, topic, "Code", String.valueOf(code)));
        this.topic = topic;
        this.code = code;
    }

    MqttCommandFailedException(String topic, JSONObject error) {
        super(String.format(MESSAGE_TEMPLATE, topic, "JsonError", error));
        this.topic = topic;
        this.error = error;
    }

    public String topic() {
        return topic;
    }

    public String reason() {
        return reason;
    }

    /**
     * Returns 0 when built from a reason or JSON error, which cannot be told apart from a real
     * code 0.
     */
    public byte code() {
        return code;
    }

    public JSONObject error() {
        return error;
    }
}
