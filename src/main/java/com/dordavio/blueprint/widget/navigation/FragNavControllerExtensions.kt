/*
 * Exposes the FragNavController refresh extensions to Java as static methods, each forwarding its
 * arguments unchanged; @JvmOverloads adds a Java overload of handleTabRefresh without
 * forceRefreshOnMatch, which then defaults to false.
 */
package com.dordavio.blueprint.widget.navigation

import androidx.fragment.app.Fragment
import com.ncapdevi.fragnav.FragNavController

class FragNavControllerExtensions {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun handleTabRefresh(controller: FragNavController, next: NavigationTab, forceRefreshOnMatch: Boolean = false) {
            controller.handleTabRefresh(next, forceRefreshOnMatch)
        }

        @JvmStatic
        fun refreshFragmentIn(controller: FragNavController, tabPosition: Int, fragment: Fragment, match: Boolean) {
            controller.refreshFragmentIn(tabPosition, fragment, match)
        }
    }
}
