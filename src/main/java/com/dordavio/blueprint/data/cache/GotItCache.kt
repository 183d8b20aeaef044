/*
 * Keeps at most five DisaggregationCardType values keyed by Int in an LruCache, created once on
 * first access behind a synchronized getter that all callers share.
 */
package com.dordavio.blueprint.data.cache

import android.util.LruCache

import com.dordavio.blueprint.usage.old.presentation.coaching.cards.DisaggregationCardType

private class GotItCache private constructor(maxSize: Int) : LruCache<Int, DisaggregationCardType>(maxSize) {

    companion object {
        private var sInstance: GotItCache? = null
        @JvmStatic val instance: GotItCache
            @Synchronized get() {
                if (sInstance == null) { sInstance = GotItCache(5) }
                return sInstance!!
            }
    }
}
