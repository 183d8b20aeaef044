/*
 * Holds one device metric reading as read by Gson, with a metric type key, a numeric value and a
 * timestamp string; the getters turn these into a metrics Type and a Joda DateTime.
 */
package com.dordavio.blueprint.mqttdevices.device.metrics;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.commons.utils.DateUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Metric {

    @SerializedName("DeviceMetricType")
    private String metricType;

    @SerializedName("Value")
    private Double value;

    @SerializedName("MetricDateTime")
    private String metricDateTime;

    private Metric(String metricDateTime, String type, Double value) {

        this.metricDateTime = metricDateTime;
        this.metricType = type;
        this.value = value;
    }

    /**
     * Parses the string again on every call; a timestamp without an offset is read as UTC, and the
     * instant is then shown in the zone from DateUtil.getCurrentTimeZone().
     */
    public DateTime getMetricDateTime() {
        // Parse the stored time as UTC, then convert it to the current time zone
        DateTime utcMetricDate = new DateTime(metricDateTime, DateTimeZone.UTC);
        return new DateTime(utcMetricDate.getMillis(), DateUtil.getCurrentTimeZone());
    }

    /**
     * Looks up this package's Type by name, ignoring case, and returns null for a key it does not
     * know.
     */
    public Type getMetricType() {
        return Type.byName(metricType);
    }

    public Double getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Falls back to the raw type string when it names no known Type.
        return "Metric : {" + "time:" + getMetricDateTime().toString() + ", " +
                "type:" + (getMetricType() != null ? getMetricType().getDescription() : metricType) + ", " +
                "value:" + getValue() + "}";
    }
}
