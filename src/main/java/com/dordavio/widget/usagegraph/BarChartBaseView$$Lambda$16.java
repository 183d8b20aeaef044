/*
 * Runnable holding a Handler, another Runnable and a long, passed in that order to
 * BarChartBaseView._lambda$setUsageData$12 on run; it keeps no view reference.
 */
package com.dordavio.widget.usagegraph;

import android.os.Handler;

final /* synthetic */ class BarChartBaseView$$Lambda$16 implements Runnable {
    private final Handler arg$1;
    private final Runnable arg$2;
    /**
     * The long is captured by value when lambdaFactory$ is called.
     */
    private final long arg$3;

    private BarChartBaseView$$Lambda$16(Handler handler, Runnable runnable, long j) {
        this.arg$1 = handler;
        this.arg$2 = runnable;
        this.arg$3 = j;
    }

    public static Runnable lambdaFactory$(Handler handler, Runnable runnable, long j) {
        return new BarChartBaseView$$Lambda$16(handler, runnable, j);
    }

    public void run() {
        BarChartBaseView._lambda$setUsageData$12(this.arg$1, this.arg$2, this.arg$3);
    }
}
