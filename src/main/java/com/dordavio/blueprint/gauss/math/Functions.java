/*
 * Declares exp4j custom functions (min, max, abs, six temperature conversions and "ssb") as public
 * static fields, for registration with an exp4j expression builder. Each function's name is the
 * token used inside expression strings, and its argument count is the number of values it reads
 * from the args array.
 */
package com.dordavio.blueprint.gauss.math;

import net.objecthunter.exp4j.function.Function;

public class Functions {

    public static Function min = new Function("min", 2) {
        @Override
        public double apply(double... args) {
            return Math.min(args[0], args[1]);
        }
    };

    public static Function max = new Function("max", 2) {
        @Override
        public double apply(double... args) {
            return Math.max(args[0], args[1]);
        }
    };

    public static Function celsiusToFahrenheit = new Function("c_to_f", 1) {
        @Override
        public double apply(double... args) {
            // args[0] * 9 is a double, so the following / 5 is not integer division. For example,
            // 100 gives 900 / 5 + 32 = 212.
            return args[0]* 9 / 5 + 32;
        }
    };

    public static Function fahrenheitToCelsius = new Function("f_to_c", 1) {
        @Override
        public double apply(double... args) {
            // The double literals keep 5/9 from truncating to 0. For example, 212 gives 180 *
            // 0.5556 ≈ 100.
            return (args[0] - 32) * (5.0 / 9.0);
        }
    };

    public static Function celsiusToKelvin = new Function("c_to_k", 1) {
        @Override
        public double apply(double... args) {
            return args[0] + 273.15;
        }
    };

    public static Function fahrenheitToKelvin = new Function("f_to_k", 1) {
        @Override
        public double apply(double... args) {
            // Rankine-style offset: 32 gives (32 + 459.67) * 5/9 = 273.15.
            return (args[0] + 459.67) * (5.0 / 9.0);
        }
    };

    public static Function kelvinToCelsius = new Function("k_to_c", 1) {
        @Override
        public double apply(double... args) {
            return args[0] - 273.15;
        }
    };

    public static Function kelvinToFahrenheit = new Function("k_to_f", 1) {
        @Override
        public double apply(double... args) {
            // Inverse of f_to_k: 273.15 * 1.8 − 459.67 = 32.
            return args[0] * (9.0 / 5.0) - 459.67;
        }
    };

    /**
     * Calculates the saving setback change; the first argument selects the mode (1 or 2).
     */
    public static Function oldSavingPercentChange = new Function("ssb", 4) {
        @Override
        public double apply(double... variables) {
            // The cast truncates the mode, so 1.9 becomes 1. A mode other than 1 or 2 matches no
            // branch below and ends up returning 0.
            final int compareVariable = (int) variables[0];
            final double defaultSetback = variables[1];
            final double watermarkSetback = variables[2];
            final double outsideTemp = variables[3];
            double result = 0.00;

            // Any negative input short-circuits to 0. This includes outside temperatures below
            // zero.
            if (defaultSetback < 0 || watermarkSetback < 0 || outsideTemp < 0) {
                return result;
            }

            if ((compareVariable == 2d && outsideTemp > watermarkSetback)
                    || (compareVariable == 1d && outsideTemp < watermarkSetback)) {
                // The outside value has passed the watermark (above it for mode 2, below it for
                // mode 1). The distance from default is multiplied by the watermark-to-default
                // gap, and 1 replaces a zero distance. For example, mode 2 with default 70,
                // watermark 75 and outside 80 gives 10 * 5 / 20 = 2.5.
                result = ((defaultSetback == outsideTemp ? 1 : outsideTemp - defaultSetback) * (watermarkSetback - defaultSetback) / 20d);
            } else if ((compareVariable == 2d && watermarkSetback >= outsideTemp && outsideTemp > defaultSetback)
                    || (compareVariable == 1d && watermarkSetback <= outsideTemp && outsideTemp < defaultSetback)) {
                // Here outside lies between default and watermark, so the squared distance is
                // scaled. For example, mode 2 with default 70, watermark 75 and outside 72 gives 4
                // / 20 = 0.2.
                result = (Math.pow(outsideTemp - defaultSetback, 2) / 20d);
            }

            // The sign depends only on mode and the default/watermark order, not on the branch
            // taken above. In the 70/75 mode 2 example, default is not above watermark, so the
            // result stays positive.
            if ((compareVariable == 1d && watermarkSetback > defaultSetback) ||
                    (compareVariable == 2d && defaultSetback > watermarkSetback)) {
                return -Math.abs(result);
            }

            return Math.abs(result);
        }
    };

    public static Function abs = new Function("abs", 1) {
        @Override
        public double apply(double... args) {
            return Math.abs(args[0]);
        }
    };
}
