/*
 * Suffix added after per-unit rates shown in the hourly breakdown rows.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

const val costSuffix = "¢/kWh"
