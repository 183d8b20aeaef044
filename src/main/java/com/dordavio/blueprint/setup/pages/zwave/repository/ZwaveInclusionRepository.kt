/*
 * Lists the Z-Wave inclusion operations the use cases rely on: starting a search, aborting it,
 * granting requested keys and accepting a DSK.
 */
package com.dordavio.blueprint.setup.pages.zwave.repository

import com.dordavio.blueprint.devices.DeviceHelper
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem
import rx.Observable

interface ZwaveInclusionRepository {
    fun search(item: DeviceItem, timeout: Long): Observable<DeviceHelper.InclusionResult>
    fun abort()
    fun grant(requestedKeys: Int): Observable<Boolean>
    fun acceptDsk(dsk: String): Observable<Boolean>
}
