/*
 * Sealed parent of search results, so its subclasses must share this package and module.
 */
package com.dordavio.blueprint.setup.pages.zigbee.view

sealed class ZigbeeInclusionResult
