/*
 * Reports a usage-target icon tap to the view model; the tapped index is not used.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

internal class UsageTargetIconTapListener(
    private val owner: ZoomDataSubscriber
) : (Int) -> Unit {

  override fun invoke(index: Int) {
    owner.fragment.brainStemUsageViewModel.onUsageTargetIconTapped()
  }
}
