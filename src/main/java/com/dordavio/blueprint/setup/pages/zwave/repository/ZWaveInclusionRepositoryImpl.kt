/*
 * Implements the Z-Wave inclusion repository using DeviceHelper and MQTT requests. search and
 * abort hand off directly to DeviceHelper, and search also passes whether Nucleus reports Zip
 * gateway support. grant and acceptDsk each wrap one MQTT update request in an Observable. That
 * Observable emits a single Boolean, true only when the response status equals "OK", and then
 * completes. Request errors are passed on unchanged through onError.
 */
package com.dordavio.blueprint.setup.pages.zwave.repository

import com.dordavio.blueprint.devices.DeviceHelper
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem
import com.dordavio.blueprint.mqtt.messaging.MqttTopics
import com.dordavio.blueprint.mqtt.nucleus.Nucleus
import com.dordavio.blueprint.mqtt.rx.RxMqtt
import com.dordavio.blueprint.mqttdevices.device.metadata.Protocol
import java.util.HashMap
import rx.Emitter
import rx.Observable

class ZWaveInclusionRepositoryImpl : ZwaveInclusionRepository {

    override fun search(item: DeviceItem, timeout: Long): Observable<DeviceHelper.InclusionResult> {
        return DeviceHelper.include(Nucleus.hasZipGatewaySupport(), item, timeout)
    }

    override fun abort() = DeviceHelper.abortOperationsFor(Protocol.ZWAVE)

    override fun grant(requestedKeys: Int): Observable<Boolean> {
        // Nothing is sent until something subscribes, and each subscriber sends its own separate
        // request.
        return Observable.create<Boolean>({ emitter ->
            val endpoint = MqttTopics.Request.GrantZWaveS2Auth.deriveUrl(null)
            val attr = HashMap<String, Any>()
            // acceptDsk sends the same 40-second timeout and zwave category, so only the payload
            // differs between the two requests.
            attr["timeout_secs"] = 40
            attr["category"] = "zwave"
            attr["grantCSA"] = true
            // requestedKeys is sent exactly as given, because no range check happens here.
            attr["requested_keys"] = requestedKeys
            RxMqtt.getUpdateRequestObservable(endpoint, attr, false).subscribe(
                {
                    var status = it.response.getString("status")
                    // Any other status value emits false instead of an error, so callers must
                    // check the emitted value as well as onError.
                    emitter.onNext(status=="OK")
                    emitter.onCompleted()

                },
                {
                    emitter.onError(it)
                })
        }, Emitter.BackpressureMode.NONE)
    }

    override fun acceptDsk(dsk: String): Observable<Boolean> {
        return Observable.create<Boolean>({ emitter ->
            val endpoint = MqttTopics.Request.AcceptZWaveDSK.deriveUrl(null)
            val attr = HashMap<String, Any>()
            attr["timeout_secs"] = 40
            attr["category"] = "zwave"
            attr["dsk"] = dsk
            RxMqtt.getUpdateRequestObservable(endpoint, attr, false).subscribe(
                {
                    // A rejected DSK produces Status(false) downstream, not an Error.
                    var status = it.response.getString("status")
                    emitter.onNext(status=="OK")
                    emitter.onCompleted()

                },
                {
                    emitter.onError(it)
                })
        }, Emitter.BackpressureMode.NONE)
    }

}
