/*
 * Maps a Boolean to an Observable that ends the shimmer when subscribed and then emits true.
 */
package com.dordavio.widget.rxjava

import android.view.View

import com.dordavio.crossfadeTo
import com.dordavio.widget.layout.LazyLayout
import com.dordavio.widget.layout.DordavioShimmerLayout

import rx.Observable
import rx.functions.Func1

class EndShimmerFunc1(private val shimmerLayout: DordavioShimmerLayout, private val lazy: LazyLayout): Func1<Boolean, Observable<Boolean>> {
	/**
	 * The incoming value, null included, is ignored, and fromCallable holds the crossfade back
	 * until subscription.
	 */
	override fun call(b: Boolean?): Observable<Boolean> = Observable.fromCallable {
		if (shimmerLayout.visibility != View.GONE) {
			shimmerLayout.crossfadeTo(300, lazy, 600)
		}
		
		true
	}
}
