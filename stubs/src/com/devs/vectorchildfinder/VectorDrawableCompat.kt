// Stand-in for com.devs.vectorchildfinder's VectorDrawableCompat (a JitPack-only library): a vector drawable
// whose named paths and groups can be looked up and recoloured. It hands on to androidx's
// VectorDrawableCompat, which parses and draws the vector, and reaches its named targets by reflection.
package com.devs.vectorchildfinder

import android.content.res.Resources
import android.graphics.drawable.DrawableWrapper
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat as AndroidxVector

class VectorDrawableCompat private constructor(private val vector: AndroidxVector) : DrawableWrapper(vector) {

    /**
     * The path or group named name in the vector, or null when there is none.
     */
    fun getTargetByName(name: String?): Any? {
        val target = targetByName.invoke(vector, name) ?: return null
        return when (target.javaClass.simpleName) {
            "VFullPath" -> VFullPath(target)
            "VGroup" -> VGroup(target)
            else -> null
        }
    }

    inner class VFullPath internal constructor(private val path: Any) {
        var fillColor: Int
            get() = path.javaClass.getDeclaredMethod("getFillColor").apply { isAccessible = true }.invoke(path) as Int
            set(value) {
                path.javaClass.getDeclaredMethod("setFillColor", Int::class.javaPrimitiveType).apply { isAccessible = true }.invoke(path, value)
                vector.invalidateSelf()
            }
    }

    inner class VGroup internal constructor(private val group: Any)

    companion object {
        private val targetByName = AndroidxVector::class.java.getDeclaredMethod("getTargetByName", String::class.java)
                .apply { isAccessible = true }

        @JvmStatic
        fun create(res: Resources, resId: Int, theme: Resources.Theme?): VectorDrawableCompat? =
                AndroidxVector.create(res, resId, theme)?.let { VectorDrawableCompat(it) }
    }
}
