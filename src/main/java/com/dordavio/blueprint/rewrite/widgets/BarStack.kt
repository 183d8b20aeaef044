/*
 * Groups one total Bar with a list of touBars, which is empty when not given.
 */
package com.dordavio.blueprint.rewrite.widgets

data class BarStack(val totalBar: Bar, val touBars: List<Bar> =  emptyList())
