/*
 * Converts granularity constants, or their string keys, into DomainGranularityType values.
 */
@file:JvmName("DomainGranularityTypeKt")

package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

/**
 * Copies the constant's value into id and its key into name.
 */
fun GranularityTypeConstants.toDomainGranularityType() =
    DomainGranularityType(
        value,
        key
    )

/**
 * Throws NullPointerException when no constant's key matches the string.
 */
fun String.toDomainGranularityType() =
    GranularityTypeConstants.values().firstOrNull { it.key == this }!!.toDomainGranularityType()
