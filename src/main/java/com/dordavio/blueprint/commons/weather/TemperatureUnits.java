package com.dordavio.blueprint.commons.weather;

import com.dordavio.blueprint.gauss.math.Expressions;

import rx.Observable;

/**
 * Temperature scales, with the id a Z-Wave thermostat uses for them and the letter a device
 * description stores.
 */
public enum TemperatureUnits {
    CELSIUS(0, "C", "\u00B0C"),
    FAHRENHEIT(1, "F", "\u00B0F");

    private final int id;
    private final String descriptionIdentifier;
    private final String symbol;

    TemperatureUnits(int id, String descriptionIdentifier, String symbol) {
        this.id = id;
        this.descriptionIdentifier = descriptionIdentifier;
        this.symbol = symbol;
    }

    /**
     * The degree sign and letter shown after a temperature: "°F".
     */
    public String getSymbol() {
        return symbol;
    }

    public int getId() {
        return id;
    }

    public String getDescriptionIdentifer() {
        return descriptionIdentifier;
    }

    /**
     * @return the scale with this id, Fahrenheit for any other
     */
    public static TemperatureUnits lookup(int id) {
        return id == CELSIUS.id ? CELSIUS : FAHRENHEIT;
    }

    /**
     * @return the scale whose letter or name this is ("C", "celsius"), Fahrenheit for any other
     */
    public static TemperatureUnits lookup(String identifier) {
        if (identifier != null) {
            for (TemperatureUnits unit : values()) {
                if (unit.descriptionIdentifier.equalsIgnoreCase(identifier) || unit.name().equalsIgnoreCase(identifier)) {
                    return unit;
                }
            }
        }
        return FAHRENHEIT;
    }

    /**
     * Converts the Fahrenheit temperatures the API sends to Celsius.
     */
    public static class Converter {
        public static Observable<Double> convert(int fahrenheit) {
            return Expressions.Temperature.fahrenheitToCelsius(fahrenheit);
        }
    }
}
