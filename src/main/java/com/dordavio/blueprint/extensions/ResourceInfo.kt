package com.dordavio.blueprint.extensions

import android.content.res.Resources

/**
 * A helper class for debugging resource IDs
 *
 * This class will provide some descriptive information about a resource to aid in debggging.
 */
data class ResourceInfo(
    private val resources: Resources,
    private val resId: Int,
    val entryName: String = resources.getResourceEntryName(resId),
    val name: String = resources.getResourceName(resId),
    val packageName: String = resources.getResourcePackageName(resId),
    val typeName: String = resources.getResourceTypeName(resId)
) {
}
