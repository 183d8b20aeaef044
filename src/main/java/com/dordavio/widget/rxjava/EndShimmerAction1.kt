/*
 * RxJava error callback that prints the Throwable's stack trace, then crossfades from the shimmer
 * to the lazy layout.
 */
package com.dordavio.widget.rxjava

import android.view.View

import com.dordavio.crossfadeTo
import com.dordavio.widget.layout.LazyLayout
import com.dordavio.widget.layout.DordavioShimmerLayout

import rx.functions.Action1

class EndShimmerAction1(private val shimmerLayout: DordavioShimmerLayout, private val lazy: LazyLayout): Action1<Throwable> {
	
	override fun call(e:Throwable?) {
		// A null Throwable skips only the printout.
		if (e != null) e.printStackTrace()
			
		if (shimmerLayout.visibility != View.GONE) shimmerLayout.crossfadeTo(300, lazy, 600)
	}
}
