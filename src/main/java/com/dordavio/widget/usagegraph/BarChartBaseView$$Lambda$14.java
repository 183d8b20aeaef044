/*
 * Animator update listener bound to one BarChartBaseView; it hands the view and the updating
 * ValueAnimator to BarChartBaseView._lambda$startOnTouchFadeOutAnimation$10.
 */
package com.dordavio.widget.usagegraph;

import android.animation.ValueAnimator;

final /* synthetic */ class BarChartBaseView$$Lambda$14 implements ValueAnimator.AnimatorUpdateListener {
    private final BarChartBaseView arg$1;

    private BarChartBaseView$$Lambda$14(BarChartBaseView barChartBaseView) {
        this.arg$1 = barChartBaseView;
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(BarChartBaseView barChartBaseView) {
        return new BarChartBaseView$$Lambda$14(barChartBaseView);
    }

    /**
     * Called on every animation frame, so the target method can read the animator's current value
     * each time.
     */
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        BarChartBaseView._lambda$startOnTouchFadeOutAnimation$10(this.arg$1, valueAnimator);
    }
}
