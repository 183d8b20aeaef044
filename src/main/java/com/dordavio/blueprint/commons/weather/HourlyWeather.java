/*
 * Immutable value for one hour's reading, set once in the constructor and read through getters.
 */
package com.dordavio.blueprint.commons.weather;

import com.google.gson.annotations.SerializedName;

/**
 * The temperature and weather icon of one hour of a day.
 */
public class HourlyWeather {

    /**
     * Boxed so a missing temperature stays null, unlike hourIndex, which is a primitive int.
     */
    @SerializedName("AvgTemp")
    private final Integer avgTemp;

    @SerializedName("HourIndex")
    private final int hourIndex;

    @SerializedName("Icon")
    private final String iconName;

    public HourlyWeather(Integer avgTemp, int hourIndex, String iconName) {
        this.avgTemp = avgTemp;
        this.hourIndex = hourIndex;
        this.iconName = iconName;
    }

    public Integer getAvgTemp() {
        return avgTemp;
    }

    public int getHourIndex() {
        return hourIndex;
    }

    public String getIconName() {
        return iconName;
    }
}
