package com.dordavio.blueprint.rewrite.core.data.network

import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.auth.data.AuthPowerCoreService
import com.squareup.moshi.Moshi
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The rewrite's Retrofit services, on the host of the app's API environment (read when first
 * built) and on the shared OkHttp client and Moshi of coreModule.
 */
val powerCoreModule = module {
    single {
        Retrofit.Builder()
            .baseUrl(HttpUrl.parse(PowerCore.apiClient().hostName)!!.newBuilder().encodedPath("/").build())
            .client(get<OkHttpClient>())
            .addConverterFactory(MoshiConverterFactory.create(get<Moshi>()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
    single { get<Retrofit>().create(PowerCoreApiService::class.java) }
    single { get<Retrofit>().create(AuthPowerCoreService::class.java) }
}
