/*
 * Runs fixed temperature conversions and thermostat setback savings calculations through Gauss,
 * each as an Observable that emits one Double. Every Temperature method puts its input into a
 * Variable's default value string, builds a one-variable Formula around a custom function, and
 * walks a fresh Gauss through setVariables, function registration, build, validate, value
 * assignment and evaluate. The offset methods convert 0 and the absolute offset and subtract,
 * giving a temperature difference instead of an absolute reading. Savings picks a path by formula:
 * a literal expression when no formula is given, a four-variable percent setback formula, or a kWh
 * comparison that evaluates one formula at two setpoints and returns the percentage drop.
 */
package com.dordavio.blueprint.gauss.math;

import androidx.core.util.Pair;

import com.dordavio.blueprint.gauss.Gauss;

import java.util.Collections;
import java.util.List;

import java8.util.stream.StreamSupport;

import rx.Observable;

public class Expressions {

    public static class Temperature {

        /**
         * Each expression calls one custom function on one variable; the function name must match
         * the Functions entry registered in the matching method, and the variable name must match
         * the tag of the Variable built there.
         */
        private static final String C_TO_F = "c_to_f(_celsius_)";
        private static final String CELSIUS_TEMP_VAR = "_celsius_";

        private static final String F_TO_C = "f_to_c(_fahrenheit_)";
        private static final String FAHRENHEIT_TEMP_VAR = "_fahrenheit_";

        private static final String C_TO_K = "c_to_k(_celsius_)";
        private static final String F_TO_K = "f_to_k(_fahrenheit_)";
        private static final String KELVIN_TEMP_VAR = "_kelvin_";

        private static final String K_TO_C = "k_to_c(_kelvin_)";
        private static final String K_TO_F = "k_to_f(_kelvin_)";


        public static Observable<Double> celsiusToFahrenheit(double celsius) {
            // The input travels as the Variable's default value string; String.valueOf(37.5) gives
            // "37.5", which the String overload of setValueForVariable parses back to 37.5.
            Variable celVar = new Variable(CELSIUS_TEMP_VAR, String.valueOf(celsius));
            final Formula formula = buildFormula(C_TO_F, celVar);

            // A new Gauss per call keeps each conversion's builder, expression and flag separate
            // from other conversions.
            Gauss gauss = new Gauss(formula);
            // gauss::validate sets the validated flag as soon as map calls it; the next step
            // ignores the emitted value and relies only on that flag.
            return gauss.setVariables(formula)
                    .map(exp -> exp.function(Functions.celsiusToFahrenheit))
                    .map(exp -> gauss.build())
                    .map(gauss::validate)
                    .flatMap(pair -> gauss.setValueForVariable(celVar, celVar.getDefaultValue()))
                    .flatMap(gauss::evaluate);
        }

        public static Observable<Double> celsiusToFahrenheitAsOffset(double celsiusOffset) {
            final boolean isNegative = celsiusOffset < 0;
            // Converts 0 and the absolute offset, subtracts, then restores the sign; if the
            // conversion maps 0 to 32 and 5 to 41, an offset of -5 gives -(41 - 32) = -9.
            return Observable.zip(
                    celsiusToFahrenheit(0.0),
                    celsiusToFahrenheit(Math.abs(celsiusOffset)),
                    (firstVal, secondVal) -> new Pair<>(firstVal, secondVal))
                    .map(valPair -> {
                        //value2 - value1
                        double val2 = valPair.second;
                        double val1 = valPair.first;
                        double val = val2 - val1;
                        return isNegative ? -val : val;

                    });


        }

        public static Observable<Double> fahrenheitToCelsius(double fahrenheit) {
            Variable celVar = new Variable(FAHRENHEIT_TEMP_VAR, String.valueOf(fahrenheit));
            final Formula formula = buildFormula(F_TO_C, celVar);

            Gauss gauss = new Gauss(formula);
            return gauss.setVariables(formula)
                    .map(exp -> exp.function(Functions.fahrenheitToCelsius))
                    .map(exp -> gauss.build())
                    .map(gauss::validate)
                    .flatMap(pair -> gauss.setValueForVariable(celVar, celVar.getDefaultValue()))
                    .flatMap(gauss::evaluate);
        }

        public static Observable<Double> fahrenheitToCelsiusAsOffset(double fahrenheitOffset) {
            final boolean isNegative = fahrenheitOffset < 0;
            // Same difference-and-sign approach; if 0 converts to about -17.78 and 9 to about
            // -12.78, an offset of 9 gives about 5.
            return Observable.zip(
                    fahrenheitToCelsius(0.0),
                    fahrenheitToCelsius(Math.abs(fahrenheitOffset)),
                    (firstVal, secondVal) -> new Pair<>(firstVal, secondVal))
                    .map(valPair -> {
                        //value2 - value1
                        double val2 = valPair.second;
                        double val1 = valPair.first;
                        double val = val2 - val1;
                        return isNegative ? -val : val;

                    });
        }


        public static Observable<Double> celsiusToKelvin(double celsius) {
            Variable celVar = new Variable(CELSIUS_TEMP_VAR, String.valueOf(celsius));
            final Formula formula = buildFormula(C_TO_K, celVar);

            Gauss gauss = new Gauss(formula);
            return gauss.setVariables(formula)
                    .map(exp -> exp.function(Functions.celsiusToKelvin))
                    .map(exp -> gauss.build())
                    .map(gauss::validate)
                    .flatMap(pair -> gauss.setValueForVariable(celVar, celVar.getDefaultValue()))
                    .flatMap(gauss::evaluate);
        }

        public static Observable<Double> fahrenheitToKelvin(double fahrenheit) {
            Variable celVar = new Variable(FAHRENHEIT_TEMP_VAR, String.valueOf(fahrenheit));
            final Formula formula = buildFormula(F_TO_K, celVar);

            Gauss gauss = new Gauss(formula);
            return gauss.setVariables(formula)
                    .map(exp -> exp.function(Functions.fahrenheitToKelvin))
                    .map(exp -> gauss.build())
                    .map(gauss::validate)
                    .flatMap(pair -> gauss.setValueForVariable(celVar, celVar.getDefaultValue()))
                    .flatMap(gauss::evaluate);
        }

        public static Observable<Double> kelvinToCelsius(double kelvin) {
            Variable kelvinVar = new Variable(KELVIN_TEMP_VAR, String.valueOf(kelvin));
            final Formula formula = buildFormula(K_TO_C, kelvinVar);

            Gauss gauss = new Gauss(formula);
            return gauss.setVariables(formula)
                    .map(exp -> exp.function(Functions.kelvinToCelsius))
                    .map(exp -> gauss.build())
                    .map(gauss::validate)
                    .flatMap(pair -> gauss.setValueForVariable(kelvinVar, kelvinVar.getDefaultValue()))
                    .flatMap(gauss::evaluate);
        }

        public static Observable<Double> kelvinToFahrenheit(double kelvin) {
            Variable kelvinVar = new Variable(KELVIN_TEMP_VAR, String.valueOf(kelvin));
            final Formula formula = buildFormula(K_TO_F, kelvinVar);

            Gauss gauss = new Gauss(formula);
            return gauss.setVariables(formula)
                    .map(exp -> exp.function(Functions.kelvinToFahrenheit))
                    .map(exp -> gauss.build())
                    .map(gauss::validate)
                    .flatMap(pair -> gauss.setValueForVariable(kelvinVar, kelvinVar.getDefaultValue()))
                    .flatMap(gauss::evaluate);
        }

    }

    /**
     * Tags that a savings formula is expected to use; both getSetbackSavings and kWhUsedAt look
     * variables up by these exact names.
     */
    public static class Savings {
        private static final String CURRENT_SETPOINT_VAR = "_currentSetpoint_";
        private static final String NEW_SETPOINT_VAR = "_newSetpoint_";
        private static final String OUTDOOR_TEMP_VAR = "_outdoorTemp_";
        private static final String MODE_VAR = "_mode_";

        public static Observable<Double> getSetbackSavings(final Formula formula,
                                                         int mode,
                                                         double currentSetpoint,
                                                         double newSetpoint,
                                                         double outdoorTemp) {
            if (formula == null) {
                // With no formula the arguments are written straight into the expression text, for
                // example mode 1 with 72.0, 68.0 and 40.0 gives "ssb(1, 72.0, 68.0, 40.0)", so
                // there is nothing to declare or assign and the result comes through toExpression.
                final Formula oldFormula =
                        buildFormula("ssb(" + mode + ", " + currentSetpoint + ", " + newSetpoint + ", " + outdoorTemp + ")", null);

                Gauss gauss = new Gauss(oldFormula);
                return gauss.asBuilder()
                        .map(exp -> exp.function(Functions.oldSavingPercentChange))
                        .map(exp -> gauss.build())
                        .map(gauss::validate)
                        .flatMap(pair -> gauss.toExpression())
                        .flatMap(gauss::evaluate);
            } else if (formula.getId() == Formulas.PERCENT_SETBACK.getId()) {

                // Tags in the formula's order; the loop below visits each one to apply the
                // caller's overrides.
                final List<String> variableNames = formula.getVariableNames();

                final Gauss gauss = new Gauss(formula);
                // A lookup returns null when the formula lacks the tag, and parsing the defaults
                // below then fails, so this formula must define all four tags with numeric
                // defaults and a whole-number mode default.
                Variable newSetpointVar = formula.getVariableWithName(NEW_SETPOINT_VAR);
                Variable currentSetpointVar = formula.getVariableWithName(CURRENT_SETPOINT_VAR);
                Variable outdoorTempVar = formula.getVariableWithName(OUTDOOR_TEMP_VAR);
                Variable modeVar = formula.getVariableWithName(MODE_VAR);

                // One-element arrays let the forEach lambda below overwrite these values, because
                // a lambda can only capture effectively final locals.
                double[] currentSetpointF = new double[1];
                currentSetpointF[0] = Double.parseDouble(currentSetpointVar.getDefaultValue());
                double[] newSetpointF = new double[1];
                newSetpointF[0] = Double.parseDouble(newSetpointVar.getDefaultValue());
                double[] outdoorTempF = new double[1];
                outdoorTempF[0] = Double.parseDouble(outdoorTempVar.getDefaultValue());
                int[] modeF = new int[1];
                modeF[0] = Integer.parseInt(modeVar.getDefaultValue());


                // Override the defaults with the given values where they are usable
                StreamSupport.stream(variableNames)
                        .map(formula::getVariableWithName)
                        .forEachOrdered(variable -> {
                            switch (variable.getTag()) {
                                case NEW_SETPOINT_VAR:
                                    // -1.0 means the setpoint was not supplied and keeps the
                                    // formula's default; any other value, even 0, overrides it.
                                    if (newSetpoint != -1.0) {
                                        newSetpointF[0] = newSetpoint;

                                    }
                                    break;
                                case CURRENT_SETPOINT_VAR:
                                    if (currentSetpoint != -1.0) {
                                        currentSetpointF[0] = currentSetpoint;
                                    }
                                    break;
                                case OUTDOOR_TEMP_VAR:
                                    // A negative outdoor temperature keeps the default, so -5.0
                                    // leaves the default in place while 0.0 or above overrides it.
                                    if (outdoorTemp >= 0.0) {
                                        outdoorTempF[0] = outdoorTemp;
                                    }
                                    break;
                                case MODE_VAR:
                                    // Mode has no marker value: the caller's mode always replaces
                                    // the default when the formula declares the mode tag.
                                    modeF[0] = mode;
                                default:
                                    break;
                            }
                        });

                // Values are assigned in a fixed order onto the same stored Expression, the mode
                // through the Integer overload and the rest through the Double one; the last
                // Helpers transform gets the resolved values, not the raw arguments.
                return gauss.setVariables(formula)
                        .map(exp -> exp.function(Functions.abs))
                        .map(exp -> gauss.build())
                        .map(gauss::validate)
                        .flatMap(pair -> gauss.setValueForVariable(currentSetpointVar, currentSetpointF[0]))
                        .flatMap(pair -> gauss.setValueForVariable(newSetpointVar, newSetpointF[0]))
                        .flatMap(pair -> gauss.setValueForVariable(outdoorTempVar, outdoorTempF[0]))
                        .flatMap(pair -> gauss.setValueForVariable(modeVar, modeF[0]))
                        .flatMap(gauss::evaluate)
                        .compose(Helpers.logResult())
                        .compose(Helpers.min100())
                        .compose(Helpers.handleHvacInactivation(currentSetpointF[0], newSetpointF[0], modeF[0], outdoorTempF[0]));

            } else if (formula.getId() == Formulas.ESTIMATED_KWH_SAVED.getId()) {

                // Each kWhUsedAt call has its own Gauss, so the two evaluations don't overwrite
                // each other; the result is (current - new) / current * 100, for example 10 kWh at
                // the current setpoint and 8 at the new one give 20.0.
                return Observable.zip(
                        kWhUsedAt(formula, mode, currentSetpoint, outdoorTemp),
                        kWhUsedAt(formula, mode, newSetpoint, outdoorTemp),
                        (currentKwhUsage, newKwhUsage) -> ((currentKwhUsage - newKwhUsage) / closeToZero(currentKwhUsage) * 100.0))
                        .compose(Helpers.logResult())
                            .compose(Helpers.min100())
                            .compose(Helpers.handleHvacInactivationForKwhUsage(newSetpoint, mode, outdoorTemp));

            } else {
                return Observable.error(new Throwable("Formula not support for this Expression"));
            }
        }
    }

    /**
     * Replaces zero with a small non-zero value.
     *
     * @param val - Input
     * @return val - output
     */
    private static Double closeToZero(double val) {
        // Keeps the percentage division finite: current and new usage both 0 give 0 / 1e-11 * 100
        // = 0.0 instead of NaN.
        return val == 0 ? 0.00000000001 : val;
    }


    /**
     * Builds a Formula item.
     *
     * @param inputVar Can be null.
     */
    private static Formula buildFormula(String formula, Variable inputVar) {
        // Every built formula gets id -1 and name "custom"; a null input gives a one-element list
        // holding null, not an empty list.
        return new Formula(-1, formula, Collections.singletonList(inputVar), "custom");
    }


    /// Calculates the kWh used at the given setpoint.
    private static Observable<Double> kWhUsedAt(final Formula formula,
                                                  int mode,
                                                  double newSetpoint,
                                                  double outdoorTemp
                                                  ) {
        final List<String> variableNames = formula.getVariableNames();

        final Gauss gauss = new Gauss(formula);
        // The setpoint argument always fills the new-setpoint tag, so the current setpoint is
        // evaluated by passing it in that position; the formula must define these three tags with
        // numeric defaults.
        Variable newSetpointVar = formula.getVariableWithName(Savings.NEW_SETPOINT_VAR);
        Variable outdoorTempVar = formula.getVariableWithName(Savings.OUTDOOR_TEMP_VAR);
        Variable modeVar = formula.getVariableWithName(Savings.MODE_VAR);

        double[] newSetpointF = new double[1];
        newSetpointF[0] = Double.parseDouble(newSetpointVar.getDefaultValue());
        double[] outdoorTempF = new double[1];
        outdoorTempF[0] = Double.parseDouble(outdoorTempVar.getDefaultValue());
        int[] modeF = new int[1];
        modeF[0] = Integer.parseInt(modeVar.getDefaultValue());


        // Override the defaults with the given values where they are usable
        StreamSupport.stream(variableNames)
                .map(formula::getVariableWithName)
                .forEachOrdered(variable -> {
                    switch (variable.getTag()) {
                        case Savings.NEW_SETPOINT_VAR:
                            // As in getSetbackSavings, -1.0 keeps the default setpoint and a
                            // negative outdoor temperature keeps the default outdoor value.
                            if (newSetpoint != -1.0) {
                                newSetpointF[0] = newSetpoint;

                            }
                            break;
                        case Savings.OUTDOOR_TEMP_VAR:
                            if (outdoorTemp >= 0.0) {
                                outdoorTempF[0] = outdoorTemp;
                            }
                            break;
                        case Savings.MODE_VAR:
                            modeF[0] = mode;
                        default:
                            break;
                    }
                });

        // The raw usage is emitted without Helpers transforms; the ESTIMATED_KWH_SAVED branch
        // applies them to the combined percentage.
        return gauss.setVariables(formula)
                .map(exp -> exp.function(Functions.abs))
                .map(exp -> gauss.build())
                .map(gauss::validate)
                .flatMap(pair -> gauss.setValueForVariable(newSetpointVar, newSetpointF[0]))
                .flatMap(pair -> gauss.setValueForVariable(outdoorTempVar, outdoorTempF[0]))
                .flatMap(pair -> gauss.setValueForVariable(modeVar, modeF[0]))
                .flatMap(gauss::evaluate);

    }


}
