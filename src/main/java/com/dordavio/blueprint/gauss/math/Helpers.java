/*
 * Builds RxJava Observable.Transformer instances that are applied to value streams with compose.
 * Each one subscribes on the BackgroundScheduler and maps every element through flatMap into a
 * single-value Observable. They zero a value while the HVAC is judged inactive for the current
 * mode and outside temperature, log each element, or cap it at 100.
 */
package com.dordavio.blueprint.gauss.math;

import android.util.Log;

import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.gauss.Gauss;

import rx.Observable;

public class Helpers {

    @Deprecated
    public static <T> Observable.Transformer<Double, Double> handleHvacInactivation(
            double hvacLowTemp,
            double hvacHighTemp,
            int currentMode,
            double outsideTemp
    ) {
        // Mode 2 zeroes the value when outside is below both limits, and mode 1 zeroes it when
        // outside is above both. For example, mode 2 with low 60, high 75 and outside 55 emits 0.
        // Any other mode passes values through unchanged.
        return (Observable<Double> kwhUsed) -> kwhUsed
                .subscribeOn(BackgroundScheduler.instance())
                .flatMap((Double result) -> {
                    if (currentMode == 2 && outsideTemp < hvacLowTemp && outsideTemp < hvacHighTemp) {
                        logd("hvac is in an inactive state, returning 0");
                        return Observable.just(0.00);
                    } else if (currentMode == 1 && outsideTemp > hvacLowTemp && outsideTemp > hvacHighTemp) {
                        logd("hvac is in an inactive state, returning 0");
                        return Observable.just(0.00);
                    }

                    return Observable.just(result);
                });
    }

    /**
     * The kwhUsed parameter acts only as a threshold compared against outsideTemp, and the
     * streamed value is kwh. When outside equals the threshold, the value passes through. For
     * example, mode 1 with threshold 70 and outside 80 emits 0.
     */
    public static <T> Observable.Transformer<Double, Double> handleHvacInactivationForKwhUsage (double kwhUsed, int currentMode, double outsideTemp) {
        return (Observable<Double> result) -> result
                .subscribeOn(BackgroundScheduler.instance())
                .flatMap((Double kwh) -> {
                    if (currentMode == 2 && outsideTemp < kwhUsed) {
                        logd("hvac is in an inactive state, returning 0");
                        return Observable.just(0.00);
                    } else if (currentMode == 1 && outsideTemp > kwhUsed) {
                        logd("hvac is in an inactive state, returning 0");
                        return Observable.just(0.00);
                    }

                    return Observable.just(kwh);
                });
    }

    public static <T> Observable.Transformer<T, T> logResult () {
        return (Observable<T> result) -> result
                .subscribeOn(BackgroundScheduler.instance())
                .flatMap((T res) -> {
                    // Writes directly through android.util.Log, so the Logger filter used by logd
                    // does not apply here.
                    Log.d(Gauss.LOG_TAG, "result=" + res);
                    return Observable.just(res);
                });
    }

    /**
     * Only an upper cap: 130 becomes 100, while negative values pass unchanged.
     */
    public static <T> Observable.Transformer<Double, Double> min100 () {
        return (Observable<Double> result) -> result
                .subscribeOn(BackgroundScheduler.instance())
                .flatMap((Double res) -> Observable.just(Math.min(res, 100)));
    }

    /**
     * Debug-level log under the GAUSS filter and the Gauss tag, used by the inactivation
     * transformers.
     */
    private static void logd(String msg) {
        new Logger.Builder().logFor(Logger.Filter.GAUSS).setTag(Gauss.LOG_TAG).setLogLevel(Log.DEBUG).log(msg);
    }
}
