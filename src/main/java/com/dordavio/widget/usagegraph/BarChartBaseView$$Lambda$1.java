/*
 * Runnable that holds a BarChartBaseView, a Bundle and a DateTime and, when run, passes all three
 * in that order to BarChartBaseView._lambda$showDisaggFor$0.
 */
package com.dordavio.widget.usagegraph;

import android.os.Bundle;

import org.joda.time.DateTime;

final /* synthetic */ class BarChartBaseView$$Lambda$1 implements Runnable {
    private final BarChartBaseView arg$1;
    private final Bundle arg$2;
    private final DateTime arg$3;

    private BarChartBaseView$$Lambda$1(BarChartBaseView barChartBaseView, Bundle bundle, DateTime dateTime) {
        this.arg$1 = barChartBaseView;
        this.arg$2 = bundle;
        this.arg$3 = dateTime;
    }

    /**
     * Each call returns a new instance, and the Bundle is kept by reference, so changes made to it
     * before run() executes are visible to the target method.
     */
    public static Runnable lambdaFactory$(BarChartBaseView barChartBaseView, Bundle bundle, DateTime dateTime) {
        return new BarChartBaseView$$Lambda$1(barChartBaseView, bundle, dateTime);
    }

    public void run() {
        BarChartBaseView._lambda$showDisaggFor$0(this.arg$1, this.arg$2, this.arg$3);
    }
}
