/*
 * Holds one device metric as read from JSON: a timestamp string, a metric type name and a numeric
 * value, with getters that turn the raw strings into a Joda DateTime and a metrics Type.
 */
package com.dordavio.mqtt.device.metrics;

import com.google.gson.annotations.SerializedName;
import com.dordavio.commonbits.time.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Metric {

    @SerializedName(value = "MetricDateTime")
    private String metricDateTime;
    @SerializedName(value = "DeviceMetricType")
    private String metricType;
    @SerializedName(value = "Value")
    private Double value;

    private Metric(String metricDateTime, String metricType, Double value) {
        this.metricDateTime = metricDateTime;
        this.metricType = metricType;
        this.value = value;
    }

    /**
     * The stored string is parsed as a UTC instant, then the same instant is re-expressed in the
     * zone from DateUtils.getTimeZone(), so the millis are unchanged and only the displayed fields
     * shift.
     */
    public DateTime getMetricDateTime() {
        DateTime currentDateTime = new DateTime(metricDateTime, DateTimeZone.UTC);

        return new DateTime(currentDateTime.getMillis(), DateUtils.getTimeZone());
    }

    public Type getMetricType() {
        return Type.byName(metricType);
    }

    public Double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Metric : {time:" + getMetricDateTime().toString() +
                ", type:" + (getMetricType() != null ? getMetricType().getDescription() : metricType) +
                ", value:" + getValue() + "}";
    }

}
