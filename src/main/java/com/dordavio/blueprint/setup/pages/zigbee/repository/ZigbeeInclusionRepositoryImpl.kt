package com.dordavio.blueprint.setup.pages.zigbee.repository

import com.dordavio.blueprint.commons.rx.RxHelpers
import com.dordavio.blueprint.devices.DeviceHelper
import com.dordavio.blueprint.devices.ui.manager.add.items.GenericAddDeviceItem
import com.dordavio.blueprint.mqtt.nucleus.Nucleus
import com.dordavio.blueprint.setup.device.DeviceExistsException
import com.dordavio.blueprint.setup.device.DeviceItemHelper
import com.dordavio.blueprint.setup.device.FactoryFailException
import com.dordavio.blueprint.setup.device.InclusionTimeoutException
import com.dordavio.blueprint.setup.device.asInclusionError
import com.dordavio.blueprint.setup.pages.ha.models.Bump
import com.dordavio.blueprint.setup.pages.ha.models.Configured
import com.dordavio.blueprint.setup.pages.ha.models.Configuring
import com.dordavio.blueprint.setup.pages.ha.models.Initiated
import com.dordavio.blueprint.setup.pages.ha.models.Interrogating
import com.dordavio.blueprint.setup.pages.ha.models.deviceIcon
import com.dordavio.blueprint.setup.pages.ha.models.eventTagSuffix
import com.dordavio.blueprint.setup.pages.ha.models.toReadableName
import com.dordavio.blueprint.setup.pages.ha.scanner.ZigbeeInclusionFilter
import com.dordavio.blueprint.setup.pages.zigbee.view.ZigbeeInclusionError
import com.dordavio.blueprint.setup.pages.zigbee.view.ZigbeeInclusionEvent
import com.dordavio.blueprint.setup.pages.zigbee.view.ZigbeeInclusionResult
import com.dordavio.blueprint.stats.StatTracker
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implementation of ZigbeeInclusionRepository.
 *
 * TODO this has to be a large refactor on the inclusion logic to get rid of rxjava entirely
 * TODO devicehelper.include needs rid of the rx BS and inclusionresult should become sealed class
 * TODO deviceitemhelper.buildgeneric should return genericadddeviceitem
 */
class ZigbeeInclusionRepositoryImpl : ZigbeeInclusionRepository, CoroutineScope by CoroutineScope(Dispatchers.IO) {

    private var timer: Timer? = null

    companion object {
        // inclusion timeout in seconds
        // TODO extend this on bump
        private const val TIMEOUT: Long = 190
    }

    private var filter: ZigbeeInclusionFilter = ZigbeeInclusionFilter()

    /**
     * Sets inclusion filter (such as mac address or install code)
     *
     * @param filter
     */
    override fun applyFilter(filter: ZigbeeInclusionFilter) {
        // Read when search is called, so a change only affects later searches.
        this.filter = filter
    }

    /**
     * Get's current inclusion filter
     *
     * @return ZigbeeInclusionFilter
     */
    override fun getFilter(): ZigbeeInclusionFilter {
        return filter
    }

    /**
     * This starts search
     *
     */
    override fun search(emitter: (ZigbeeInclusionResult) -> Unit) {

        // The timer starts before any event, so the timeout covers the whole inclusion request.
        rescheduleTimer(emitter)

        // emits an initiated state
        emitter(ZigbeeInclusionEvent(Initiated))

        // uses device helper to issue our add device zigbee call
        DeviceHelper.include(
                Nucleus.hasZipGatewaySupport(),
                DeviceItemHelper.buildGenericItem(
                        // zigbee device request
                        GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZIGBEE)
                ),
                filter.macAddress.text,
                filter.installCode.text,
                TIMEOUT
        )
                // TODO don't think we need this eventually... helperthreads...
                .compose(RxHelpers.obBackground<DeviceHelper.InclusionResult>())

                // subscribing to our device helper responses for add
                // we react to .onNext -> and emit an error on .onError
                .subscribe(
                        {
                            // change state based on the value of inclusionResult state
                            handleOrThrow(it, emitter)
                        },
                        { t ->
                            cancelTimer()
                            StatTracker.track("adddevice.zigbee", "added_failure")
                            // asInclusionError can yield null, and then the raw throwable is
                            // emitted instead.
                            emitter(ZigbeeInclusionError(t.asInclusionError() ?: t))
                        }
                )
    }

    private fun rescheduleTimer(emitter: (ZigbeeInclusionResult) -> Unit) {
        // Drops the pending timeout so that only one timer can emit a timeout error.
        cancelTimer()

        timer = Timer()
        // Timer runs its task on its own background thread, so the task only posts to the main
        // dispatcher. The delay is 190 s * 1000 = 190000 ms.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                cancelTimer()
                // Emitters see timeout errors on the main thread, not on the timer thread.
                launch(Dispatchers.Main) {
                    emitter(
                            ZigbeeInclusionError(InclusionTimeoutException())
                    )
                }
            }
        }, TIMEOUT * 1000)
    }

    private fun cancelTimer() {
        timer?.cancel()
    }

    /**
     * Handle our response or emit an error
     *
     * @param result
     */
    private fun handleOrThrow(result: DeviceHelper.InclusionResult, emitter: (ZigbeeInclusionResult) -> Unit) {

        // Every result stops the countdown. Only the in-progress states (5, 10, -1) start a fresh
        // one. Success and failures leave none running, so no timeout follows a final result.
        // Other state values emit nothing and leave no timer.
        cancelTimer()

        // handle state
        when (result.state) {
            // reports
            5 -> {
                emitter(ZigbeeInclusionEvent(Interrogating))
                // Each progress step restarts the full 190 s window rather than sharing one
                // deadline.
                rescheduleTimer(emitter)
            }
            // configuring
            10 -> {
                emitter(ZigbeeInclusionEvent(Configuring))
                rescheduleTimer(emitter)
            }
            // success
            15 -> {
                // send success event
                StatTracker.track("adddevice." + result.device.type.eventTagSuffix(), "added_success")
                // The device type supplies the name and icon shown for the configured device.
                emitter(ZigbeeInclusionEvent(Configured(result.device, result.device.type.toReadableName(), result.device.type.deviceIcon())))
            }
            // factory failure
            -100 -> {
                StatTracker.track("adddevice.zigbee", "added_failure")
                emitter(
                        ZigbeeInclusionError(FactoryFailException())

                )
            }
            // device already exists
            -50 -> {
                StatTracker.track("adddevice.zigbee", "added_failure")
                emitter(
                        ZigbeeInclusionError(DeviceExistsException())
                )
            }
            // bump
            -1 -> {
                // msg -> please try again
                emitter(ZigbeeInclusionEvent(Bump))
                rescheduleTimer(emitter)
            }
        }
    }
}
