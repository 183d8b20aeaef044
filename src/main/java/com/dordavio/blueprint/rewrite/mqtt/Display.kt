/*
 * Immutable set of labels for a device, including its list of aliases and its manufacturer,
 * product, group and icon names.
 */
package com.dordavio.blueprint.rewrite.mqtt

data class Display(val alias: List<String>,
                   val category: String,
                   val group: String,
                   val icon: String,
                   val manufacturer: String,
                   val name: String,
                   val product: String,
                   val type: String
                   )
