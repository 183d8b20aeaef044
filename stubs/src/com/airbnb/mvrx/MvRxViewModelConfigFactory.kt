// Stand-in for the MvRx 2.x view-model configuration API (MvRx.viewModelConfigFactory and
// MvRxViewModelConfigFactory), which the served MvRx 1.5.1 lacks: 1.5.1 view models take their debug
// mode in their own constructor, so the factory set here only records the app's choice.
package com.airbnb.mvrx

class MvRxViewModelConfigFactory(val debugMode: Boolean)

private var configFactory: MvRxViewModelConfigFactory? = null

var MvRx.viewModelConfigFactory: MvRxViewModelConfigFactory?
    get() = configFactory
    set(value) {
        configFactory = value
    }
