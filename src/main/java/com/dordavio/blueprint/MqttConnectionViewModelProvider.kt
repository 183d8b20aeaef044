/*
 * Resolves MqttConnectionViewModel through Koin's getViewModel for the given LifecycleOwner on
 * each invocation, using the stored qualifier and parameters. The ViewModel lives in the owner's
 * store, so repeated calls share the same instance.
 */
package com.dordavio.blueprint

import androidx.lifecycle.LifecycleOwner
import com.dordavio.blueprint.rewrite.mvi.core.MqttConnectionViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class MqttConnectionViewModelProvider(
    private val scope: Scope,
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MqttConnectionViewModel {
    override operator fun invoke(): MqttConnectionViewModel = scope.getViewModel(owner, MqttConnectionViewModel::class, qualifier, parameters)
}
