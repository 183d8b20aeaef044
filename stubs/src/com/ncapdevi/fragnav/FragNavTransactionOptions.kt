// Stand-in for frag-nav 3.x (com.ncapdevi:frag-nav, not served): how a push, pop or switch is committed.
package com.ncapdevi.fragnav

import android.view.View
import androidx.core.util.Pair

/**
 * Holds only a transition, a state-loss flag and shared elements, whereas frag-nav's options also
 * hold animations and breadcrumb titles.
 */
class FragNavTransactionOptions private constructor(builder: Builder) {
    val transition: Int = builder.transition
    val allowStateLoss: Boolean = builder.allowStateLoss
    val sharedElements: List<Pair<out View?, out String?>> = builder.sharedElements

    class Builder {
        internal var transition = 0
        internal var allowStateLoss = false
        internal val sharedElements = ArrayList<Pair<out View?, out String?>>()

        fun transition(transition: Int) = apply { this.transition = transition }

        fun allowStateLoss(allow: Boolean) = apply { allowStateLoss = allow }

        fun addSharedElement(element: Pair<out View?, out String?>) = apply { sharedElements.add(element) }

        fun build() = FragNavTransactionOptions(this)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
