/*
 * RxJava action that starts the shimmer by crossfading from the lazy layout to it, the reverse of
 * the end-shimmer classes.
 */
package com.dordavio.widget.rxjava

import com.dordavio.crossfadeTo
import com.dordavio.widget.layout.LazyLayout
import com.dordavio.widget.layout.DordavioShimmerLayout

import rx.functions.Action0

class ShimmerAction0(private val shimmerLayout: DordavioShimmerLayout, private val lazy: LazyLayout): Action0 {
	override fun call() {
		lazy.crossfadeTo(shimmerLayout)
	}
}
