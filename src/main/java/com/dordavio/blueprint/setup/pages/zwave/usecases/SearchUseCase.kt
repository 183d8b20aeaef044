/*
 * Runs a Z-Wave device search through the repository and turns each inclusion result into a
 * SearchResult for a single callback. invoke emits Initiated, subscribes to the search stream and
 * passes each item to handleOrThrow, which checks the JSON response before the numeric state. One
 * Timer is shared across these steps. Each handled result cancels it, and only steps that expect
 * more traffic re-arm it, so 190 seconds of silence after such a step yields an
 * InclusionTimeoutException on the main dispatcher.
 */
package com.dordavio.blueprint.setup.pages.zwave.usecases

import com.dordavio.blueprint.commons.rx.RxHelpers
import com.dordavio.blueprint.devices.DeviceHelper
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem
import com.dordavio.blueprint.setup.device.DeviceExistsException
import com.dordavio.blueprint.setup.device.FactoryFailException
import com.dordavio.blueprint.setup.device.InclusionStatusException
import com.dordavio.blueprint.setup.device.InclusionTimeoutException
import com.dordavio.blueprint.setup.device.MissingS2SecurityException
import com.dordavio.blueprint.setup.device.asInclusionError
import com.dordavio.blueprint.setup.pages.ha.models.Bump
import com.dordavio.blueprint.setup.pages.ha.models.Configured
import com.dordavio.blueprint.setup.pages.ha.models.Configuring
import com.dordavio.blueprint.setup.pages.ha.models.Initiated
import com.dordavio.blueprint.setup.pages.ha.models.Interrogating
import com.dordavio.blueprint.setup.pages.ha.models.deviceIcon
import com.dordavio.blueprint.setup.pages.ha.models.eventTagSuffix
import com.dordavio.blueprint.setup.pages.ha.models.toReadableName
import com.dordavio.blueprint.setup.pages.zwave.repository.ZwaveInclusionRepository
import com.dordavio.blueprint.stats.StatTracker

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchUseCase(
    private val repository: ZwaveInclusionRepository
) : CoroutineScope by CoroutineScope(Dispatchers.IO) {
    /**
     * Current timeout timer. cancelTimer stops it but keeps the reference, and rescheduleTimer
     * replaces it.
     */
    private var timer: Timer? = null

    private fun rescheduleTimer(emitter: (SearchResult) -> Unit) {
        // Cancels the previous timer first, so this path leaves at most one timeout task pending.
        cancelTimer()
        timer = Timer().also {
            // TIMEOUT is in seconds, so the delay is 190 * 1000L = 190000 ms.
            it.schedule(
                object : TimerTask() {
                    override fun run() {
                        // Cancels its own Timer so its thread ends after firing once, then posts
                        // the error to Dispatchers.Main.
                        it.cancel()
                        launch(Dispatchers.Main) {
                            emitter(SearchResult.Error(InclusionTimeoutException()))
                        }
                    }
                },
                TIMEOUT * 1000L
            )
        }
    }

    private fun cancelTimer() {
        timer?.cancel()
    }

    private fun handleOrThrow(result: DeviceHelper.InclusionResult, emitter: (SearchResult) -> Unit) {
        // Any result counts as activity, so the pending timeout is dropped before deciding whether
        // to re-arm it.
        cancelTimer()
        result.response?.let { response ->
            if (response.optInt("request", -1) == 101) {
                // A response with request 101 is reported as GrantCSA carrying requested_keys, or
                // -1 when that key is absent. Returning skips the state switch.
                val keys = response.getJSONObject("payload").optInt("requested_keys", -1)
                emitter(SearchResult.GrantCSA(keys))
                rescheduleTimer(emitter)
                return
            } else if (response.optInt("request", -1) == 100) {
                // A response with request 100 forwards the payload string as a PinAuthRequest and
                // re-arms the timer.
                val dskSuffix = response.optString("payload", null)
                emitter(SearchResult.PinAuthRequest(dskSuffix))
                rescheduleTimer(emitter)
                return
            } else if (response.has("error")) {
                // An error string ends the flow without re-arming the timer. Only this exact
                // message maps to MissingS2SecurityException.
                val cause = response.getString("error")

                emitter(
                    SearchResult.Error(
                        when (cause) {
                            "requested S2 but was not granted any security level" -> {
                                MissingS2SecurityException(cause)
                            }
                            else -> {
                                InclusionStatusException(cause)
                            }
                        }
                    )
                )
                return
            }
        }

        // Inclusion progress states reported by the repository
        when (result.state) {
            -1 -> {
                // States -1, 5 and 10 re-arm the timer because more results are expected.
                emitter(SearchResult.Event(Bump))
                rescheduleTimer(emitter)
            }

            15 -> {
                // Success (state 15) records a stat tagged with the device type and leaves the
                // timer cancelled.
                StatTracker.track("adddevice.${result.device.type.eventTagSuffix()}", "added_success")
                emitter(
                    SearchResult.Event(
                        Configured(result.device, result.device.type.toReadableName(), result.device.type.deviceIcon())
                    )
                )
            }

            5 -> {
                emitter(SearchResult.Event(Interrogating))
                rescheduleTimer(emitter)
            }

            10 -> {
                emitter(SearchResult.Event(Configuring))
                rescheduleTimer(emitter)
            }

            -100 -> {
                // States -100 and -50 are terminal failures, so the timer stays cancelled.
                StatTracker.track("adddevice.zwave", "added_failure")
                emitter(SearchResult.Error(FactoryFailException()))
            }

            -50 -> {
                StatTracker.track("adddevice.zwave", "added_failure")
                // Unlisted states fall to the empty branch below, which also leaves no timeout
                // running.
                emitter(SearchResult.Error(DeviceExistsException()))
            }

            else -> {}
        }
    }

    operator fun invoke(
        item: DeviceItem,
        timeout: Long = TIMEOUT,
        emitter: (SearchResult) -> Unit
    ) {
        // Initiated is emitted before subscribing. No timer runs until the first result re-arms
        // it, and the timeout argument goes only to the repository.
        emitter(SearchResult.Event(Initiated))
        repository
            .search(item, timeout)
            .compose(RxHelpers.obBackground())
            .subscribe(
                { handleOrThrow(it, emitter) },
                { throwable ->
                    cancelTimer()
                    // A stream error cancels the timer, records a failure and reports the mapped
                    // inclusion error, or the raw throwable when asInclusionError returns null.
                    StatTracker.track("adddevice.zwave", "added_failure")
                    emitter(SearchResult.Error(throwable.asInclusionError() ?: throwable))
                }
            )
    }

    companion object {
        /**
         * Seconds. It is both the default search timeout and the length of every inactivity timer.
         */
        private const val TIMEOUT = 190L
    }
}
