/*
 * Runnable bound to one BarChartBaseView that calls the static
 * BarChartBaseView._lambda$onTouchEvent$6 with that view each time it runs.
 */
package com.dordavio.widget.usagegraph;

final /* synthetic */ class BarChartBaseView$$Lambda$10 implements Runnable {
    private final BarChartBaseView arg$1;

    private BarChartBaseView$$Lambda$10(BarChartBaseView barChartBaseView) {
        this.arg$1 = barChartBaseView;
    }

    /**
     * Each call returns a new instance holding the given view.
     */
    public static Runnable lambdaFactory$(BarChartBaseView barChartBaseView) {
        return new BarChartBaseView$$Lambda$10(barChartBaseView);
    }

    public void run() {
        BarChartBaseView._lambda$onTouchEvent$6(this.arg$1);
    }
}
