/*
 * An RxJava Action0 that starts the shimmer by calling shimmerWith on the lazy layout with the
 * shimmer layout, before the EndShimmer classes end it.
 */
package com.dordavio.blueprint.widgetsnew.widget

import com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout
import com.dordavio.blueprint.widgetsnew.widget.layout.DordavioShimmerLayout
import rx.functions.Action0

class ShimmerAction0(
        private val shimmerLayout: DordavioShimmerLayout,
        private val lazy: LazyLayout
) : Action0 {
    override fun call() {
        lazy.shimmerWith(shimmerLayout)
    }
}
