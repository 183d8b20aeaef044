/*
 * Wires the weather feature's object graph for Koin. Network and local data sources feed one
 * repository, and every local-db, network and store use case depends on it. The daily, monthly and
 * weekly readers back GetWeatherUseCase, and each network fetcher pairs with
 * StoreWeatherToDbUseCase in a fill use case. FillWeatherViewModel sits on top. Each get()
 * resolves by type when a definition is first requested, so the order of declarations here does
 * not matter.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.di

import com.dordavio.blueprint.rewrite.core.data.db.Database
import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import com.dordavio.blueprint.rewrite.mvi.weather.AverageWeeklyWeatherUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.GetAnnualWeatherFromNetworkCase
import com.dordavio.blueprint.rewrite.mvi.weather.GetDailyWeatherFromLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.GetDailyWeatherUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.GetEarliestWeatherInLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.GetMonthlyWeatherFromLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.GetMonthlyWeatherUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.GetWeatherUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.GetWeeklyWeatherUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.data.WeatherLocalDataSource
import com.dordavio.blueprint.rewrite.mvi.weather.data.WeatherNetworkDataSource
import com.dordavio.blueprint.rewrite.mvi.weather.data.WeatherRepository
import com.dordavio.blueprint.rewrite.mvi.weather.domain.FillDailyWeatherUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.domain.FillMonthlyWeatherUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.domain.GetDailyWeatherFromNetworkUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.domain.GetMonthlyWeatherFromNetworkUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.domain.StoreWeatherToDbUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.ui.FillWeatherViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val weatherModule = module {
    // PowerCoreApiService and Database are not defined in this module; if no loaded module defines
    // them, Koin throws when this single is first resolved.
    single {
        WeatherNetworkDataSource(
            apiService = get<PowerCoreApiService>()
        )
    }

    single {
        // The DAO is fetched once from the Database when this single is first built.
        WeatherLocalDataSource(
            weatherDao = get<Database>().weatherDao()
        )
    }
    
    // Both arguments resolve to the two singles above, so every use case below shares one
    // repository and its sources.
    single {
        WeatherRepository(
            networkDataSource = get(),
            localDataSource = get()
        )
    }
    
    single {
        GetAnnualWeatherFromNetworkCase(
            repository = get()
        )
    }
    
    single {
        StoreWeatherToDbUseCase(
            repository = get()
        )
    }

    single {
        GetMonthlyWeatherFromLocalDbUseCase(
            repository = get()
        )
    }

    single {
        GetMonthlyWeatherUseCase(
            getMonthlyWeatherFromLocalDbUseCase = get()
        )
    }

    single {
        GetDailyWeatherFromLocalDbUseCase(
            repository = get()
        )
    }

    single {
        GetDailyWeatherUseCase(
            getDailyWeatherFromLocalDbUseCase = get()
        )
    }

    // AverageWeeklyWeatherUseCase has no definition of its own; it is constructed inline, and
    // because this is a single it is built only once.
    single {
        GetWeeklyWeatherUseCase(
            getDailyWeatherFromUseCase = get(),
            averageWeeklyWeatherUseCase = AverageWeeklyWeatherUseCase()
        )
    }

    single {
        GetWeatherUseCase(
            getDailyWeatherUseCase = get(),
            getMonthlyWeatherUseCase = get(),
            getWeeklyWeatherUseCase = get()
        )
    }

    single {
        GetDailyWeatherFromNetworkUseCase(
            repository = get()
        )
    }

    single {
        GetMonthlyWeatherFromNetworkUseCase(
            repository = get()
        )
    }

    // Both fill use cases receive the same StoreWeatherToDbUseCase single.
    single {
        FillDailyWeatherUseCase(
            getDailyWeatherFromNetworkUseCase = get(),
            storeWeatherToDbUseCase = get()
        )
    }

    single {
        FillMonthlyWeatherUseCase(
            getMonthlyWeatherFromNetworkUseCase = get(),
            storeWeatherToDbUseCase = get()
        )
    }

    single {
        GetEarliestWeatherInLocalDbUseCase(
            repository = get()
        )
    }

    // viewModel yields one instance per ViewModelStore owner rather than one app-wide, while its
    // dependencies stay the shared singles.
    viewModel {
        FillWeatherViewModel(
            fillDailyWeatherUseCase = get(),
            fillMonthlyWeatherUseCase = get(),
            getEarliestWeatherInLocalDbUseCase = get()
        )
    }
}
