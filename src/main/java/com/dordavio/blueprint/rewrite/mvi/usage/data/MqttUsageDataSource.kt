/*
 * Requests and streams usage data over MQTT through one MqttAndroidClient. getAllDevices,
 * getDisaggData and isAppOpen subscribe to a request's response and error topics, merge in a
 * publish that emits nothing, and take the first message that arrives; getDailyData instead
 * publishes first, subscribes afterwards and retries. The live methods subscribe to event topics
 * for the current device and map every message through a Moshi adapter into a usage model. Request
 * payloads are parsed into Outcome values, so parse failures usually arrive as Fail, while live
 * payloads that do not parse end their stream with an error.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.rewrite.TAG
import com.dordavio.blueprint.rewrite.deviceUuid
import com.dordavio.blueprint.rewrite.logi
import com.dordavio.blueprint.rewrite.mqtt.Device
import com.dordavio.blueprint.rewrite.mqtt.PwlyMqttMessage
import com.dordavio.blueprint.rewrite.mqtt.PwlyMqttTopic
import com.dordavio.blueprint.rewrite.mqtt.domain.MqttRequest
import com.dordavio.blueprint.rewrite.mqtt.rxPublish
import com.dordavio.blueprint.rewrite.mqtt.rxSubscribe
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toErrorOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.UsageRequest
import com.dordavio.blueprint.rewrite.retryWithExponentialDelay
import com.dordavio.blueprint.rewrite.tag
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import com.dordavio.blueprint.rewrite.usage.domain.Source
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.eclipse.paho.android.service.MqttAndroidClient
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

// Watt-minutes in one kilowatt-hour
private const val WATT_MINUTES_IN_KILOWATT_HOUR = 60000

class MqttUsageDataSource(
    private val mqttClient: MqttAndroidClient
) {
    /**
     * One entry of the grouped daily summation reply, parsed by Moshi by reflection; day is text
     * in the two-digit-year form MM/dd/yy.
     */
    private data class DailyUsage(
        val day: String,
        val sum: Double,
        val min: Double
    ){
        /**
         * The reply day is read with a two-digit year, although getDailyData sends its dates with
         * four digits; for example "03/15/24" becomes midnight of that day in the default time
         * zone. sum becomes the Usage value, min passes through unchanged, and the device, type
         * and site come from the request.
         */
        fun toUsage(request: UsageRequest): Usage {
            val time = DateTimeFormat.forPattern("MM/dd/yy").parseDateTime(day).withTimeAtStartOfDay()
            return Usage(
                timestampEpoch = time.millis,
                value = sum,
                deviceUuid = request.deviceUuid,
                reportType = ReportType.BY_DAY,
                deviceType = request.deviceType,
                siteId = request.siteId,
                source = Source.MQTT,
                min = min
            )
        }
    }

    /**
     * The request is published once the response and error topics are subscribed. A message on
     * either of them becomes the outcome.
     */
    fun isAppOpen(): Single<Outcome<PwlyMqttMessage>> =
        MqttRequest.IsAppOpen().let { requestMqtt ->
            mqttClient.rxSubscribe(requestMqtt.responseTopicUrl(deviceUuid()))
                .mergeWith(mqttClient.rxSubscribe(requestMqtt.errorTopicUrl(deviceUuid())))
                .mergeWith(publishOnSubscribe(requestMqtt, deviceUuid()))
                .firstOrError()
                .map { it.toOutcome() }
        }

    fun isConnected(): Boolean = mqttClient.isConnected

    /**
     * deviceUuid() is read once, when this method is called, so a later device change needs a new
     * subscription; a message that doesn't parse ends the stream with an error.
     */
    fun getLiveMinuteSummations(): Observable<LiveMinuteSummationUsage> =
        mqttClient.rxSubscribe(PwlyMqttTopic.EventMinuteSummation.toFullUrl(deviceUuid()))
            .map(::pwlyMqttMessageToLiveMinuteSummation)

    /**
     * The payload goes through JSONObject first, so text that is not a JSON object throws before
     * Moshi runs; a new Moshi instance and adapter are built for each message.
     */
    private fun pwlyMqttMessageToLiveMinuteSummation(pwlyMqttMessage: PwlyMqttMessage): LiveMinuteSummationUsage {
        val jsonObject = JSONObject(pwlyMqttMessage.message.toString())

        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter: JsonAdapter<LiveMinuteSummationUsage> = moshi.adapter(
            LiveMinuteSummationUsage::class.java
        )
        // The input here is always JSON object text, so fromJson either returns an instance or
        // throws when a non-null field such as value is missing or has the wrong type.
        return jsonAdapter.fromJson(jsonObject.toString())!!
    }


    /**
     * Expects one JSON object whose keys are device ids, e.g. {"abc":{"value":1.5,"min":0.2}}
     * gives "abc" to BreakdownMqttUsage(end null, start null, 1.5, 0.2), since start and end may
     * be absent. The JSONObject constructor runs outside the try, so a payload that is not an
     * object throws into the Rx chain, while Moshi errors become Fail.
     */
    private fun mqttResponseToDeviceSummationData(pwlyMqttMessage: PwlyMqttMessage): Outcome<Map<String, BreakdownMqttUsage>> {
        val jsonObject = JSONObject(pwlyMqttMessage.message.toString())

        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

        // Create JsonAdapter which converts the device breakdown map to and from JSON
        val jsonAdapter: JsonAdapter<Map<String, BreakdownMqttUsage>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, BreakdownMqttUsage::class.java))

        return try {
            jsonAdapter.fromJson(jsonObject.toString())!!.toOutcome()
        } catch (e: Exception) {
            e.toErrorOutcome()
        }
    }

    /**
     * Unlike the other parsers, the raw text goes straight to Moshi as a JSON array of Device, so
     * every parse error here, including a payload that is not an array, becomes a Fail.
     */
    private fun mqttResponseToDevice(pwlyMqttMessage: PwlyMqttMessage): Outcome<List<Device>> {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter: JsonAdapter<List<Device>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Device::class.java))

        return try {
            jsonAdapter.fromJson(pwlyMqttMessage.message.toString())!!.toOutcome()
        } catch (e: Exception) {
            e.toErrorOutcome()
        }
    }

    // Publishes the request once subscribed, logging its outcome, and emits no message itself.
    private fun publishOnSubscribe(requestMqtt: MqttRequest, deviceUuid: String): Observable<PwlyMqttMessage> =
        mqttClient.rxPublish(requestMqtt, deviceUuid)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { Log.i(TAG, it.toString()) }
            .flatMapObservable { Observable.empty<PwlyMqttMessage>() }
            .doOnError { Log.e(TAG, it.toString()) }
            .onErrorResumeNext(Observable.empty<PwlyMqttMessage>())

    /**
     * The first message from either topic passes through mqttResponseToDevice, so an error-topic
     * message is a Success only if it parses as a device list. If nothing arrives within
     * timeoutInMillis (2000 ms by default), the Single errors with a TimeoutException instead of
     * giving a Fail; that error is raised below doOnError, so it is not logged there.
     */
    fun getAllDevices(request: UsageRequest, timeoutInMillis: Long = 2000): Single<Outcome<List<Device>>> {
        val requestMqtt = MqttRequest.DeviceList()

        logi("getDeviceList()::Subscribing to topic: ${requestMqtt.responseTopicUrl(request.deviceUuid)}")

        // The request is published when the returned Single is subscribed, after the topics are
        // subscribed. The timeout in the chain below starts on subscription.
        val subscription = mqttClient.rxSubscribe(requestMqtt.responseTopicUrl(request.deviceUuid))
            .mergeWith(mqttClient.rxSubscribe(requestMqtt.errorTopicUrl(request.deviceUuid)))
            .mergeWith(publishOnSubscribe(requestMqtt, request.deviceUuid))
            .map(::mqttResponseToDevice)
            .doOnError { e -> Log.e(TAG, "getDeviceList()\n$e") }
            .timeout(timeoutInMillis, TimeUnit.MILLISECONDS)
            .firstOrError()

        return subscription
    }

    /**
     * Works like getAllDevices with a 3000 ms default, but doOnError sits below the timeout, so
     * timeouts are logged too. Each map entry becomes a Usage keyed by its device id; e.g.
     * {"abc":{"value":1.5,"min":0.2}} yields "abc" to a Usage with value 1.5, min 0.2, deviceUuid
     * "abc" and the request's start time.
     */
    fun getDisaggData(request: UsageRequest, timeoutInMillis: Long = 3000): Single<Outcome<Map<String, Usage>>> {
        val requestMqtt = request.toMqttDisaggUsageRequest()

        logi("getDisaggData()::Subscribing to topic: ${requestMqtt.responseTopicUrl(request.deviceUuid)}")

        val subscription = mqttClient.rxSubscribe(requestMqtt.responseTopicUrl(request.deviceUuid))
            .mergeWith(mqttClient.rxSubscribe(requestMqtt.errorTopicUrl(request.deviceUuid)))
            .mergeWith(publishOnSubscribe(requestMqtt, request.deviceUuid))
            .map { pwlyMqttMessage ->
                when (val outcome = mqttResponseToDeviceSummationData(pwlyMqttMessage)) {
                    is Outcome.Success ->
                        Outcome.Success(outcome.data.map {
                            // Every device gets request.startTimeEpoch as its timestamp; the
                            // entry's own start and end are not used, and the request's
                            // reportType, deviceType and siteId are copied to each.
                            it.key to Usage(
                                timestampEpoch = request.startTimeEpoch,
                                value = it.value.value,
                                deviceUuid = it.key,
                                reportType = request.reportType,
                                deviceType = request.deviceType,
                                siteId = request.siteId,
                                source = Source.MQTT,
                                min = it.value.min
                            )
                        }.toMap())
                    is Outcome.Fail -> Outcome.Fail(outcome.error)
                }
            }
            .timeout(timeoutInMillis, TimeUnit.MILLISECONDS)
            .doOnError { logi("getDisaggData()::ERROR: $it") }
            .firstOrError()

        return subscription
    }

    /**
     * Expects a JSON array. JSONArray throws outside the try for any other payload, which errors
     * the chain in getDailyData and so triggers its retry, whereas a Moshi error becomes a Fail
     * that is emitted as a normal result and not retried.
     */
    private fun dailySummationDataToUsage(pwlyMqttMessage: PwlyMqttMessage): Outcome<List<DailyUsage>> {
        val jsonObject = JSONArray(pwlyMqttMessage.message.toString())

        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter: JsonAdapter<List<DailyUsage>> = moshi.adapter(Types.newParameterizedType(List::class.java, DailyUsage::class.java))

        return try {
            jsonAdapter.fromJson(jsonObject.toString())!!.toOutcome()
        } catch (e: Exception) {
            e.toErrorOutcome()
        }
    }

    /**
     * Publishes first and subscribes to the response and error topics only after rxPublish
     * succeeds, so only replies received after that point are seen. Each retry repeats the publish
     * as well as the subscription, sending the request again.
     */
    fun getDailyData(request: UsageRequest): Single<Outcome<List<Usage>>> {
        val formatter: DateTimeFormatter = DateTimeFormat.forPattern("MM/dd/yyyy")
        // print reads the Long as epoch milliseconds in the default time zone; e.g. 0 prints
        // "01/01/1970" in a UTC zone, and the end epoch is formatted the same way.
        val startDate = formatter.print(request.startTimeEpoch)
        val endDate = formatter.print(request.endTimeEpoch)
        val requestMqtt = MqttRequest.GroupedDailySummation(startDate, endDate)
        val subscription = mqttClient.rxPublish(requestMqtt, request.deviceUuid)
            .flatMapObservable {
                logi("getDailyData()::Subscribing to topic: ${requestMqtt.responseTopicUrl(request.deviceUuid)}\n" +
                        "RequestMqtt = $requestMqtt")

                mqttClient.rxSubscribe(requestMqtt.responseTopicUrl(request.deviceUuid))
                    .mergeWith(mqttClient.rxSubscribe(requestMqtt.errorTopicUrl(request.deviceUuid)))
            }
            .firstOrError()
            .map {
                // Messages from both topics are parsed the same way, so an error-topic payload
                // that is not a JSON array errors and is retried, while a valid array from either
                // topic is accepted.
                logi("getDailyData()::Attempting to transform payload..")
                dailySummationDataToUsage(it)
            }
            .map { outcome ->
                when(outcome){
                    is Outcome.Success -> Outcome.Success(outcome.data.map { it.toUsage(request) })
                    is Outcome.Fail -> Outcome.Fail(outcome.error)
                }
            }
            .timeout(10, TimeUnit.SECONDS)
            .doOnError {
                val error = "Failed for request = $requestMqtt"
                it.printStackTrace()
            }

        // Each timeout or error resubscribes from the publish step, with growing delay, up to 6
        // more times; then the last error is passed on.
        return subscription.retryWithExponentialDelay(numRetries = 7)
    }

    /**
     * Same JSONObject-then-Moshi path as the minute summation parser; a payload that is not an
     * object, or is missing time or demand, throws and ends the instantaneous demand stream.
     */
    private fun toHeartBeatUsage(pwlyMqttMessage: PwlyMqttMessage): HeartBeatUsage {
        val jsonObject = JSONObject(pwlyMqttMessage.message.toString())

        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter: JsonAdapter<HeartBeatUsage> = moshi.adapter(HeartBeatUsage::class.java)
        return jsonAdapter.fromJson(jsonObject.toString())!!
    }

    /**
     * Needs mode, rollover, usage and time to be present with matching types; otherwise Moshi
     * throws and the live gas stream ends with an error.
     */
    private fun toGasAmrLiveData(pwlyMqttMessage: PwlyMqttMessage): GasAmrLiveUsage {
        val jsonObject = JSONObject(pwlyMqttMessage.message.toString())

        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter: JsonAdapter<GasAmrLiveUsage> = moshi.adapter(GasAmrLiveUsage::class.java)
        return jsonAdapter.fromJson(jsonObject.toString())!!
    }

    /**
     * Needs both status and timestamp; a failed parse reaches the doOnError in getAmrGasSyncStatus
     * and then ends that stream.
     */
    private fun toSyncStatus(pwlyMqttMessage: PwlyMqttMessage): AmrGasSyncStatus {
        val jsonObject = JSONObject(pwlyMqttMessage.message.toString())

        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter: JsonAdapter<AmrGasSyncStatus> = moshi.adapter(AmrGasSyncStatus::class.java)
        return jsonAdapter.fromJson(jsonObject.toString())!!
    }

    /**
     * The topic is built from deviceUuid() when this method runs, while siteId is read again for
     * every message, as the comment inside the chain notes.
     */
    fun getInstantaneousDemandData(): Observable<Usage> {
        return mqttClient.rxSubscribe(PwlyMqttTopic.EventInstantaneousDemand.toFullUrl(deviceUuid()))
            .map(::toHeartBeatUsage)
            .map {
                // siteId is read from DordavioApp for each message, so a change takes effect from
                // the next reading.
                Usage.fromHeartBeat(
                    heartBeatUsage = it,
                    siteId = DordavioApp.siteId
                )
            }
    }

    /**
     * Follows the same pattern as getInstantaneousDemandData on the gas AMR live topic: one
     * subscription for the device at call time, siteId read per message, and a parse failure ends
     * the stream.
     */
    fun getLiveGasAmrData(): Observable<Usage> {
        return mqttClient.rxSubscribe(PwlyMqttTopic.EventGasAmrLive.toFullUrl(deviceUuid()))
            .map(::toGasAmrLiveData)
            .map {
                Usage.fromGasAmrLiveData(
                    gasAmrLiveUsage = it,
                    siteId = DordavioApp.siteId
                )
            }
    }

    /**
     * doOnError only logs; the error still reaches the subscriber and ends the stream, so callers
     * must subscribe again to keep receiving sync status.
     */
    fun getAmrGasSyncStatus(): Observable<AmrGasSyncStatus> {
        return mqttClient.rxSubscribe(PwlyMqttTopic.EventGasAMRSyncStatus.toFullUrl(deviceUuid()))
            .map(::toSyncStatus)
            .doOnError { Log.i("${tag()}::SYNC ERROR", it.localizedMessage) }
    }
}
