/*
 * Ends the shimmer inside a stream, for example from flatMap. The incoming value, null included,
 * is ignored. The returned Observable runs the 300/600 ms transition only once it is subscribed,
 * then emits true.
 */
package com.dordavio.blueprint.widgetsnew.widget

import android.view.View
import com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout
import com.dordavio.blueprint.widgetsnew.widget.layout.DordavioShimmerLayout
import rx.Observable
import rx.functions.Func1

class EndShimmerFunc1(
        private val shimmerLayout: DordavioShimmerLayout,
        private val lazy: LazyLayout
) : Func1<Boolean?, Observable<Boolean>> {
    override fun call(next: Boolean?): Observable<Boolean> {
        return Observable.fromCallable {
            if (shimmerLayout.visibility != View.GONE) {
                shimmerLayout.endWith(300, lazy, 600)
            }
            return@fromCallable true
        }
    }
}
