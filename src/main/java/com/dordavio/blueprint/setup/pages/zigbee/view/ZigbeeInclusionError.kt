/*
 * Search result that carries a Throwable instead of an inclusion state.
 */
package com.dordavio.blueprint.setup.pages.zigbee.view

data class ZigbeeInclusionError(val throwable: Throwable) : ZigbeeInclusionResult()
