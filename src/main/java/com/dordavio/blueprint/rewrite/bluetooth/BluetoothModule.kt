/*
 * Koin module that builds the Bluetooth pairing chain as singletons. Automater gets the API
 * service, an RxBleClient and the Android context. The repository wraps the Automater, the pairing
 * use case wraps the repository, and the pairing view model takes the use case. Koin creates each
 * single on its first lookup.
 */
package com.dordavio.blueprint.rewrite.bluetooth

import com.polidea.rxandroidble2.LogConstants
import com.polidea.rxandroidble2.LogOptions
import com.polidea.rxandroidble2.RxBleClient
import com.dordavio.blueprint.rewrite.bluetooth.data.AutomateRepository
import com.dordavio.blueprint.rewrite.bluetooth.data.Automater
import com.dordavio.blueprint.rewrite.bluetooth.domain.PairWithEBUseCase
import com.dordavio.blueprint.rewrite.bluetooth.ui.EBSetupInstructionsViewModel
import com.dordavio.blueprint.rewrite.bluetooth.ui.PairingViewModel
import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val bluetoothModule = module {
    // The log option update runs inside this factory, so it takes effect only when Automater is
    // first resolved, not when the module loads.
    single<Automater> {
        // Overrides any initialized LogOptions -- attribute values are not logged and MAC addresses are truncated.
        RxBleClient.updateLogOptions(
            LogOptions.Builder()
                .setLogLevel(LogConstants.VERBOSE)
                .setMacAddressLogSetting(LogConstants.MAC_ADDRESS_TRUNCATED)
                .setShouldLogAttributeValues(false)
                .setUuidsLogSetting(LogConstants.UUIDS_FULL)
                .build()
        )

        // The RxBleClient is created here rather than resolved from Koin, so it is owned only by
        // this Automater.
        Automater(
            powerCoreApiService = get<PowerCoreApiService>(),
            bluetoothClient = RxBleClient.create(androidContext()),
            context = androidContext()
        )
    }
    single<AutomateRepository> {
        AutomateRepository(automater = get<Automater>())
    }
    single<PairWithEBUseCase> {
        PairWithEBUseCase(repository = get<AutomateRepository>())
    }
    // Declared as single, so every lookup returns the same view model for the container's
    // lifetime.
    single<PairingViewModel> {
        PairingViewModel(pairWithEBUseCase = get<PairWithEBUseCase>())
    }
    single<EBSetupInstructionsViewModel> {
        EBSetupInstructionsViewModel()
    }
}
