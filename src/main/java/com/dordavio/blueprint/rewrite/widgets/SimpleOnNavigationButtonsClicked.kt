/*
 * Adapts four lambdas to the OnNavigationButtonsClicked callbacks, so a caller passes only the
 * handlers it needs. Each callback invokes just its matching lambda, and any lambda left unset
 * defaults to an empty block that does nothing.
 */
package com.dordavio.blueprint.rewrite.widgets

class SimpleOnNavigationButtonsClicked(
        val doOnBackClicked: () -> Unit = {},
        val doOnForwardClicked: () -> Unit = {},
        val doOnWeatherClicked: () -> Unit = {},
        val doOnFilterClicked: () -> Unit = {}
) : OnNavigationButtonsClicked
{
    override fun onBackClicked() {
        doOnBackClicked.invoke()
    }

    override fun onForwardClicked() {
        doOnForwardClicked.invoke()
    }

    override fun onWeatherClicked() {
        doOnWeatherClicked.invoke()
    }

    override fun onFilterClicked() {
        doOnFilterClicked.invoke()
    }
}
