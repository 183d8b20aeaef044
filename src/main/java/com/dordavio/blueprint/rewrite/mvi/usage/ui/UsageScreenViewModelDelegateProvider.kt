/*
 * Lets a fragment declare the usage view model as a delegated property. When the property is
 * bound, MvRx's delegate factory builds a lazy value that obtains the view model through the
 * supplied provider function on first access, with UsageScreenState as the state type.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.MvRx
import com.airbnb.mvrx.MvRxDelegateProvider
import com.airbnb.mvrx.MvRxStateFactory
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class UsageScreenViewModelDelegateProvider(
    private val viewModelClass: KClass<BrainStemUsageViewModel>,
    private val existingViewModel: Boolean,
    private val viewModelProvider: (MvRxStateFactory<BrainStemUsageViewModel, UsageScreenState>) -> BrainStemUsageViewModel,
    private val viewModelClassInlined: KClass<BrainStemUsageViewModel>
) : MvRxDelegateProvider<Fragment, BrainStemUsageViewModel>() {

    /**
     * The key lambda gives viewModelClassInlined's Java class name, the same key
     * UsageScreenViewModelFactory passes to MvRxViewModelProvider.
     */
    override operator fun provideDelegate(thisRef: Fragment, property: KProperty<*>): Lazy<BrainStemUsageViewModel> =
        MvRx.viewModelDelegateFactory.createLazyViewModel(
            thisRef,
            property,
            viewModelClass,
            { viewModelClassInlined.java.name },
            UsageScreenState::class,
            existingViewModel,
            viewModelProvider
        )
}
