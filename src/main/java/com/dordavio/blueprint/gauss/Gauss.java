/*
 * Wraps an exp4j ExpressionBuilder for one Formula and exposes each stage of evaluating it as an
 * RxJava Observable. Callers drive it in a fixed order: declare variable names on the builder,
 * register any custom functions, call build() to store the Expression, call validate() to record
 * success, then assign values with setValueForVariable and finally evaluate. The builder, the
 * built Expression and the validated flag are shared by these steps, so one instance serves one
 * formula evaluation at a time. A null or unparsable value falls back to the Variable's default
 * value string.
 */
package com.dordavio.blueprint.gauss;

import android.util.Log;

import androidx.core.util.Pair;

import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.gauss.math.Formula;
import com.dordavio.blueprint.gauss.math.Variable;

import java.util.Locale;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.ValidationResult;

import rx.Observable;

public class Gauss {
    public static final String LOG_TAG = Gauss.class.getSimpleName();

    private Formula mFormula;
    /**
     * Created once from the formula text in the constructor; the variable names and functions
     * registered later change this same builder before build() reads it.
     */
    private ExpressionBuilder mBuilder;
    /**
     * Null until build() runs; every validateVariable overload returns an error while it is null.
     */
    private Expression mExpression;
    /**
     * Null until validate() succeeds, then true; validate() never stores false, because an invalid
     * result returns an error before the assignment.
     */
    private Boolean mValidated;

    public Gauss(Formula formula) {
        logd(String.format(Locale.US, "Creating gauss expression builder for %s (%d)",
                formula.getName(), formula.getId()));
        mFormula = formula;
        mBuilder = new ExpressionBuilder(mFormula.getExpression());
    }

    public Observable<ExpressionBuilder> asBuilder() {
        // Emits the shared builder itself, so functions added downstream land on the builder that
        // build() later uses.
        return Observable.just(mBuilder);
    }

    public Observable<Set<String>> extractVariableNames(final Formula formula) {
        // Collecting into a set collapses duplicate tags to one name; the formula given here need
        // not be the one passed to the constructor.
        return Observable.just(
                StreamSupport.stream(formula.getVariables())
                        .map(var -> var.getTag())
                        .collect(Collectors.toSet()));
    }

    public Observable<ExpressionBuilder> setVariables(final Formula formula) {
        return extractVariableNames(formula)
                .flatMap(varNames -> setVariables(varNames));
    }

    public Observable<ExpressionBuilder> setVariables(final Set<String> variables) {
        // exp4j's variables() adds the names and returns the same builder, so the value emitted is
        // the shared instance.
        return Observable.just(mBuilder.variables(variables));
    }

    public Observable<Expression> setValueForVariable(final Variable variable, final Double value) {
        logd("setValueForVariable(" + variable.getTag() + ", " + value + ")");
        // Assignment runs only after validateVariable emits a number; setVariable changes the
        // stored Expression and returns it, so each assignment builds on the earlier ones.
        return validateVariable(variable, value)
            .flatMap(val -> Observable.just(mExpression.setVariable(variable.getTag(), val)));
    }

    private Observable<Double> validateVariable(final Variable variable, Double value) {
        // Checks run in order, built, then validated, then variable present, and the first failure
        // becomes an error Observable rather than a thrown exception.
        if (mExpression == null) {
            return Observable.error(new Throwable("Must build() first"));
        } else if (mValidated == null || !mValidated) {
            return Observable.error(new Throwable("Must validate() first"));
        } else if (variable == null) {
            return Observable.error(new Throwable("Variable is null"));
        } else {
            // null case
            if (value == null) {
                logd("setValueForVariable: value is null. Using default value of " + variable.getDefaultValue());
                try {
                    // A null value is replaced by the parsed default string; for example a default
                    // of "21.5" gives 21.5, while "abc" ends the stream with an error.
                    value = Double.valueOf(variable.getDefaultValue());
                } catch (NumberFormatException e) {
                    loge("Unable to use " + variable.getDefaultValue(), e);
                    return Observable.error(new Throwable("Unable to use default value - not a Double"));
                }
            }
        }
        return Observable.just(value);
    }

    public Observable<Expression> setValueForVariable(final Variable variable, final Float value) {
        logd("setValueForVariable(" + variable.getTag() + ", " + value + ")");
        return validateVariable(variable, value)
            .flatMap(val -> Observable.just(mExpression.setVariable(variable.getTag(), val)));
    }

    private Observable<Double> validateVariable(final Variable variable, Float value) {
        if (mExpression == null) {
            return Observable.error(new Throwable("Must build() first"));
        } else if (mValidated == null || !mValidated) {
            return Observable.error(new Throwable("Must validate() first"));
        } else if (variable == null) {
            return Observable.error(new Throwable("Variable is null"));
        } else {
            // null case
            if (value == null) {
                logd("setValueForVariable: value is null. Using default value of " + variable.getDefaultValue());
                try {
                    value = Float.valueOf(variable.getDefaultValue());
                } catch (NumberFormatException e) {
                    loge("Unable to use " + variable.getDefaultValue(), e);
                    return Observable.error(new Throwable("Unable to use default value - not a Float"));
                }
            }
        }
        // Widening keeps the float's binary value, so 0.1f reaches the expression as about
        // 0.10000000149, not 0.1.
        return Observable.just(value.doubleValue());
    }

    public Observable<Expression> setValueForVariable(final Variable variable, final Integer value) {
        logd("setValueForVariable(" + variable.getTag() + ", " + value + ")");
        return validateVariable(variable, value)
            .flatMap(val -> Observable.just(mExpression.setVariable(variable.getTag(), val)));
    }

    public Observable<Expression> toExpression() {
        // Lets callers evaluate an Expression that needs no variable assignments; errors if
        // build() has not run.
        if (mExpression == null) {
            return Observable.error(new Throwable("Expression is null"));
        } else {
            return Observable.just(mExpression);
        }
    }

    private Observable<Double> validateVariable(final Variable variable, Integer value) {
        if (mExpression == null) {
            return Observable.error(new Throwable("Must build() first"));
        } else if (mValidated == null || !mValidated) {
            return Observable.error(new Throwable("Must validate() first"));
        } else if (variable == null) {
            return Observable.error(new Throwable("Variable is null"));
        } else {
            // null case
            if (value == null) {
                logd("setValueForVariable: value is null. Using default value of " + variable.getDefaultValue());
                try {
                    // Integer.valueOf accepts only whole numbers, so a default such as "20.5"
                    // fails here and the stream ends with an error.
                    value = Integer.valueOf(variable.getDefaultValue());
                } catch (NumberFormatException e) {
                    loge("Unable to use " + variable.getDefaultValue(), e);
                    return Observable.error(new Throwable("Unable to use default value - not a Double"));
                }
            }
        }
        return Observable.just(value.doubleValue());
    }

    public Observable<Expression> setValueForVariable(final Variable variable, final String value) {
        logd("setValueForVariable(" + variable.getTag() + ", " + value + ")");
        return validateVariable(variable, value)
                .filter(val -> {
                    logd("val=" + val);
                    return val != null;
                })
                .flatMap(val -> Observable.just(mExpression.setVariable(variable.getTag(), val)));
    }

    private Observable<Double> validateVariable(final Variable variable, final String value) {
        if (mExpression == null) {
            return Observable.error(new Throwable("Must build() first"));
        } else if (mValidated == null) {
            return Observable.error(new Throwable("Must validate() first"));
        } else if (variable == null) {
            return Observable.error(new Throwable("Variable is null"));
        } else {
            return checkValueAndSwapDefault(variable, value);
        }
    }

    /**
     * Tries the given string first, then the default; for example value "abc" with default "68"
     * gives 68.0, and only an unusable default produces an error.
     */
    private Observable<Double> checkValueAndSwapDefault(final Variable variable, final String value) {
        Double val;
        // null case
        if (value == null) {
            logd("setValueForVariable: value is null. Using default value of " + variable.getDefaultValue());
            try {
                val = Double.parseDouble(variable.getDefaultValue());
            } catch (NumberFormatException e) {
                loge("Unable to use " + variable.getDefaultValue(), e);
                return Observable.error(new Throwable("Unable to use default value - not a Double"));
            }
        } else {
            // non null
            try {
                val = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                loge("Unable to use " + value + ", trying default", e);
                // Parse default value
                try {
                    val = Double.parseDouble(variable.getDefaultValue());
                } catch (NumberFormatException nfe) {
                    loge("Unable to use " + variable.getDefaultValue(), nfe);
                    return Observable.error(new Throwable("Unable to use default value - not a Double"));
                }
            }
        }
        return Observable.just(val);
    }

    public Expression build() {
        logd("build(" + mFormula.getExpression() + ")");
        // Builds from whatever variables and functions the builder holds at this moment and keeps
        // the result for later assignment.
        mExpression = mBuilder.build();
        return mExpression;
    }

    /**
     * Runs eagerly when called, not on subscription, so the flag is set even if the returned
     * Observable is never subscribed.
     */
    public Observable<Pair<Expression, Boolean>> validate(final Expression expression) {
        logd("validate()");
        // Variable-set checking is requested only when getVariableNames() returns null; otherwise
        // exp4j checks the expression without requiring values.
        ValidationResult validationResult = expression.validate(expression.getVariableNames() == null);
        if (!validationResult.isValid()) {
            // All validation errors are joined with commas into one Throwable message.
            return Observable.error(
                    new Throwable("Expression is not valid - " +
                            StreamSupport.stream(validationResult.getErrors())
                                    .collect(Collectors.joining(","))));
        } else {
            mValidated = validationResult.isValid();
            return Observable.just(Pair.create(expression, validationResult.isValid()));
        }
    }

    public Observable<Double> evaluate(final Expression expression) {
        // Any exception from exp4j, for example when a variable has no value, is logged and
        // becomes a value of 0.0, so subscribers never receive an evaluation error.
        try {
            logd("evaluate() ==> " + expression.evaluate());
            return Observable.just(expression.evaluate());
        } catch (Exception exception) {
            loge("Unable to evaluate.", exception);
            return Observable.just(0.0);
        }
    }

    /**
     * Each log helper builds a new Logger under the GAUSS filter with this class's tag; only the
     * level and the optional exception differ.
     */
    private void logd(String logMessage) {
        new Logger.Builder()
                .logFor(Logger.Filter.GAUSS)
                .setTag(LOG_TAG)
                .setLogLevel(Log.DEBUG)
                .log(logMessage);
    }

    private void loge(String logMessage) {
        new Logger.Builder()
                .logFor(Logger.Filter.GAUSS)
                .setTag(LOG_TAG)
                .setLogLevel(Log.ERROR)
                .log(logMessage);
    }

    private void loge(String logMessage, Throwable throwable) {
        new Logger.Builder()
                .logFor(Logger.Filter.GAUSS)
                .setTag(LOG_TAG)
                .setLogLevel(Log.ERROR)
                .setException(throwable)
                .log(logMessage);
    }
}
