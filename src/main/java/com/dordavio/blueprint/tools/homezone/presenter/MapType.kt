/*
 * Closed set of exactly two map display choices, each a singleton object.
 */
package com.dordavio.blueprint.tools.homezone.presenter

sealed class MapType {
    object Default : MapType()
    object Satellite : MapType()
}
