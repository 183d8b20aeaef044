/*
 * An RxJava error action that prints the throwable when there is one, then ends the shimmer as
 * EndShimmerAction0 does, so the lazy layout is faded in even after a failure.
 */
package com.dordavio.blueprint.widgetsnew.widget

import android.view.View
import com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout
import com.dordavio.blueprint.widgetsnew.widget.layout.DordavioShimmerLayout
import rx.functions.Action1

class EndShimmerAction1(
        private val shimmerLayout: DordavioShimmerLayout,
        private val lazy: LazyLayout
) : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
        throwable?.printStackTrace()
        if (shimmerLayout.visibility != View.GONE) {
            shimmerLayout.endWith(300, lazy, 600)
        }
    }
}
