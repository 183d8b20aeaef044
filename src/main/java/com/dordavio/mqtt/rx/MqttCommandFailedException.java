/*
 * An exception for a failed command on a topic. It carries one of three details (a text reason, a
 * byte code or a JSON error) and builds its message as "Error - topic: <topic>|<label>: <detail>".
 */
package com.dordavio.mqtt.rx;

import org.json.JSONObject;

public class MqttCommandFailedException extends Exception {

    private String topic;
    private String reason;
    private byte code;
    private JSONObject error;

    /**
     * Each constructor sets the topic and only its own detail field. The other detail fields stay
     * null, or 0 for code.
     */
    MqttCommandFailedException(String topic, String reason) {
        super(String.format("Error - topic: %s|%s: %s", topic, "Reason", reason));
        this.topic = topic;
        this.reason = reason;
    }

    MqttCommandFailedException(String topic, byte code) {
        super(String.format("Error - topic: %s|%s: %s", topic, "Code", String.valueOf(code)));
        this.topic = topic;
        this.code = code;
    }

    MqttCommandFailedException(String topic, JSONObject error) {
        super(String.format("Error - topic: %s|%s: %s", topic, "JsonError", error));
        this.topic = topic;
        this.error = error;
    }

    public String getTopic() {
        return topic;
    }

    public String getReason() {
        return reason;
    }

    public JSONObject getError() {
        return error;
    }
}
