/*
 * Exposes Android resource lookups as extension properties that each wrap an id-to-value lambda in
 * a ResourceMapper. The getters have no backing field, so every access builds a new mapper that
 * captures the receiver, and its lookups run against that context's resources and theme.
 * ContextAware properties forward to their context, so both receivers share one set of lookups.
 */
package com.dordavio.blueprint.extensions

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

val Context.animations get() = ResourceMapper { resId: Int -> resources.getAnimation(resId) }

val Context.booleans get() = ResourceMapper { resId: Int -> resources.getBoolean(resId) }

/**
 * Resolves through ResourcesCompat with the context's theme passed explicitly, while compatColors
 * below goes through ContextCompat with the context itself.
 */
val Context.colors get() = ResourceMapper { resId: Int -> ResourcesCompat.getColor(resources, resId, theme) }

val Context.compatColors get() = ResourceMapper { resId: Int -> ContextCompat.getColor(this, resId) }

/**
 * The !! turns a null color state list into a NullPointerException at lookup time.
 */
val Context.colorStateLists get() = ResourceMapper { resId: Int -> ResourcesCompat.getColorStateList(resources, resId, theme)!! }

/**
 * dimens returns the raw float. dimensInt rounds to a pixel size, and dimensOffset truncates. For
 * 2.6px these give 2.6, 3 and 2.
 */
val Context.dimens get() = ResourceMapper { resId: Int -> resources.getDimension(resId) }

val Context.dimensInt get() = ResourceMapper { resId: Int -> resources.getDimensionPixelSize(resId) }

val Context.dimensOffset get() = ResourceMapper { resId: Int -> resources.getDimensionPixelOffset(resId) }

val Context.drawables get() = ResourceMapper { resId: Int -> ResourcesCompat.getDrawable(resources, resId, theme)!! }

/**
 * Unlike drawables, there is no !!, so a null drawable reaches the caller unchanged.
 */
val Context.compatDrawables get() = ResourceMapper { resId: Int -> ContextCompat.getDrawable(this, resId) }

/**
 * ScaledDrawable receives the resources, the id and the theme, so theme-dependent attributes
 * resolve as they do for drawables.
 */
val Context.scaledDrawable get() = ResourceMapper { resId: Int -> ScaledDrawable(resources, resId, theme) }

/**
 * The !! throws when the font cannot be loaded.
 */
val Context.fonts get() = ResourceMapper { resId: Int -> ResourcesCompat.getFont(this, resId)!! }

val Context.intArrays get() = ResourceMapper { resId: Int -> resources.getIntArray(resId) }

val Context.ints get() = ResourceMapper { resId: Int -> resources.getInteger(resId) }

val Context.layouts get() = ResourceMapper { resId: Int -> resources.getLayout(resId) }

val Context.movies get() = ResourceMapper { resId: Int -> resources.getMovie(resId) }

val Context.formattedStrings get() = ResourceMapper { resId: Int -> FormattedString(resources, resId) }

val Context.resourceInfos get() = ResourceMapper { resId: Int -> ResourceInfo(resources, resId) }

/**
 * getString yields a plain String, whereas texts below uses getText and keeps any styling spans.
 */
val Context.strings get() = ResourceMapper { resId: Int -> getString(resId) }

val Context.stringArrays get() = ResourceMapper { resId: Int -> resources.getStringArray(resId) }

val Context.texts get() = ResourceMapper { resId: Int -> getText(resId) }

val Context.textArrays get() = ResourceMapper { resId: Int -> resources.getTextArray(resId) }

/**
 * The XmlResourceParser should be closed by the caller once parsing ends.
 */
val Context.xmls get() = ResourceMapper { resId: Int -> resources.getXml(resId) }

/**
 * The returned TypedArray must be recycled by the caller after use.
 */
val Context.typedArrays get() = ResourceMapper { resId: Int -> resources.obtainTypedArray(resId) }

/**
 * The caller owns the opened InputStream and must close it.
 */
val Context.rawResources get() = ResourceMapper { resId: Int -> resources.openRawResource(resId) }

// region ContextAware extensions

val ContextAware.animations           get() = context.animations
/**
 * Each ContextAware property delegates to the same-named Context property. The compat color and
 * drawable variants have no entry here, so they are reachable only from a Context.
 */
val ContextAware.booleans             get() = context.booleans
val ContextAware.colors               get() = context.colors
val ContextAware.colorStateLists      get() = context.colorStateLists
val ContextAware.dimens               get() = context.dimens
val ContextAware.dimensInt            get() = context.dimensInt
val ContextAware.dimensOffset         get() = context.dimensOffset
val ContextAware.drawables            get() = context.drawables
val ContextAware.scaledDrawable       get() = context.scaledDrawable

val ContextAware.fonts                get() = context.fonts

val ContextAware.intArrays            get() = context.intArrays
val ContextAware.ints                 get() = context.ints
val ContextAware.layouts              get() = context.layouts
val ContextAware.movies               get() = context.movies
val ContextAware.formattedStrings     get() = context.formattedStrings
val ContextAware.resourceInfos        get() = context.resourceInfos
val ContextAware.strings              get() = context.strings
val ContextAware.stringArrays         get() = context.stringArrays
val ContextAware.texts                get() = context.texts
val ContextAware.textArrays           get() = context.textArrays
val ContextAware.xmls                 get() = context.xmls
val ContextAware.typedArrays          get() = context.typedArrays
val ContextAware.rawResources         get() = context.rawResources

// endregion
