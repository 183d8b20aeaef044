/*
 * Registers the auth layer with Koin, each part built once and passed on: network source to
 * repository, repository to use case, use case to view model.
 */
package com.dordavio.blueprint.rewrite.auth

import com.dordavio.blueprint.rewrite.auth.data.AuthNetworkDataSource
import com.dordavio.blueprint.rewrite.auth.data.AuthRepository
import com.dordavio.blueprint.rewrite.auth.domain.GetCustomerUseCase
import com.dordavio.blueprint.rewrite.auth.ui.AuthViewModel
import com.dordavio.blueprint.rewrite.auth.domain.Customer
import com.dordavio.blueprint.rewrite.core.data.MemoryReactiveStore
import org.koin.dsl.module

val authModule = module {
    single { AuthNetworkDataSource(get()) }
    // The lambda given to the store returns the same fixed text on every call.
    single {
        AuthRepository(
            networkDataSource = get(),
            memoryStore = MemoryReactiveStore<String, Customer> { "Not Used Add Username Directly when storing items" }
        )
    }
    single { GetCustomerUseCase(repository = get()) }
    // Declared single, so every requester shares one view model instance.
    single{AuthViewModel(getCustomerUseCase = get())}
}
