/*
 * Finds named paths or groups inside a VectorDrawableCompat and inflates such a drawable from a
 * resource id.
 */
package com.dordavio.blueprint.extensions

import android.content.Context

import androidx.annotation.DrawableRes

import com.devs.vectorchildfinder.VectorDrawableCompat

// Global methods to get the desired item from VectorDrawableCompat

fun VectorDrawableCompat.findPathByName(pathName: String?): VectorDrawableCompat.VFullPath?
        = getTargetByName(pathName) as? VectorDrawableCompat.VFullPath

/**
 * The safe cast returns null when the name matches an element that is not a group.
 */
fun VectorDrawableCompat.findGroupByName(groupName: String?): VectorDrawableCompat.VGroup?
        = getTargetByName(groupName) as? VectorDrawableCompat.VGroup

/**
 * Inflates with no theme.
 */
fun Context.newVector(@DrawableRes drawableResId: Int): VectorDrawableCompat?
        = VectorDrawableCompat.create(resources, drawableResId, null)
