/*
 * Adds a string-resource lookup to Android contexts and to ContextAware implementers.
 */
@file:JvmName("ContextAwareKt")

package com.dordavio.blueprint.apiclient.internal.interfaces

import android.content.Context

internal val Context.strings: ResourceMapper<String>
    get() = ResourceMapper { getString(it) }

/**
 * Null when the implementer supplies no context, as the ContextAware default does.
 */
internal val ContextAware.strings: ResourceMapper<String>?
    get() = context?.strings
