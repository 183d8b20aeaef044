/*
 * Keeps up to ninety Double values keyed by a Tuple2 of Long and ReportType in an LruCache, built
 * lazily once behind a synchronized getter.
 */
package com.dordavio.blueprint.data.cache

import android.util.LruCache

import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.util.Tuple2

private class ScaleCache private constructor(maxSize: Int) : LruCache<Tuple2<Long, ReportType>, Double>(maxSize) {

    companion object {
        private var sInstance: ScaleCache? = null
        @JvmStatic val instance: ScaleCache
            @Synchronized get() {
                if (sInstance == null) { sInstance = ScaleCache(90) }
                return sInstance!!
            }
    }
}
