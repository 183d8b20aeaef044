/*
 * Finds the Source with a given code; an unmatched code throws NoSuchElementException.
 */
@file:JvmName("UsageDataKt")

package com.dordavio.blueprint.rewrite.usage.domain

fun sourceFromCode(code: Int): Source = Source.values().first { it.code == code }
