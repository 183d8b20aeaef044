/*
 * Registers Koin singletons for the system WifiManager and both wifi view models, so every
 * injection point shares one instance, and get() fills constructor arguments by type.
 */
package com.dordavio.blueprint.rewrite.wifi

import android.content.Context
import android.net.wifi.WifiManager
import com.dordavio.blueprint.rewrite.wifi.ui.ConnectToWifiViewModel
import com.dordavio.blueprint.rewrite.wifi.ui.ScanWifiViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
    - Koin module for wifi
 */
val wifiModule = module {

    single {
        // The cast throws if the service is null; using the application context keeps no activity
        // alive.
        androidApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    single {
        ScanWifiViewModel(get())
    }

    single {
        ConnectToWifiViewModel(get(),get())
    }
}
