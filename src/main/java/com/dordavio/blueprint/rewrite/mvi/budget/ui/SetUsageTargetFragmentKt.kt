/*
 * Declares the default bill value, 50.0, as a compile-time constant.
 */
@file:JvmName("SetUsageTargetFragmentKt")

package com.dordavio.blueprint.rewrite.mvi.budget.ui

const val DEFAULT_BILL_VALUE = 50.0
