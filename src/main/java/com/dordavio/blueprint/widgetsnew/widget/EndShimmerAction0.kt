/*
 * An RxJava Action0 that ends the shimmer: the shimmer fades out over 300 ms while the lazy layout
 * fades in over 600 ms. A shimmer that is already GONE is left alone.
 */
package com.dordavio.blueprint.widgetsnew.widget

import android.view.View
import com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout
import com.dordavio.blueprint.widgetsnew.widget.layout.DordavioShimmerLayout
import rx.functions.Action0

class EndShimmerAction0(
        private val shimmerLayout: DordavioShimmerLayout,
        private val lazy: LazyLayout
) : Action0 {
    override fun call() {
        if (shimmerLayout.visibility != View.GONE) {
            shimmerLayout.endWith(300, lazy, 600)
        }
    }
}
