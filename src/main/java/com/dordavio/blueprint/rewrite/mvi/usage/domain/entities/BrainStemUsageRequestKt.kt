/*
 * Builds a one-element grouping list: a Group named "category" holding only the value 5.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

fun defaultMeterGrouping(): List<Group> = listOf(
    Group("category", listOf(5)),
)
