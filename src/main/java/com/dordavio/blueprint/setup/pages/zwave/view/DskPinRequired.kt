/*
 * Event carrying the reported DSK suffix when the user must complete the DSK.
 */
package com.dordavio.blueprint.setup.pages.zwave.view

data class DskPinRequired(val dsk: String)
