/*
 * Finds the first usage tab in the list. With no fuel type, ELEC_USAGE or GAS_USAGE both match;
 * otherwise only the tab for that fuel matches. Returns null when none matches.
 */
@file:JvmName("NavigationTabExtensionsKt")

package com.dordavio.blueprint.widget.navigation

import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType

fun List<NavigationTab>.firstUsageTab(type: FuelType? = null): NavigationTab? {
    return firstOrNull { tab ->
        if (type == null) {
            tab == NavigationTab.ELEC_USAGE || tab == NavigationTab.GAS_USAGE
        } else {
            when (type) {
                FuelType.ELECTRICITY -> tab == NavigationTab.ELEC_USAGE
                FuelType.GAS -> tab == NavigationTab.GAS_USAGE
            }
        }
    }
}
