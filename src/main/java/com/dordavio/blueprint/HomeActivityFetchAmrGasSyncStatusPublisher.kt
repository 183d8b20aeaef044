/*
 * An RxJava Consumer that forwards each AMR gas sync status to RxBus unchanged, so other
 * subscribers on the bus receive it.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.rewrite.core.RxBus
import com.dordavio.blueprint.rewrite.mvi.usage.data.AmrGasSyncStatus
import io.reactivex.functions.Consumer

object HomeActivityFetchAmrGasSyncStatusPublisher : Consumer<AmrGasSyncStatus> {
    override fun accept(amrGasSyncStatus: AmrGasSyncStatus) {
        RxBus.publish(amrGasSyncStatus)
    }
}
