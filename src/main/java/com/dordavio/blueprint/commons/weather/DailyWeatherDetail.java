/*
 * Holds one day's weather, filled either by Gson from the SerializedName keys or through the
 * nested Builder, and read back only through getters. The temperatures are primitive ints, so a
 * key missing from the response leaves 0 rather than null.
 */
package com.dordavio.blueprint.commons.weather;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import java.util.List;

/**
 * One day of weather for a zip code, as the weather API returns it and the weather tables store
 * it; the hourly readings may be absent.
 */
public class DailyWeatherDetail {

    @SerializedName("DateTime")
    private DateTime dateTime;

    @SerializedName("Icon")
    private String icon;

    @SerializedName("WeatherType")
    private String weatherType;

    @SerializedName("AvgTemp")
    private int avgTemp;

    @SerializedName("HighTemp")
    private int highTemp;

    @SerializedName("LowTemp")
    private int lowTemp;

    @SerializedName("HourlyWeathers")
    private List<HourlyWeather> hourlyWeathers;

    public DateTime getDateTime() {
        return dateTime;
    }

    public String getIcon() {
        return icon;
    }

    public String getWeatherType() {
        return weatherType;
    }

    /**
     * Zero when unset, which cannot be told apart from a real reading of 0°.
     */
    public int getAvgTemp() {
        return avgTemp;
    }

    public int getHighTemp() {
        return highTemp;
    }

    public int getLowTemp() {
        return lowTemp;
    }

    public List<HourlyWeather> getHourlyWeathers() {
        return hourlyWeathers;
    }

    public static class Builder {
        /**
         * The builder fills one instance and build returns that same object, so setters called
         * after build still change it, and a builder reused after build keeps mutating the detail
         * it already returned.
         */
        private final DailyWeatherDetail detail = new DailyWeatherDetail();

        public Builder setDateTime(DateTime dateTime) {
            detail.dateTime = dateTime;
            return this;
        }

        public Builder setIcon(String icon) {
            detail.icon = icon;
            return this;
        }

        public Builder setWeatherType(String weatherType) {
            detail.weatherType = weatherType;
            return this;
        }

        public Builder setAvgTemp(int avgTemp) {
            detail.avgTemp = avgTemp;
            return this;
        }

        public Builder setHighTemp(int highTemp) {
            detail.highTemp = highTemp;
            return this;
        }

        public Builder setLowTemp(int lowTemp) {
            detail.lowTemp = lowTemp;
            return this;
        }

        public Builder setHourlyWeathers(List<HourlyWeather> hourlyWeathers) {
            detail.hourlyWeathers = hourlyWeathers;
            return this;
        }

        public DailyWeatherDetail build() {
            // Nothing is checked here; fields never set keep null or 0.
            return detail;
        }
    }
}
