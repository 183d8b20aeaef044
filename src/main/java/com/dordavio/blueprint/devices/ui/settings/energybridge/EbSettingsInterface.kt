/*
 * Declares one contract: implementers must provide a parameterless startExclusion action.
 */
package com.dordavio.blueprint.devices.ui.settings.energybridge

interface EbSettingsInterface {
    fun startExclusion()
}
