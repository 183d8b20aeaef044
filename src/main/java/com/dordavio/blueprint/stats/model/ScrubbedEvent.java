/*
 * Holds one analytics event with customer, platform, service network, company, device and app
 * version details, on top of whatever the Event superclass carries. Instances are normally made
 * through the nested Builder. Its build method copies each builder field into a fresh
 * ScrubbedEvent, using Event's setDuration for the duration and the string setters for the start
 * and end times. toString turns the whole object, inherited fields included, into JSON with Gson,
 * so keys such as CustomerID and StartTime come from the SerializedName annotations rather than
 * the Java names.
 */
package com.dordavio.blueprint.stats.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.commons.network.DateTimeTypeConverter;

import org.joda.time.DateTime;

public class ScrubbedEvent extends Event {
    /**
     * Kept as a string even though the public setter takes an int; the Builder can store any
     * string here.
     */
    @Expose
    @SerializedName("CustomerID")
    private String customerId;
    @Expose
    @SerializedName("Platform")
    private String platform;
    @Expose
    @SerializedName("PlatformVersion")
    private int platformVersion;
    @Expose
    @SerializedName("ServiceNetworkID")
    private int serviceNetworkId;
    @Expose
    @SerializedName("CompanyID")
    private int companyId;
    /**
     * Unlike most fields, this one and EndTime carry no Expose annotation. That only changes the
     * output of a Gson built to require Expose, and the one in toString is not, so both still
     * appear.
     */
    @SerializedName("StartTime")
    private String startTimeString;
    @Expose
    @SerializedName("Device")
    private String device;
    @Expose
    @SerializedName("DeviceID")
    private String deviceId;
    @SerializedName("EndTime")
    private String endTimeString;
    @Expose
    @SerializedName("VersionCode")
    private String versionCode;
    /**
     * Has no annotation at all, so toString writes it under its Java name, scrubbed; only
     * Builder.setScrubbed sets it.
     */
    private boolean scrubbed;

    public ScrubbedEvent() {
        super();
    }

    /**
     * Stores the decimal text of the number, so 1234 becomes "1234", and getUniqueId later returns
     * that string.
     */
    public void setCustomerId(int customerId) {
        this.customerId = String.valueOf(customerId);
    }

    /**
     * Returns the customer id, the same value serialized as CustomerID.
     */
    public String getUniqueId() {
        return customerId;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPlatformVersion() {
        return platformVersion;
    }

    /**
     * Returns the id serialized as ServiceNetworkID; the getter drops the Id suffix that its
     * setter keeps.
     */
    public int getServiceNetwork() { return serviceNetworkId; }

    public void setServiceNetworkId(int serviceNetworkId) {
        this.serviceNetworkId = serviceNetworkId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Reads the field serialized as Device, which the Builder fills from setDeviceModel.
     */
    public String getDeviceModel() {
        return device;
    }


    public String getDeviceId() {
        return deviceId;
    }


    public boolean isScrubbed() {
        return scrubbed;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String start_time) {
        this.startTimeString = start_time;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    @Override
    public String toString() {
        // A new Gson is built on every call. The DateTime converter is registered so that any
        // DateTime field reached while walking the object, inherited ones included, is written
        // through it rather than by plain reflection.
        Gson statsGson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .create();
        return statsGson.toJson(this);
    }

    /**
     * Collects the event's values through chained setters that each return the same builder.
     * Anything not set stays at Java's default: companyId and the other ints are 0, strings are
     * null and scrubbed is false. build passes those defaults on unchanged.
     */
    public static class Builder {
        @SerializedName("EventType")
        private String eventType;
        @SerializedName("EventTag")
        private String eventTag;
        @SerializedName("StartTime")
        protected String startTime;
        @SerializedName("EndTime")
        String endTime;
        @SerializedName("Duration")
        private int duration;
        @SerializedName("CustomerID")
        protected String customerId;
        @SerializedName("Platform")
        protected String platform;
        @SerializedName("PlatformVersion")
        int platformVersion;
        @SerializedName("ServiceNetworkID")
        protected int serviceNetworkId;
        @SerializedName("CompanyID")
        int companyId;
        @SerializedName("VersionCode")
        protected String versionCode;
        @SerializedName("Device")
        protected String device;
        @SerializedName("DeviceID")
        String deviceId;
        boolean scrubbed;

        public Builder() {
        }

        public Builder setType(String type) {
            this.eventType = type;
            return this;
        }

        public Builder setTag(String tag) {
            this.eventTag = tag;
            return this;
        }

        public Builder setCustomerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setPlatformVersion(int platformVersion) {
            this.platformVersion = platformVersion;
            return this;
        }

        public Builder setServiceNetwork(int serviceNetworkId) {
            this.serviceNetworkId = serviceNetworkId;
            return this;
        }

        public Builder setCompanyId(int companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setDeviceModel(String model) {
            this.device = model;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }


        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setScrubbed(boolean scrubbed) {
            this.scrubbed = scrubbed;
            return this;
        }

        /**
         * Each call creates a new event from the builder's current values, so one builder can
         * produce several events. Type and tag are written straight into the inherited fields,
         * while the times and the duration go through setters.
         */
        public ScrubbedEvent build() {
            ScrubbedEvent event = new ScrubbedEvent();
            event.type = eventType;
            event.tag = eventTag;
            event.customerId = customerId;
            event.serviceNetworkId = serviceNetworkId;
            event.companyId = companyId;
            event.platform = platform;
            event.platformVersion = platformVersion;
            event.versionCode = versionCode;
            event.setStartTimeString(startTime);
            event.setEndTimeString(endTime);
            event.device = device;
            event.deviceId = deviceId;
            event.scrubbed = scrubbed;
            event.setDuration(duration);
            return event;
        }
    }
}
