/*
 * Drives the Zigbee inclusion screen of a setup wizard. Button taps go to a view model whose three
 * use cases share one repository. The fragment draws that model's state stream back onto a fixed
 * set of views: title, summary, status icon, action and delegate buttons, and toolbar menu. Each
 * state is handled in priority order: loading, then a pending request, then an inclusion result,
 * then an error. Requests may open a filter dialog, launch a QR scanner after a camera permission
 * check, or open help. A request may also hand a finished device to the host activity through
 * ZigbeeCallbacks, with an intent chosen by device type and feature flags.
 */
package com.dordavio.blueprint.setup.pages.zigbee.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.textview.MaterialTextView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.architecture.ViewStateRequest
import com.dordavio.blueprint.architecture.ViewStateResult
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity
import com.dordavio.blueprint.devices.ui.settings.demandresponse.view.DeviceDRSettingsActivity
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.ui.ThermostatSetupActivity
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.extensions.disable
import com.dordavio.blueprint.extensions.enable
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.launchHelpCenter
import com.dordavio.blueprint.mqtt.nucleus.Nucleus
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.setup.device.DeviceExistsException
import com.dordavio.blueprint.setup.device.InclusionException
import com.dordavio.blueprint.setup.device.zigbee.ZigbeeCallbacks
import com.dordavio.blueprint.setup.pages.BaseSetupFragment
import com.dordavio.blueprint.setup.pages.ha.camera.DeviceQRCodeScanner
import com.dordavio.blueprint.setup.pages.ha.models.Bump
import com.dordavio.blueprint.setup.pages.ha.models.Configured
import com.dordavio.blueprint.setup.pages.ha.models.Configuring
import com.dordavio.blueprint.setup.pages.ha.models.Initiated
import com.dordavio.blueprint.setup.pages.ha.models.Interrogating
import com.dordavio.blueprint.setup.pages.ha.models.Ready
import com.dordavio.blueprint.setup.pages.ha.scanner.HaType
import com.dordavio.blueprint.setup.pages.ha.scanner.ZigbeeInclusionFilter
import com.dordavio.blueprint.setup.pages.zigbee.repository.ZigbeeInclusionRepositoryImpl
import com.dordavio.blueprint.setup.pages.zigbee.usecases.GetFilterUsecase
import com.dordavio.blueprint.setup.pages.zigbee.usecases.SetFilterUsecase
import com.dordavio.blueprint.setup.pages.zigbee.usecases.ZigbeeInclusionSearchUsecase
import com.dordavio.blueprint.util.Tuple2
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView

class ZigbeeInclusionFragment : BaseSetupFragment(), Toolbar.OnMenuItemClickListener {

    /**
     * Set in onAttach only when the host activity implements ZigbeeCallbacks, and null otherwise.
     * Every use goes through a safe call, so a missing host skips its icon, menu and completion
     * steps instead of failing.
     */
    private var setupCallbacks: ZigbeeCallbacks? = null

    /**
     * One repository object is passed to all three use cases below, so setting, reading and
     * searching by filter all act on the same instance.
     */
    private val repository by lazy { ZigbeeInclusionRepositoryImpl() }

    /**
     * Created lazily on first use, which happens from the click handlers, observe() or the
     * provided-filter branch in onViewCreated.
     */
    private val viewModel: ZigbeeInclusionViewModel by lazy {
        ZigbeeInclusionViewModel.create(
            filterByInstallCodeUseCase = SetFilterUsecase(repository = repository),
            getInstallCodeUseCase = GetFilterUsecase(repository = repository),
            searchUseCase = ZigbeeInclusionSearchUsecase(repository = repository)
        )
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Safe cast: a host that does not implement ZigbeeCallbacks leaves setupCallbacks null
        // rather than throwing.
        setupCallbacks = activity as? ZigbeeCallbacks
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wizard_zigbee_inclusion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initial click handlers; the display methods below replace these listeners whenever the
        // screen changes mode.
        requireView().findViewById<AppCompatButton>(R.id.actionButton)
            .setOnClickListener {
                viewModel.onSearchRequested()
            }

        requireView().findViewById<AppCompatButton>(R.id.delegateAction)
            .setOnClickListener {
                viewModel.onUseInstallCodeInsteadRequested()
            }

        // Observation is bound to viewLifecycleOwner, so updates stop when this view is destroyed.
        observe()

        // When the host already supplies a filter, the filter is applied and a search starts at
        // once, without waiting for a tap.
        setupCallbacks?.providedZigbeeInclusionFilter?.let { filter ->
            viewModel.filterSearch(filter)
            viewModel.search()
        }

        // Applies the ready layout (icon, texts, buttons and a menu without help) as the starting
        // screen.
        displayReadyToSearch()
    }

    private fun observe() {
        // A null emission, or a null from content(), is ignored.
        viewModel.state.observe(viewLifecycleOwner, Observer {
            it?.content()?.let { state ->
                if (!state.loading) {
                    this.requireView()
                        .findViewById<IndeterminateProgressImageView>(R.id.progress)
                        .stop()
                }
                when {
                    state.loading -> {
                        this.requireView()
                            .findViewById<IndeterminateProgressImageView>(R.id.progress)
                            .start()

                        this.requireView()
                            .findViewById<AppCompatButton>(R.id.confirm)
                            .gone()
                    }
                    state.request != ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.None -> handleRequest(state.request)
                    state.result != ZigbeeInclusionViewState.ZigbeeInclusionStateResult.None -> handleResult(state.result)
                    state.error != null -> handleError(state.error)
                }
            }
        })
    }

    private fun handleRequest(request: ViewStateRequest) {
        when (request) {
            is ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.FilterByInstallCode -> showZigbeeFilterDialog()
            is ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.Search -> viewModel.search()
            is ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.ContactSupport -> context?.let {
                it.launchHelpCenter()
            }
            is ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.Camera -> {
                useCamera()
            }
            is ZigbeeInclusionViewState.ZigbeeInclusionStateRequest.Configure -> {
                val device = request.device

                // The feature flag and the meter's demand-response eligibility are read fresh each
                // time a device is configured.
                val featureDrEnabled = ChannelManager.getInstance()
                    .isFeatureEnabled(Feature.IncludeOtherDevicesInDr)

                val isMeterUnderDR = Nucleus.hasDemandResponseEligibilityEnablement()

                // The first match wins. A thermostat goes to thermostat setup only with gateway
                // support, and a plug goes to demand-response settings only when both flags hold.
                // Everything else goes to general configuration. For example, a plug with the
                // feature on but an ineligible meter falls to DeviceConfigurationActivity.
                val newIntent = when {
                    device.type == Type.THERMOSTAT && Nucleus.hasZipGatewaySupport() -> Intent(
                        context,
                        ThermostatSetupActivity::class.java
                    ).apply {
                        // Thermostat setup receives the uuid under "thermostat_uuid", while both
                        // other screens use "deviceUuid".
                        putExtra("thermostat_uuid", device.uuid)
                    }
                    device.type == Type.PLUG && featureDrEnabled && isMeterUnderDR -> Intent(
                        context,
                        DeviceDRSettingsActivity::class.java
                    ).apply {
                        putExtra("deviceUuid", device.uuid)
                    }
                    else -> Intent(
                        context,
                        DeviceConfigurationActivity::class.java
                    ).apply {
                        putExtra("deviceUuid", device.uuid)
                    }
                }

                // The chosen intent goes back to the host with RESULT_OK; this fragment never
                // starts the activity itself.
                setupCallbacks?.complete(newIntent, Activity.RESULT_OK)
            }
        }
    }

    private fun handleResult(result: ViewStateResult) {
        when (result) {
            is ZigbeeInclusionViewState.ZigbeeInclusionStateResult.InclusionStateChange -> {
                when {
                    result.event == Ready -> {
                        displayReadyToSearch()
                    }
                    // Bump is treated the same as Initiated and shows the searching layout again.
                    result.event == Initiated || result.event == Bump -> {
                        displaySearching()
                    }
                    // Configured is matched by type because it carries the device, its icon and
                    // its type string; the other events are compared by equality.
                    result.event is Configured -> {
                        displaySuccess(result.event)
                    }
                    // Interrogating and Configuring leave the screen unchanged
                    result.event == Interrogating -> {

                    }
                    result.event == Configuring -> {

                    }
                }
            }
        }
    }

    private fun displayReadyToSearch() {
        // The icon is set only when the host supplies one; otherwise the image from the layout
        // stays.
        setupCallbacks?.deviceIcon?.let { deviceIconId ->
            requireView()
                .findViewById<AppCompatImageView>(R.id.fullImage).setImageResource(deviceIconId)
        }

        requireView().findViewById<MaterialTextView>(R.id.stepTitle)
            .setText(R.string.zwave_energy_bridge_is_ready)

        requireView().findViewById<MaterialTextView>(R.id.stepSummary)
            .setText(R.string.zigbee_begin_description)

        // statusIcon is a separate widget from the progress spinner that observe() starts and
        // stops.
        requireView().findViewById<IndeterminateProgressImageView>(R.id.statusIcon).apply {
            hideImage()
            visibility = View.GONE
            stop()
        }

        requireView().findViewById<AppCompatButton>(R.id.actionButton).apply {
            setText(R.string.zigbee_begin_searching)
            // The listener is reassigned because displaySuccess and handleError replace it with
            // the configure and retry actions.
            setOnClickListener { viewModel.onSearchRequested() }
            enable()
        }

        requireView().findViewById<AppCompatButton>(R.id.delegateAction).apply {
            visibility = View.VISIBLE
            setText(R.string.zigbee_inclusion_install_code_filter)
            setOnClickListener { viewModel.onUseInstallCodeInsteadRequested() }
        }

        // Only the error layout requests R.menu.zwave_need_help_menu and registers this fragment
        // as the listener; every other layout passes -1 and null here.
        setupCallbacks?.inflateMenu(-1)
        setupCallbacks?.setOnMenuItemClickListener(null)
    }

    private fun displaySearching() {
        requireView().findViewById<MaterialTextView>(R.id.stepTitle)
            .setText(R.string.searching_for_zigbee_device_title)

        requireView().findViewById<MaterialTextView>(R.id.stepSummary)
            .setText(R.string.searching_for_zigbee_device_description)

        requireView().findViewById<IndeterminateProgressImageView>(R.id.statusIcon).apply {
            hideImage()
            visibility = View.VISIBLE
            start()
        }

        requireView().findViewById<AppCompatButton>(R.id.actionButton).apply {
            setText(R.string.searching)
            // Disabled during the search; its click listener from the ready layout is left as it
            // was.
            disable()
        }

        requireView().findViewById<AppCompatButton>(R.id.delegateAction).apply {
            // INVISIBLE keeps the button's space in the layout, and the empty listener replaces
            // the install-code action.
            visibility = View.INVISIBLE
            setOnClickListener { }
        }

        setupCallbacks?.inflateMenu(-1)
        setupCallbacks?.setOnMenuItemClickListener(null)
    }

    private fun displaySuccess(configured: Configured) {

        // Only the icon's look changes to success; its visibility and spinning are not touched
        // here.
        requireView().findViewById<IndeterminateProgressImageView>(R.id.statusIcon).apply {
            setSuccess()
        }

        requireView().findViewById<MaterialTextView>(R.id.stepTitle)
            .setText(R.string.zigbee_inclusion_success_title)

        requireView().findViewById<AppCompatImageView>(R.id.fullImage)
            .setImageResource(configured.deviceIcon)

        // The summary is a format string filled with the device's type name; the step is skipped
        // when the fragment is detached.
        context?.let {
            requireView().findViewById<MaterialTextView>(R.id.stepSummary)
                .text = it.formattedStrings[R.string.zigbee_inclusion_success_description](configured.typeString.toString())
        }

        requireView().findViewById<AppCompatButton>(R.id.actionButton).apply {
            setText(R.string.device_config)
            setOnClickListener {
                // The configure intent is not built here; handleRequest builds it when a Configure
                // request arrives.
                viewModel.onConfigureDeviceRequested(configured.device)
            }
            enable()
        }

        requireView().findViewById<AppCompatButton>(R.id.delegateAction).apply {
            visibility = View.INVISIBLE
            setOnClickListener { }
        }

        setupCallbacks?.inflateMenu(-1)
        setupCallbacks?.setOnMenuItemClickListener(null)
    }

    /**
     * The error may be null, in which case the when below falls to the generic error texts.
     */
    private fun handleError(error: Tuple2<out Throwable, String>?) {
        requireView().findViewById<IndeterminateProgressImageView>(R.id.statusIcon).apply {
            setError()
        }

        // Shows the help menu only for errors; onMenuItemClick handles its need_help item.
        setupCallbacks?.inflateMenu(R.menu.zwave_need_help_menu)
        setupCallbacks?.setOnMenuItemClickListener(this)

        requireView().findViewById<AppCompatButton>(R.id.actionButton).apply {
            enable()
            setOnClickListener {
                viewModel.onRetryRequested()
            }
            setText(R.string.retry)
        }

        requireView().findViewById<AppCompatButton>(R.id.delegateAction).apply {
            visibility = View.VISIBLE
            setText(R.string.zwave_cancel_inclusion)
            setOnClickListener {
                // Calls complete() with no arguments, unlike the configure path, which passes an
                // intent and RESULT_OK.
                setupCallbacks?.complete()
            }
        }

        // A null error, or any throwable other than these two types, gets the generic error title
        // and summary.
        when (val throwable = error?._1) {
            is DeviceExistsException -> {
                requireView().findViewById<MaterialTextView>(R.id.stepTitle)
                    .setText(R.string.zwave_existing_device)

                requireView().findViewById<MaterialTextView>(R.id.stepSummary)
                    .setText(R.string.zwave_existing_device_summary)
            }
            is InclusionException -> {
                requireView().findViewById<MaterialTextView>(R.id.stepTitle)
                    .setText(R.string.zigbee_inclusion_in_progress_title)

                requireView().findViewById<MaterialTextView>(R.id.stepSummary).apply {
                    // InclusionException supplies its own summary text, shown under the
                    // in-progress title.
                    text = throwable.description
                }
            }
            else -> {
                requireView().findViewById<MaterialTextView>(R.id.stepTitle)
                    .setText(R.string.zigbee_inclusion_error_title)

                requireView().findViewById<MaterialTextView>(R.id.stepSummary)
                    .setText(R.string.zigbee_inclusion_error_description)
            }
        }

    }

    private fun showZigbeeFilterDialog() {
        // The dialog is shown only while attached to an activity, and each of its callbacks goes
        // back through the view model.
        activity?.let { activity ->
            val dialog = ZigbeeInclusionFilterDialog(context = activity)
            dialog.onClear = {
                viewModel.clearSearchFilter()
            }
            dialog.onSubmit = { filter ->
                viewModel.filterSearch(filter)
            }
            dialog.onCameraRequested = {
                viewModel.onCameraRequested()
            }
            // Seeds the dialog with the current filter so the user sees what is already applied.
            dialog.setCurrentFilter(viewModel.getFilter())
            dialog.show()
        }
    }

    private fun useCamera() {
        val context = requireContext()
        // Without permission the scanner is not opened; onRequestPermissionsResult later calls
        // onCameraRequested when access is granted.
        if (!hasCameraPermissions(context)) {
            requestPermissions(
                PERMISSIONS_REQUIRED,
                PERMISSIONS_REQUEST_CODE
            )
        } else {
            // The scanner is limited to Zigbee codes, and its result returns to onActivityResult
            // under CAMERA_USE_REQUEST_CODE.
            startActivityForResult(
                DeviceQRCodeScanner.newIntent(
                    requireContext(),
                    limitedTo = HaType.Zigbee
                ),
                CAMERA_USE_REQUEST_CODE
            )
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Returns false for any other item, or a null item, so the click is not consumed.
        return when (item?.itemId) {
            R.id.need_help -> {
                launchHelpCenter()
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CAMERA_USE_REQUEST_CODE -> {
                // Cancelled scans, and results without a "zigbee_result" extra, are ignored and
                // leave the screen unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    val result = data?.getParcelableExtra<ZigbeeInclusionFilter>(
                        "zigbee_result"
                    )

                    if (result != null) {
                        // The filter is applied before searching, the same order used for a
                        // host-supplied filter in onViewCreated.
                        viewModel.filterSearch(result)
                        viewModel.search()
                    }
                }
            }
            else -> Unit
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            PERMISSIONS_REQUEST_CODE -> {
                // Only the first result is checked, matching the single CAMERA permission
                // requested; an empty array counts as denied.
                val cameraGranted = grantResults.firstOrNull()
                if (cameraGranted == PackageManager.PERMISSION_GRANTED) {
                    viewModel.onCameraRequested()
                } else {
                    context?.let {
                        AlertDialog.Builder(it, R.style.AppTheme_Dialog_Alert).apply {
                            setTitle("Camera Permission Required")
                            setMessage("Camera permissions are required to use the camera for scanning of the MAC Address and install code.")
                            setPositiveButton("Okay") { dialog, _ ->
                                dialog.dismiss()
                                // Choosing Okay makes the same onCameraRequested call as the
                                // granted branch, while Cancel only closes the dialog.
                                viewModel.onCameraRequested()
                            }
                            setNegativeButton("Cancel", null)
                        }.show()
                    }
                }
            }
            else -> Unit
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ZigbeeInclusionFragment = ZigbeeInclusionFragment()

        private val PERMISSIONS_REQUIRED = arrayOf(
            Manifest.permission.CAMERA
        )

        /**
         * The request codes 10 and 91 only need to differ, so the permission and scanner callbacks
         * can tell their results apart.
         */
        private const val PERMISSIONS_REQUEST_CODE = 10

        /**
         * Checks only CAMERA, the single entry in PERMISSIONS_REQUIRED.
         */
        fun hasCameraPermissions(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

        private const val CAMERA_USE_REQUEST_CODE = 91
    }
}
