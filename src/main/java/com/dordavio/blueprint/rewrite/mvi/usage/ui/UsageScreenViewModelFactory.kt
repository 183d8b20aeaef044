/*
 * Builds or fetches the usage view model for a fragment. Given an initial-state factory, it asks
 * MvRxViewModelProvider for a BrainStemUsageViewModel in a fragment view model context made from
 * the hosting activity, the fragment's arguments and the fragment itself. Its function type
 * matches the viewModelProvider that UsageScreenViewModelDelegateProvider takes.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.MvRxStateFactory
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx._fragmentArgsProvider
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState
import kotlin.reflect.KClass

/**
 * viewModelClass names the class to build, while viewModelClassInlined is used only for its Java
 * class name, which serves as the lookup key.
 */
class UsageScreenViewModelFactory(
    private val fragment: Fragment,
    private val viewModelClass: KClass<BrainStemUsageViewModel>,
    private val viewModelClassInlined: KClass<BrainStemUsageViewModel>
) : (MvRxStateFactory<BrainStemUsageViewModel, UsageScreenState>) -> BrainStemUsageViewModel {

    /**
     * Must run while the fragment is attached, since requireActivity throws otherwise; initialStateFactory supplies
     * the initial state.
     */
    override fun invoke(initialStateFactory: MvRxStateFactory<BrainStemUsageViewModel, UsageScreenState>): BrainStemUsageViewModel =
        MvRxViewModelProvider.get(
            viewModelClass = viewModelClass.java,
            stateClass = UsageScreenState::class.java,
            viewModelContext = FragmentViewModelContext(
                activity = fragment.requireActivity(),
                args = fragment._fragmentArgsProvider(),
                fragment = fragment
            ),
            key = viewModelClassInlined.java.name,
            initialStateFactory = initialStateFactory
        )

}
