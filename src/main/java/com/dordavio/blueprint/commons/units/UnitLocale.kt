package com.dordavio.blueprint.commons.units

import java.util.Locale

/**
 * The unit system is chosen from the country of the device's default locale.
 */
class UnitLocale protected constructor() {

    companion object {
        val USA = "US"
        val LIBERIA = "LR"
        val BURMA = "MM"

        /**
         * The default Locale is read on every access, so a changed default takes effect on the
         * next call.
         */
        val default: UnitSystem
            get() = UnitLocale.getFrom(Locale.getDefault())

        /**
         * Returns the UnitSystem if the [Locale] uses metric or imperial system.
         *
         * @param locale
         * @return UnitSystem is either METRIC or IMPERIAL
         */
        fun getFrom(locale: Locale): UnitSystem {
            // Only these three country codes map to IMPERIAL; any other code, or a locale with no
            // country, gives METRIC.
            if (locale.country == USA) {
                return UnitSystem.IMPERIAL
            } else if (locale.country == LIBERIA) {
                return UnitSystem.IMPERIAL
            } else if (locale.country == BURMA) {
                return UnitSystem.IMPERIAL
            } else {
                return UnitSystem.METRIC
            }
        }

        /**
         * Does the locale of this device use degrees Celsius?
         *
         * @return true if the default locale uses the metric system
         */
        @JvmStatic fun usesCelsius() : Boolean {
            // Celsius follows METRIC alone, so the three imperial countries report false.
            return UnitLocale.default == UnitSystem.METRIC
        }

        /**
         * Indicates whether the default [Locale] uses the [UnitSystem.IMPERIAL] unit system.
         */
        @JvmStatic fun isImperial() : Boolean {
            return UnitSystem.IMPERIAL == UnitLocale.default
        }

        /**
         * Indicates whether the default [Locale] uses the [UnitSystem.METRIC] unit system.
         */
        @JvmStatic fun isMetric() : Boolean {
            return UnitSystem.METRIC == UnitLocale.default
        }
    }
}
