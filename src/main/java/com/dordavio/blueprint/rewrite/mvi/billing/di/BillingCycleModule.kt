/*
 * Builds a Koin module that provides the billing cycle stack as singletons. The database supplies
 * the DAO, which feeds the local data source, and the API service feeds the network source. The
 * repository and use cases receive their dependencies by type.
 */
package com.dordavio.blueprint.rewrite.mvi.billing.di

import com.dordavio.blueprint.rewrite.core.data.db.Database
import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import com.dordavio.blueprint.rewrite.mvi.billing.data.BillingCycleLocalDataSource
import com.dordavio.blueprint.rewrite.mvi.billing.data.BillingCycleNetworkDataSource
import com.dordavio.blueprint.rewrite.mvi.billing.data.BillingCycleRepository
import com.dordavio.blueprint.rewrite.mvi.billing.domain.ClearBillingCyclesFromDatabaseUseCase
import com.dordavio.blueprint.rewrite.mvi.billing.domain.FillBillingCyclesUseCase
import com.dordavio.blueprint.rewrite.mvi.billing.domain.GetBillingCyclesFromLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.billing.domain.GetBillingCyclesFromNetworkUseCase
import com.dordavio.blueprint.rewrite.mvi.billing.domain.StoreBillingCyclesToLocalDbUseCase

import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Names the DAO binding, so the local data source has to ask for it by this qualifier instead of
 * by type.
 */
private const val qualifierBillingCycleDao = "DAO:billingCycleDao"

val billingCycleModule = module {
    // Because the binding is a single, the DAO is taken from Database only once.
    single(named(qualifierBillingCycleDao)) {
        get<Database>().billingCycleDao()
    }

    single {
        BillingCycleLocalDataSource(get(named(qualifierBillingCycleDao)))
    }

    single {
        BillingCycleNetworkDataSource(get<PowerCoreApiService>())
    }

    single {
        // Both arguments are matched by type, so each parameter needs exactly one registered
        // definition.
        BillingCycleRepository(get(), get())
    }

    single {
        GetBillingCyclesFromNetworkUseCase(get())
    }

    single {
        StoreBillingCyclesToLocalDbUseCase(get())
    }

    single {
        ClearBillingCyclesFromDatabaseUseCase(get())
    }

    single {
        GetBillingCyclesFromLocalDbUseCase(get())
    }

    single {
        // Koin resolves singles when they are first requested, so their order inside the module
        // does not matter.
        FillBillingCyclesUseCase(get(), get())
    }
}
