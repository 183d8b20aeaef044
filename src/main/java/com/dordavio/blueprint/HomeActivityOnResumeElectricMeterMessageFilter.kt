package com.dordavio.blueprint

import android.os.Message
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import rx.functions.Func1

/**
 * A null message, null data or a missing key never matches, because getInt gives 0 when the key is
 * absent.
 */
object HomeActivityOnResumeElectricMeterMessageFilter : Func1<Message?, Boolean> {
    // Passes only messages whose payload comes from an AMI electric meter.
    override fun call(message: Message?): Boolean =
        message?.data?.getInt("hf_type") == Type.ELECTRIC_METER_AMI.internalId
}
