package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

/**
 * Reloads usage for the current [CurrentRequests] each time a refresh flag is emitted.
 */
class UsageRefreshObserver(private val model: BrainStemUsageViewModel) : (Boolean) -> Unit {

    override fun invoke(forceRefresh: Boolean) {
        model.withState {
            model.getUsage(
                    it.currentRequests()!!,
                    forceRefresh
            )
        }
    }
}
