/*
 * Runs the Z-Wave inclusion step of device setup. The user starts a search, the view model
 * publishes progress events or an error as LiveData state, and observe() redraws the title,
 * summary, status icon and the two buttons for each one. The host activity, cast to ZwaveCallbacks
 * in onAttach, supplies the device item, the toolbar menu and completion, and most methods read
 * it. A DSK PIN request arriving on RxBus while resumed opens a PIN dialog whose answer goes back
 * to the view model. A QR-scan path, gated by camera permission, can replace the device item, and
 * a configured device is sent on to a follow-up activity by configureDevice.
 */
package com.dordavio.blueprint.setup.pages.zwave.view

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.textview.MaterialTextView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem
import com.dordavio.blueprint.devices.ui.settings.demandresponse.view.DeviceDRSettingsActivity
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.ui.ThermostatSetupActivity
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.extensions.NoOpAnimatorListener
import com.dordavio.blueprint.extensions.disable
import com.dordavio.blueprint.extensions.enable
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.launchHelpCenter
import com.dordavio.blueprint.mqtt.nucleus.Nucleus
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.rewrite.core.RxBus
import com.dordavio.blueprint.rewrite.core.attachToLifecycle
import com.dordavio.blueprint.setup.device.DeviceExistsException
import com.dordavio.blueprint.setup.device.InclusionException
import com.dordavio.blueprint.setup.device.zwave.ZwaveCallbacks
import com.dordavio.blueprint.setup.pages.BaseSetupFragment
import com.dordavio.blueprint.setup.pages.ha.camera.DeviceQRCodeScanner
import com.dordavio.blueprint.setup.pages.ha.models.Bump
import com.dordavio.blueprint.setup.pages.ha.models.Configured
import com.dordavio.blueprint.setup.pages.ha.models.Configuring
import com.dordavio.blueprint.setup.pages.ha.models.Initiated
import com.dordavio.blueprint.setup.pages.ha.models.Interrogating
import com.dordavio.blueprint.setup.pages.ha.models.Ready
import com.dordavio.blueprint.setup.pages.ha.models.eventTagSuffix
import com.dordavio.blueprint.setup.pages.ha.scanner.HaType
import com.dordavio.blueprint.setup.pages.zwave.repository.ZWaveInclusionRepositoryImpl
import com.dordavio.blueprint.setup.pages.zwave.usecases.AbortSearchUseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.AcceptDskUseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.GrantS2UseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.SearchUseCase
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.widget.showZWaveS2PinDialog
import com.dordavio.blueprint.widget.bottomsheet.DeviceSetupBottomSheet
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Also serves as the bottom sheet's button listener (retry) and the toolbar menu listener, and
 * carries a coroutine scope bound to the main dispatcher.
 */
class ZWaveInclusionFragment : BaseSetupFragment(), DeviceSetupBottomSheet.OnButtonBarPressedListener, CoroutineScope by CoroutineScope(Dispatchers.Main), Toolbar.OnMenuItemClickListener {

    /**
     * Lazy, so its value is fixed on first access: if setupCallbacks or its setup URL is null at
     * that moment, this stays null for the fragment's life and every sheet call becomes a no-op. A
     * created sheet starts in NOT_STARTED and reports button presses to onButtonPressed.
     */
    private val bottomSheet: DeviceSetupBottomSheet? by lazy {
        setupCallbacks?.deviceSetupUrl?.let {
            DeviceSetupBottomSheet.newInstance(it, DeviceSetupBottomSheet.TransitionState.NOT_STARTED).also {
                it.setOnButtonBarPressedListener(this)
            }
        }
    }

    /**
     * One instance is shared by all four use cases below, so search, S2 grant, DSK acceptance and
     * abort all go through the same repository object.
     */
    private val repository by lazy { ZWaveInclusionRepositoryImpl() }

    private val viewModel: ZWaveInclusionViewModel by lazy {
        ZWaveInclusionViewModel.create(
            searchUseCase = SearchUseCase(repository),
            grantCSAUseCase = GrantS2UseCase(repository),
            acceptDSKUseCase = AcceptDskUseCase(repository),
            abortSearchUseCase = AbortSearchUseCase(repository)
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): ZWaveInclusionFragment = ZWaveInclusionFragment()

        /**
         * Matched in onRequestPermissionsResult to resume the QR-scan path after the camera
         * prompt.
         */
        private const val PERMISSIONS_REQUEST_CODE = 14
        private val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA)

        /**
         * Matched in onActivityResult to pick up the device item the QR scanner returns.
         */
        private const val CAMERA_USE_REQUEST_CODE = 93

        /**
         * True only when CAMERA is currently granted; useCamera checks it before every scanner
         * launch.
         */
        fun hasCameraPermissions(context: Context) = ContextCompat.checkSelfPermission(
            context, Manifest.permission.CAMERA) ==  PackageManager.PERMISSION_GRANTED
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The safe cast leaves setupCallbacks null for a host that does not implement
        // ZwaveCallbacks; most calls then do nothing, but search and onButtonPressed force-unwrap
        // the device item.
        setupCallbacks = activity as? ZwaveCallbacks
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wizard_zwave_inclusion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after the view exists, because the observer is bound to viewLifecycleOwner and
        // uses requireView on every state.
        observe()
    }

    override fun onResume() {
        super.onResume()

        // Subscribed on every resume and tied to this fragment by attachToLifecycle. Only the DSK
        // string is kept and the dialog is shown on the main thread.
        RxBus.listen(DskPinRequired::class.java)
            .map { it.dsk }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { t ->
                Log.e("ZWaveInclusion Fragment", t.message ?: Log.getStackTraceString(t))
            }
            .subscribe { dsk -> showPinEntryDialog(dsk) }
            .attachToLifecycle(this)

        // Android delivers onActivityResult before onResume, so a device item just set from a QR
        // scan is already visible here when the help panel and delegate button are laid out.
        handleQrCodeDelegateAction()
    }

    /**
     * Set only in onAttach; every later use goes through a safe call.
     */
    private var setupCallbacks: ZwaveCallbacks? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only a successful scanner result with data is handled; cancelled scans and other request
        // codes are ignored.
        if (requestCode == CAMERA_USE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            // Reads the "deviceItem" extra; if it is absent the result is null and the current
            // device item is left unchanged.
            val madeDeviceItem = data.getParcelableExtra<DeviceItem>("deviceItem")

            madeDeviceItem?.let {
                setupCallbacks?.setDeviceItem(it)
            }
        }
    }

    // Items with a negative id come from the QR scanner; the delegate button only shows for those without provisioning data
    private fun handleQrCodeDelegateAction() {
        // A missing device item or id counts as 0 and takes the first branch. For example, id 12
        // hides the delegate button, and hides the help panel only when no bottom sheet exists,
        // while id -3 always hides the help panel.
        if ((setupCallbacks?.deviceItem?.itemId ?: 0) >= 0) {
            if(bottomSheet == null) requireView().findViewById<RelativeLayout>(R.id.inclusionHelp).visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.delegateAction).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.inclusionHelp).visibility = View.GONE
            // INVISIBLE rather than GONE keeps the button's layout space, so a provisioned QR item
            // leaves the screen layout unchanged.
            requireView().findViewById<AppCompatButton>(R.id.delegateAction).visibility =
                setupCallbacks?.deviceItem?.zWaveProvisioning?.let { View.INVISIBLE }
                    ?: View.VISIBLE
        }
    }

    private fun useCamera() {
        // Without permission this only requests it; onRequestPermissionsResult calls back in here,
        // so the scanner opens once access is granted.
        if (!hasCameraPermissions(requireContext())) {
            requestPermissions(PERMISSIONS_REQUIRED, PERMISSIONS_REQUEST_CODE)
        }
        else {
            // The scanner is limited to Z-Wave codes, and its result arrives at onActivityResult
            // under CAMERA_USE_REQUEST_CODE.
            startActivityForResult(DeviceQRCodeScanner.newIntent(requireContext(), limitedTo = HaType.ZWave), CAMERA_USE_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array, which Android sends when the request is interrupted, and
        // any denial both leave the screen as it is.
        if (requestCode == PERMISSIONS_REQUEST_CODE && grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            useCamera()
        }
    }

    private fun observe() {
        // Bound to the view lifecycle, so no state is drawn while the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner,  Observer { state ->

            state.error?.let { error ->
                handleError(error)
                return@Observer
            }

            // Events not listed here leave the screen untouched.
            when(state.event) {
                Ready -> displayReadyToSearch()
                // Initiated and Bump share one searching layout.
                Initiated,
                Bump -> displaySearching()
                Interrogating -> {
                    requireView().findViewById<AppCompatButton>(R.id.actionButton).setText(R.string.connecting_device)
                }
                Configuring -> {
                    // With zip gateway support the title and summary also change, using inline
                    // text instead of string resources.
                    if(Nucleus.hasZipGatewaySupport()) {
                        requireView().findViewById<MaterialTextView>(R.id.stepTitle).setText("Configuring your device!")
                        requireView().findViewById<MaterialTextView>(R.id.stepSummary).setText("This may take up to 3 minutes...")
                    }
                    requireView().findViewById<AppCompatButton>(R.id.actionButton).setText(R.string.configuring_device)
                }
                is Configured -> {
                    // The warning screen is used only for QR-sourced items (negative id) with
                    // missingS2 set. For example, id -1 with missingS2 shows the warning, while id
                    // 7 with missingS2 shows plain success.
                    if ((setupCallbacks?.deviceItem?.itemId ?: 0) < 0 && state.missingS2) {
                        displaySuccessWithWarning(state.event)
                    } else {
                        displaySuccess(state.event)
                    }
                }
            }
        })
    }

    /**
     * Dismisses a sheet that is already showing before showing it again, so only one copy is
     * displayed. Nothing happens if there is no fragment manager.
     */
    private fun openSheet() {
        bottomSheet?.let { sheet ->
            if(sheet.isShowing) sheet.dismiss()

            fragmentManager?.let { sheet.show(it, sheet.tag)}
        }
    }

    /**
     * Slides the help panel down by its own height over 300 ms, then sets it to GONE so it stops
     * taking layout space.
     */
    private fun hideHelp() {

        requireView().findViewById<RelativeLayout>(R.id.inclusionHelp).apply {
            animate()
                .translationYBy(height.toFloat())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(300)
                .setListener(object : NoOpAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        this@apply.visibility = View.GONE
                    }
                })
                .start()
        }
    }

    private fun search() {
        // Clears the toolbar menu and its listener, so exclude and help cannot be triggered while
        // a search runs.
        setupCallbacks?.inflateMenu(-1)
        setupCallbacks?.setOnMenuItemClickListener(null)

        // Requires a non-null device item; it throws if the host or item is missing.
        viewModel.searchForDevice(setupCallbacks?.deviceItem!!)
    }

    private fun displayReadyToSearch() {
        // Provisioned items get no menu. Other items get the exclusion menu with this fragment as
        // listener, which routes R.id.exclude to switchFlow.
        setupCallbacks?.run {
            deviceItem?.zWaveProvisioning
                ?.let {
                    inflateMenu(-1)
                    setOnMenuItemClickListener(null)
                }
                ?: run {
                    inflateMenu(R.menu.zwave_exclusion)
                    setOnMenuItemClickListener(this@ZWaveInclusionFragment)
                }
        }


        requireView().findViewById<MaterialTextView>(R.id.stepTitle).setText(R.string.zwave_energy_bridge_is_ready)
        requireView().findViewById<MaterialTextView>(R.id.stepSummary).setText(R.string.zwave_begin_description)

        setupCallbacks?.deviceIcon?.let {
            requireView().findViewById<AppCompatImageView>(R.id.fullImage).setImageResource(it)
        }

        // The progress icon is stopped and hidden until a search starts.
        requireView().findViewById<IndeterminateProgressImageView>(R.id.statusIcon).apply {
            hideImage()
            visibility = View.GONE
            stop()
        }

        requireView().findViewById<AppCompatButton>(R.id.actionButton).setOnClickListener {
            search()
        }

        // Repurposes the delegate button as the QR-scan entry point.
        requireView().findViewById<AppCompatButton>(R.id.delegateAction).apply {
            visibility = View.VISIBLE
            setText(R.string.zwave_scan_qr_instead)
            setOnClickListener { useCamera() }
        }

        requireView().findViewById<RelativeLayout>(R.id.inclusionHelp).setOnClickListener {
            openSheet()
        }
    }

    private fun displaySearching() {

        requireView().findViewById<MaterialTextView>(R.id.stepTitle).setText(R.string.zwave_searching_title)
        requireView().findViewById<MaterialTextView>(R.id.stepSummary).setText(R.string.zwave_searching_description)

        requireView().findViewById<IndeterminateProgressImageView>(R.id.statusIcon).apply {
            hideImage()
            visibility = View.VISIBLE
            start()
        }

        // Disabled so a second search cannot start while one is running.
        requireView().findViewById<AppCompatButton>(R.id.actionButton).apply {
            setText(R.string.searching)
            disable()
        }

        // An empty click listener replaces the earlier one, so the hidden button does nothing if
        // it is somehow clicked.
        requireView().findViewById<AppCompatButton>(R.id.delegateAction).apply {
            visibility = View.INVISIBLE
            setOnClickListener {  }
        }

        // Mirrors the searching state into the bottom sheet, if one exists.
        setInclusionState(DeviceSetupBottomSheet.TransitionState.STARTED)
    }

    private fun displaySuccessWithWarning(configuredResult: Configured) {

        setInclusionState(DeviceSetupBottomSheet.TransitionState.SUCCESS)

        // The event tag is built from the device type's suffix, and the stat records the security
        // failure.
        StatTracker.track("adddevice.${configuredResult.device.type.eventTagSuffix()}", "security_failure")

        requireView().findViewById<IndeterminateProgressImageView>(R.id.statusIcon)
            .setSuccessImage(R.drawable.ic_inclusion_error_2)
        requireView().findViewById<IndeterminateProgressImageView>(R.id.statusIcon).setSuccess()

        requireView().findViewById<AppCompatImageView>(R.id.fullImage).setImageResource(configuredResult.deviceIcon)

        requireView().findViewById<MaterialTextView>(R.id.stepTitle).apply {
            setText(R.string.zwave_s2_included_missing_security_title)
        }

        // Without a context the summary keeps its previous text; formattedStrings supplies a
        // formatter that receives the device type text.
        context?.let {
            requireView().findViewById<MaterialTextView>(R.id.stepSummary).apply {
                setText(it.formattedStrings[R.string.zwave_s2_included_missing_security_message]
                    (configuredResult.typeString.toString()))
            }
        }

        // Here the main action leaves for the exclusion flow, and continuing without S2 is the
        // secondary action.
        requireView().findViewById<AppCompatButton>(R.id.actionButton).apply {
            setText(R.string.zwave_s2_exclude)
            setOnClickListener {
                setupCallbacks?.switchFlow()
            }
            enable()
        }

        requireView().findViewById<AppCompatButton>(R.id.delegateAction).apply {
            setText(R.string.zwave_s2_continue_without)
            visibility = View.VISIBLE
            setOnClickListener {
                configureDevice(configuredResult.device)
            }
        }
    }

    private fun displaySuccess(configuredResult: Configured) {

        setInclusionState(DeviceSetupBottomSheet.TransitionState.SUCCESS)

        // Unlike the warning screen, plain success slides the help panel away.
        hideHelp()

        requireView().findViewById<IndeterminateProgressImageView>(R.id.statusIcon)
            .setSuccessImage(R.drawable.ic_status_success)
        requireView().findViewById<IndeterminateProgressImageView>(R.id.statusIcon).setSuccess()

        requireView().findViewById<MaterialTextView>(R.id.stepTitle).apply {
            setText(R.string.zigbee_inclusion_success_title)
        }

        requireView().findViewById<AppCompatImageView>(R.id.fullImage).setImageResource(configuredResult.deviceIcon)

        context?.let {
            requireView().findViewById<MaterialTextView>(R.id.stepSummary).apply {
                setText(it.formattedStrings[R.string.zigbee_inclusion_success_description]
                    (configuredResult.typeString.toString()))
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.actionButton).apply {
            setText(R.string.device_config)
            setOnClickListener {
                configureDevice(configuredResult.device)
            }
            enable()
        }

        requireView().findViewById<AppCompatButton>(R.id.delegateAction).apply {
            visibility = View.INVISIBLE
            setOnClickListener {  }
        }

        // After success the toolbar offers only the need-help menu, handled by onMenuItemClick.
        setupCallbacks?.inflateMenu(R.menu.zwave_need_help_menu)
        setupCallbacks?.setOnMenuItemClickListener(this)
    }

    private fun handleError(error: Throwable) {
        error.printStackTrace()

        // Marks the status icon as failed, moves the bottom sheet to ERROR and switches the
        // toolbar to the need-help menu before the message is chosen.
        requireView().findViewById<IndeterminateProgressImageView>(R.id.statusIcon).setError()

        setInclusionState(DeviceSetupBottomSheet.TransitionState.ERROR)

        setupCallbacks?.inflateMenu(R.menu.zwave_need_help_menu)
        setupCallbacks?.setOnMenuItemClickListener(this)

        error.let {
            // DeviceExistsException is checked first, then InclusionException, which supplies its
            // own description. Any other error gets a generic message.
            if (it is DeviceExistsException) {
                requireView().findViewById<MaterialTextView>(R.id.stepTitle).setText(R.string.zwave_existing_device)
                requireView().findViewById<MaterialTextView>(R.id.stepSummary).setText(R.string.zwave_existing_device_summary)
            }
            else if (it is InclusionException) {
                requireView().findViewById<MaterialTextView>(R.id.stepTitle).setText(R.string.zigbee_inclusion_in_progress_title)
                requireView().findViewById<MaterialTextView>(R.id.stepSummary).apply {
                    setText(it.description)
                }
            }
            else {
                requireView().findViewById<MaterialTextView>(R.id.stepTitle).setText(R.string.zigbee_inclusion_error_title)
                requireView().findViewById<MaterialTextView>(R.id.stepSummary).setText(R.string.zigbee_inclusion_error_description)
            }
        }

        // Retry goes through search(), so it clears the menu again and re-sends the current device
        // item.
        requireView().findViewById<AppCompatButton>(R.id.actionButton).apply {
            enable()
            setOnClickListener {
                search()
            }
            setText(R.string.retry)
        }

        requireView().findViewById<AppCompatButton>(R.id.delegateAction).apply {
            visibility = View.VISIBLE
            setText(R.string.zwave_cancel_inclusion)
            setOnClickListener {
                // Calls complete() with no intent, unlike configureDevice.
                setupCallbacks?.complete()
            }
        }
    }

    private fun configureDevice(device: Device) {
        // Both flags are read on every call, even when the thermostat branch is the one taken.
        val includeOtherDevices = ChannelManager.getInstance().isFeatureEnabled(Feature.IncludeOtherDevicesInDr)
        val drEligibilityEnabled = Nucleus.hasDemandResponseEligibilityEnablement()
        // The order decides the target. A thermostat with zip gateway support opens thermostat
        // setup keyed by "thermostat_uuid". A plug opens DR settings only when both flags are on.
        // For example, a plug with the feature on but eligibility off falls through to
        // DeviceConfigurationActivity.
        val intent = if (device.type == Type.THERMOSTAT && Nucleus.hasZipGatewaySupport()) {
            Intent(context, ThermostatSetupActivity::class.java).apply { putExtra("thermostat_uuid", device.uuid) }
        } else if (device.type == Type.PLUG && includeOtherDevices && drEligibilityEnabled) {
            Intent(context, DeviceDRSettingsActivity::class.java).apply { putExtra("deviceUuid", device.uuid) }
        } else {
            Intent(context, DeviceConfigurationActivity::class.java).apply { putExtra("deviceUuid", device.uuid) }
        }
        // Hands the chosen intent to the host with RESULT_OK.
        setupCallbacks?.complete(intent, Activity.RESULT_OK)
    }

    override fun onButtonPressed(state: DeviceSetupBottomSheet.TransitionState) {
        // Starts a new search directly with the same device item, without clearing the toolbar
        // menu as search() does; the sheet's state argument is ignored.
        viewModel.searchForDevice(setupCallbacks?.deviceItem!!)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Returns true only for the two handled ids; a null item or any other id returns false, so
        // the click is not consumed.
        when (item?.itemId) {
            R.id.need_help -> {
                launchHelpCenter()
                return true
            }
            R.id.exclude -> {
                setupCallbacks?.switchFlow()
                return true
            }
            else -> return false
        }
    }

    private fun showPinEntryDialog(dsk: String) {
        // If the fragment is detached, no dialog is shown. The user's entered DSK goes back
        // through useUserCompletedDsk.
        activity?.let { activity ->
            activity.showZWaveS2PinDialog(dsk) { userDsk ->
                viewModel.useUserCompletedDsk(userDsk)
            }
        }
    }

    private fun setInclusionState(state: DeviceSetupBottomSheet.TransitionState) {
        // Does nothing when the bottom sheet was never created.
        bottomSheet?.setInclusionState(state)
    }
}
