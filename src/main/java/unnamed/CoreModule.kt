package unnamed

import com.dordavio.blueprint.network.LastApiRouteInterceptor
import com.dordavio.blueprint.network.PowerCoreApiClientLogger
import com.dordavio.blueprint.rewrite.core.data.network.AuthInterceptor
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module

/**
 * What the rewrite's network parts share: one Moshi (Kotlin classes read by reflection) and one
 * OkHttp client that sends the account's token and logs like the app's API client; and the crash
 * reporter that the sign-in injects.
 */
val coreModule = module {
    single { FirebaseCrashlytics.getInstance() }
    single { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }
    single {
        OkHttpClient.Builder()
            .readTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .connectTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(LastApiRouteInterceptor())
            .addInterceptor(AuthInterceptor)
            .addInterceptor(HttpLoggingInterceptor(PowerCoreApiClientLogger).apply { level = HttpLoggingInterceptor.Level.BASIC })
            .build()
    }
}
