/*
 * RxJava action that replaces the shimmer placeholder with the lazy layout through a crossfade.
 */
package com.dordavio.widget.rxjava

import android.view.View

import com.dordavio.crossfadeTo
import com.dordavio.widget.layout.LazyLayout
import com.dordavio.widget.layout.DordavioShimmerLayout

import rx.functions.Action0

class EndShimmerAction0(private val shimmerLayout: DordavioShimmerLayout, private val lazy: LazyLayout):Action0 {
	override fun call() {
		// No crossfade runs while the shimmer is GONE.
		if (shimmerLayout.visibility != View.GONE) shimmerLayout.crossfadeTo(300, lazy, 600)
	}
}
