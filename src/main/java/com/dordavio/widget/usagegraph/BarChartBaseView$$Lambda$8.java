/*
 * Stateless Function that casts its argument to Bundle and returns BundleMapper.map of it.
 */
package com.dordavio.widget.usagegraph;

import android.os.Bundle;

import com.dordavio.commonbits.i.BundleMapper;

import java8.util.function.Function;

final /* synthetic */ class BarChartBaseView$$Lambda$8 implements Function {
    /**
     * With no captured state, one shared instance serves every lambdaFactory$ call.
     */
    private static final BarChartBaseView$$Lambda$8 instance = new BarChartBaseView$$Lambda$8();

    private BarChartBaseView$$Lambda$8() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    /**
     * A non-Bundle argument fails the cast with ClassCastException.
     */
    public Object apply(Object obj) {
        return BundleMapper.map((Bundle) obj);
    }
}
