/*
 * Wires the budget and usage-target feature into Koin, from data sources through use cases to view
 * models. Every data and domain entry is a single, so one repository instance is shared by all the
 * use cases, and composite use cases receive the same fetch and store instances as other entries.
 * Koin resolves each get() by the parameter's type when an instance is first requested, so the
 * order of declarations here does not matter. View models are built through the viewModel factory,
 * each starting from a freshly constructed default view state.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.di

import com.dordavio.blueprint.rewrite.core.data.db.Database
import com.dordavio.blueprint.rewrite.mvi.budget.GetBudgetFromNetworkUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.GetBudgetUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.GetUsageTargetFromLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.StoreBudgetListToLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.StoreBudgetToLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.UpdateAllUsageTargetsUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.UpdateBudgetUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.data.UsageTargetLocalDataSource
import com.dordavio.blueprint.rewrite.mvi.budget.data.UsageTargetNetworkDataSource
import com.dordavio.blueprint.rewrite.mvi.budget.data.UsageTargetRepository
import com.dordavio.blueprint.rewrite.mvi.budget.ui.GetUsageTargetComparisonViewModel
import com.dordavio.blueprint.rewrite.mvi.budget.ui.GetUsageTargetComparisonViewState
import com.dordavio.blueprint.rewrite.mvi.budget.ui.UpdateUsageTargetViewModel
import com.dordavio.blueprint.rewrite.mvi.budget.ui.UpdateUsageTargetViewState
import com.dordavio.blueprint.rewrite.mvi.budget.ui.UsageTargetViewModel
import com.dordavio.blueprint.rewrite.mvi.budget.ui.UsageTargetViewState
import com.dordavio.blueprint.rewrite.mvi.usage.domain.GetUsageTargetUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.GetUsageTargetsFromNetworkUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.StoreUsageTargetsToLocalDbUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val budgetModule = module {

    // Data
    single { UsageTargetNetworkDataSource(apiService = get()) }
    // The type argument is needed because the DAO is reached by calling usageTargetDao() on the
    // resolved Database rather than by injecting a DAO directly.
    single { UsageTargetLocalDataSource(usageTargetDao = get<Database>().usageTargetDao()) }
    single {
        // Both data sources are singles, so the repository and any other consumer share the same
        // network and local instances.
        UsageTargetRepository(
            networkDataSource = get(),
            usageTargetLocalDataSource = get()
        )
    }

    // Domain
    single { GetBudgetFromNetworkUseCase(repository = get()) }
    single { StoreUsageTargetsToLocalDbUseCase(repository = get()) }
    // Takes the store use case as a dependency, linking the network fetch to the local save.
    single { GetUsageTargetsFromNetworkUseCase(repository = get(), storeUsageTargetsToLocalDbUseCase = get()) }
    single { GetUsageTargetUseCase(getUsageTargetFromLocalDbUseCase = get()) }
    single { StoreBudgetListToLocalDbUseCase(repository = get()) }
    single { GetUsageTargetFromLocalDbUseCase(repository = get()) }
    single { StoreBudgetToLocalDbUseCase(repository = get()) }
    single { UpdateBudgetUseCase(repository = get(), storeBudgetToLocalDbUseCase = get()) }
    single {
        GetBudgetUseCase(
            getBudgetFromNetworkUseCase = get(),
            getUsageTargetFromLocalDbUseCase = get(),
            storeBudgetListToLocalDbUseCase = get()
        )
    }
    // Resolves the same fetch and store singles that GetBudgetUseCase above receives.
    single { UpdateAllUsageTargetsUseCase(getBudgetFromNetworkUseCase = get(), storeBudgetListToLocalDbUseCase = get()) }

    // UI
    viewModel {
        UpdateUsageTargetViewModel(
            initialState = UpdateUsageTargetViewState(),
            updateUsageTargetUseCase = get()
        )
    }
    // Needs nothing from the container beyond a default initial state.
    viewModel {
        GetUsageTargetComparisonViewModel(
            initialState = GetUsageTargetComparisonViewState()
        )
    }
    // Receives the repository directly alongside use cases, so it can reach data without going
    // through a use case.
    viewModel {
        UsageTargetViewModel(
            initialState = UsageTargetViewState(),
            repository = get(),
            getUsageTargetUseCase = get(),
            getBillingCyclesFromLocalDbUseCase = get()
        )
    }
}
