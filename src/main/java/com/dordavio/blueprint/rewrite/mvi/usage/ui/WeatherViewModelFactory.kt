/*
 * Supplies a weather view model on demand: each call asks the given Koin scope for a
 * FillWeatherViewModel tied to the lifecycle owner, passing along the optional qualifier and the
 * lazily built definition parameters.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.dordavio.blueprint.rewrite.mvi.weather.ui.FillWeatherViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class WeatherViewModelFactory(
    val scope: Scope,
    val owner: LifecycleOwner,
    val qualifier: Qualifier?,
    val parameters: (() -> DefinitionParameters)?

) : () -> ViewModel {

    override fun invoke(): ViewModel =
        scope.getViewModel(
            owner,
            FillWeatherViewModel::class,
            qualifier,
            parameters
        )

}
