/*
 * Consumer holding six captured values. Each Variable passed to accept is forwarded, together with
 * those values, to Expressions._lambda$kWhUsedAt$0. The arrays are stored by reference, so writes
 * made there are seen by whoever holds the same arrays.
 */
package com.dordavio.blueprint.gauss.math;

import java8.util.function.Consumer;

public final class _$$Lambda$Expressions$yqXfOipbDAxTzZw65GPw8ChuFTA implements Consumer {
    public final double value;

    public final double[] values;

    public final double otherValue;

    public final double[] otherValues;

    public final int[] counters;

    public final int index;

    public _$$Lambda$Expressions$yqXfOipbDAxTzZw65GPw8ChuFTA(double value, double[] values, double otherValue, double[] otherValues, int[] counters, int index) {
        this.value = value;
        this.values = values;
        this.otherValue = otherValue;
        this.otherValues = otherValues;
        this.counters = counters;
        this.index = index;
    }

    @Override
    public final void accept(Object variable) {
        // The cast means any argument that is not a Variable throws ClassCastException.
        Expressions._lambda$kWhUsedAt$0(this.value, this.values, this.otherValue, this.otherValues, this.counters, this.index, (Variable) variable);
    }
}
