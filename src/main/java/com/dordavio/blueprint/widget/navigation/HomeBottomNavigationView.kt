package com.dordavio.blueprint.widget.navigation

/**
 * The home screen's bottom bar under the name the usage screen gives it.
 */
typealias HomeBottomNavigationView = NavigationTabLayout
