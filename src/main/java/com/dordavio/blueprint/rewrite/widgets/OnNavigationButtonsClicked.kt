package com.dordavio.blueprint.rewrite.widgets

/**
 * Callbacks for the back, forward, filter and weather navigation buttons
 */
interface OnNavigationButtonsClicked {

    fun onBackClicked()

    fun onForwardClicked()

    fun onFilterClicked()

    fun onWeatherClicked()

}
