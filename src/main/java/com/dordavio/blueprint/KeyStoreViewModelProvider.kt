/*
 * Obtains a KeyStoreViewModel through Koin's getViewModel, bound to the given LifecycleOwner, each
 * time the function is invoked. The owner's ViewModel store keeps the instance, so repeated calls
 * return the same one.
 */
package com.dordavio.blueprint

import androidx.lifecycle.LifecycleOwner
import com.dordavio.blueprint.rewrite.mvi.core.KeyStoreViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class KeyStoreViewModelProvider(
    private val scope: Scope,
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> KeyStoreViewModel {
    override operator fun invoke(): KeyStoreViewModel = scope.getViewModel(owner, KeyStoreViewModel::class, qualifier, parameters)
}
