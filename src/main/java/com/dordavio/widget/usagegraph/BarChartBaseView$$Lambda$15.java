/*
 * Runnable that captures a BarChartBaseView, a List and a Double and forwards them unchanged to
 * BarChartBaseView._lambda$setUsageData$11 when run.
 */
package com.dordavio.widget.usagegraph;

import java.util.List;

final /* synthetic */ class BarChartBaseView$$Lambda$15 implements Runnable {
    private final BarChartBaseView arg$1;
    /**
     * Raw List type, so element types are not checked here, and the list is held by reference
     * rather than copied.
     */
    private final List arg$2;
    private final Double arg$3;

    private BarChartBaseView$$Lambda$15(BarChartBaseView barChartBaseView, List list, Double d) {
        this.arg$1 = barChartBaseView;
        this.arg$2 = list;
        this.arg$3 = d;
    }

    public static Runnable lambdaFactory$(BarChartBaseView barChartBaseView, List list, Double d) {
        return new BarChartBaseView$$Lambda$15(barChartBaseView, list, d);
    }

    public void run() {
        BarChartBaseView._lambda$setUsageData$11(this.arg$1, this.arg$2, this.arg$3);
    }
}
