/*
 * Bundles a label with the center width and height that circular reveal calls use.
 */
package com.dordavio.blueprint.usage.impl

data class RevealModelCoordinates(var label: String, var centerWidth: Int, var centerHeight: Int)
