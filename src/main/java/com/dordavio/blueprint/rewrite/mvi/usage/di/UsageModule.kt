/*
 * Wires the usage feature into Koin. One module registers a Room database and its usage DAO, a
 * separate SQLDelight database, the usage data sources and repository built on them, two data
 * utilities and five use cases. Every definition is a single, so each object is built on first
 * request and then shared. Each get() is resolved by the type of the parameter it fills. With
 * override set to false, a second definition for the same type and qualifier fails to load instead
 * of replacing this one.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.di

import androidx.room.Room

import com.dordavio.blueprint.DB
import com.dordavio.blueprint.rewrite.core.data.db.Database
import com.dordavio.blueprint.rewrite.core.data.db.MIGRATION_1_2
import com.dordavio.blueprint.rewrite.core.data.db.MIGRATION_2_3
import com.dordavio.blueprint.rewrite.core.data.db.MIGRATION_3_4
import com.dordavio.blueprint.rewrite.core.data.db.MIGRATION_5_6
import com.dordavio.blueprint.rewrite.customer.CustomerDataUtil
import com.dordavio.blueprint.rewrite.mvi.usage.FillUsageDataUtil
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageLocalDataSource
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageNetworkDataSource
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchAmrGasSyncStatusUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchGasAmrLiveDataUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchInstantaneousDemandUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchLiveMinuteSummationsUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.IsConnectedToMqttUseCase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

const val SCOPE_ID_HOME_ACTIVITY = "ScopeID:Home Activity"

private const val qualifierUsageDao = "DAO:Usage"

val usageModule = module (override = false) {

    /*scope with no definitions*/
    scope(named(SCOPE_ID_HOME_ACTIVITY)) {
    }

    /*provide database instance*/
    single {
        // Room keeps its tables in the file pwlyDB and applies the registered migrations in
        // sequence on a version upgrade. With fallbackToDestructiveMigration, Room drops and
        // recreates the tables, losing their data, whenever no registered path reaches the current
        // version.
        Room.databaseBuilder(
            androidApplication(),
            Database::class.java,
            "pwlyDB"
        )
            .addMigrations(
                MIGRATION_1_2,
                MIGRATION_2_3,
                MIGRATION_3_4,
                MIGRATION_5_6
            )
            .fallbackToDestructiveMigration()
            .build()
    }
    /*provide usage DAO*/
    single(qualifier = named(qualifierUsageDao)) { get<Database>().usageDao() }
    /*provide SqlDriver */
    single<SqlDriver> {
        // The SQLDelight driver opens its own file, brainstem4.db, apart from the Room file, and
        // uses DB.Schema to create or upgrade it. Typing this single as SqlDriver binds it to the
        // interface, which is the type that the get() in DB(get()) looks up.
        AndroidSqliteDriver(
            DB.Schema,
            androidContext(),
            "brainstem4.db"
        )
    }
    /*provide SqlDriver DB */
    single {
        DB(get())
    }
    /*provide usage data source local */
    single {
        UsageLocalDataSource(get())
    }
    /*provide usage data source network */
    single {
        UsageNetworkDataSource(get())
    }
    /*provide usage data repository*/
    single {
        // Each of the four get() calls is resolved by the type of the constructor parameter in
        // that position.
        UsageRepository(
            get(),
            get(),
            get(),
            get()
            )
    }
    /*provide FillUsageDataUtil*/
    single {
        FillUsageDataUtil(get(), get())
    }
    /*provide CustomerDataUtil*/
    single {
        CustomerDataUtil(get(), get())
    }
    /*provide FetchInstantaneousDemandUseCase*/
    single {
        FetchInstantaneousDemandUseCase(get())
    }
    /*provide FetchAmrGasSyncStatusUseCase*/
    single {
        FetchAmrGasSyncStatusUseCase(get())
    }
    /*provide FetchGasAmrLiveDataUseCase*/
    single {
        FetchGasAmrLiveDataUseCase(get())
    }
    /*provide FetchLiveMinuteSummationsUseCase*/
    single {
        FetchLiveMinuteSummationsUseCase(get())
    }
    /*provide IsConnectedToMqttUseCase*/
    single {
        IsConnectedToMqttUseCase(get())
    }
}
