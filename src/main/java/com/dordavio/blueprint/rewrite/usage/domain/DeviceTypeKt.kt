/*
 * Finds the DeviceType with a given code; an unmatched code throws NoSuchElementException.
 */
@file:JvmName("DeviceTypeKt")

package com.dordavio.blueprint.rewrite.usage.domain

fun deviceTypeFromCode(code: Int): DeviceType = DeviceType.values().first { it.code == code }
