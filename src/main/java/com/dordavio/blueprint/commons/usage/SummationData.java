/*
 * Holds one graph series: matching lists of epochs and usage values, plus a total, a device type
 * id, the fuel and report types and a scale. It travels between Android components as a
 * Parcelable, and the parcel constructor must read fields in the same order writeToParcel writes
 * them. getEpochUsageMap pairs the two lists by index into a map sorted by epoch.
 */
package com.dordavio.blueprint.commons.usage;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavio.blueprint.commons.streams.Streamer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * Holds data graph data.
 */
public class SummationData implements Parcelable {
    /**
     * Entry i belongs with epochs entry i. getEpochUsageMap loops over epochs and toString loops
     * over usageValues, each indexing the other list, so the two lists must stay the same length.
     */
    private List<Double> usageValues;
    private List<Long> epochs;
    private Double total;
    private int deviceType;
    private FuelType fuelType;
    private ReportType reportType;
    private Double scale;

    public SummationData(List<Long> epochs, List<Double> usageValues, Double total, int deviceType, FuelType fuelType, ReportType reportType, Double scale) {
        this.epochs = epochs;
        this.usageValues = usageValues;
        this.total = total;
        this.deviceType = deviceType;
        this.fuelType = fuelType;
        this.reportType = reportType;
        this.scale = scale;
    }

    /**
     * Reads in writeToParcel's order. FuelType and ReportType come back through Java
     * serialization, which restores enum constants by name.
     */
    protected SummationData(Parcel in) {
        usageValues = new ArrayList<>();
        in.readList(usageValues, List.class.getClassLoader());
        epochs = new ArrayList<>();
        in.readList(epochs, List.class.getClassLoader());
        total = (Double) in.readValue(Double.class.getClassLoader());
        deviceType = in.readInt();
        fuelType = (FuelType) in.readSerializable();
        reportType = (ReportType) in.readSerializable();
        scale = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<SummationData> CREATOR = new Creator<SummationData>() {
        @Override
        public SummationData createFromParcel(Parcel in) {
            return new SummationData(in);
        }

        @Override
        public SummationData[] newArray(int size) {
            return new SummationData[size];
        }
    };

    public List<Long> getEpochs() {
        return epochs;
    }

    public void setEpochs(List<Long> epochs) {
        this.epochs = epochs;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public List<Double> getUsageValues() {
        return usageValues;
    }

    public void setUsageValues(List<Double> usageValues) {
        this.usageValues = usageValues;
    }

    public int getDeviceTypeId() {
        return deviceType;
    }

    public FuelType getFuelType() {
        return fuelType;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public Double getScale() {
        return scale;
    }

    public void setScale(Double scale) {
        this.scale = scale;
    }

    public Map<Long, Double> getEpochUsageMap() {
        // Builds a TreeMap, so entries come back sorted by epoch and a repeated epoch keeps only
        // its last value.
        return Streamer.zipToMap(this.epochs, this.usageValues);
    }

    public Integer nonNullNonZeroDataPoints() {
        // Counts entries that are neither null nor zero; for [0.0, null, 2.5, 1.0] the result is
        // 2.
        return (int) StreamSupport.stream(getUsageValues())
                .filter(d -> d != null && d != 0)
                .count();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout. A new field must be written here and read in the
        // parcel constructor at the same position.
        dest.writeList(usageValues);
        dest.writeList(epochs);
        // writeValue records a type marker, so a null total or scale comes back as null after the
        // round trip.
        dest.writeValue(total);
        dest.writeInt(deviceType);
        dest.writeSerializable(fuelType);
        dest.writeSerializable(reportType);
        dest.writeValue(scale);
    }


    @Override
    public String toString() {
        String s = "SummationData:{usage:[";
        for (int i = 0; i < usageValues.size(); i++) {
            s += epochs.get(i) + ":" + usageValues.get(i);
            if (i < usageValues.size() - 1)
                s += ", ";
        }
        // fuelType and reportType are dereferenced here, so both must be non-null when toString is
        // called.
        s += "],total: " + total + ", deviceType: " + deviceType + ", fuelType: " + fuelType.getUnitAbbreviation() + "reportType: " + reportType.getName() + ", scale: " + scale + "}";

        return s;
    }
}
