/*
 * Runs the screen where a user sets a device's demand-response options: an appliance load type
 * picked from a bottom-sheet list, an on/off switch, and a confirm button. The activity is a
 * passive view. onCreate reads the device UUID and the do-later flag from the intent, finds the
 * device in the current customer's selected site, then builds the interactor and the presenter
 * around one shared CompositeDisposable. The presenter calls the view methods below to draw the
 * screen. User taps go back to it through Observables that are created here and emit on each
 * click. Confirming or choosing do-later opens the device configuration screen for the same UUID.
 */
package com.dordavio.blueprint.devices.ui.settings.demandresponse.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.ActivityDeviceDrSettingsBinding
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity
import com.dordavio.blueprint.devices.ui.settings.demandresponse.ApplianceBottomSheetAdapter
import com.dordavio.blueprint.devices.ui.settings.demandresponse.interactor.DeviceDRSettingsInteractor
import com.dordavio.blueprint.devices.ui.settings.demandresponse.presenter.DeviceDRSettingsPresenter
import com.dordavio.blueprint.extensions.clear
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.extensions.getCompatDrawable
import com.dordavio.blueprint.extensions.getCompatColorStateList
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.tint
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.LoadType
import com.dordavio.blueprint.toaster.Toaster
import com.dordavio.blueprint.widgetsnew.widget.SwitchCompat
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.util.UUID

class DeviceDRSettingsActivity : CustomerAwareActivity(), DeviceDRSettingsView {

    /**
     * Intent extra keys. Callers must put a java.util.UUID under DR_EXTRA_DEVICE_UUID.
     */
    companion object {
        const val DR_EXTRA_DEVICE_UUID   = "deviceUuid"
        const val DR_EXTRA_SHOW_DO_LATER = "do_later"
        const val DR_EXTRA_STATIC_TITLE  = "static_title"
    }

    /**
     * Set only in setUpBottomSheetRecyclerView, so that method must run before updateApplianceList
     * or showBottomSheet.
     */
    private lateinit var applianceBottomSheet: BottomSheetDialog
    private lateinit var interactor: DeviceDRSettingsInteractor
    private lateinit var presenter: DeviceDRSettingsPresenter
    /**
     * Shared with the presenter and cleared in onDestroy, which disposes every subscription the
     * presenter has added.
     */
    private lateinit var disposable: CompositeDisposable
    lateinit var mBinding: ActivityDeviceDrSettingsBinding
    lateinit var mAdapter: ApplianceBottomSheetAdapter
    /**
     * Assigned in onCreate only when the site lookup finds the device.
     */
    lateinit var mDevice: Device

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_device_dr_settings)

        val device: UUID
        val bundle = intent?.extras
        val isSetupLaterVisible: Boolean

        with(findViewById<Toolbar>(R.id.toolbar)) {
            setNavigationIcon(R.drawable.back_arrow_material_light)
        }

        //bundle extras that we expect from parent
        with(bundle) {
            // The `as UUID` cast throws if the extra is missing or has another type.
            device                = intent?.extras?.getSerializable(DR_EXTRA_DEVICE_UUID) as UUID
            // When the extra is absent this falls back to true, so do-later shows by default.
            isSetupLaterVisible   = intent?.getBooleanExtra(DR_EXTRA_SHOW_DO_LATER,true) ?: true
        }

        //configure whether do-later should show
        if(isSetupLaterVisible) showDoThisLater() else hideDoThisLater()

        // If the customer, the site or the device is null, mDevice stays unset and the interactor
        // construction below throws UninitializedPropertyAccessException.
        DordavioApp.customer?.selectedSite?.getDeviceWithUuid(device)?.run { mDevice = this }

        interactor = DeviceDRSettingsInteractor(mDevice)
        disposable = CompositeDisposable()
        // onAttach comes last because the presenter may call view methods that read mDevice,
        // presenter or the views.
        presenter  = DeviceDRSettingsPresenter(interactor, disposable, mDevice)

        presenter.onAttach(this)
    }

    override fun onResume() {
        super.onResume()

        presenter.checkFeatureToggle()
        // Runs on every resume, so the feature toggle and the stored load type and eligibility are
        // shown again each time the screen returns.
        presenter.checkForLoadType()
    }

    override fun onDestroy() {
        // The check covers an onCreate that threw before the disposable was created.
        if (::disposable.isInitialized) disposable.clear()
        super.onDestroy()
    }

    /**
     * Each call registers a new click listener that replaces the previous one.
     */
    override fun showDoThisLater() {
        findViewById<TextView>(R.id.deviceDR_tv_setupLaterTitle).visible()
        findViewById<TextView>(R.id.deviceDR_tv_setupLaterTitle).setOnClickListener {
            presenter.doThisLater()
        }
    }

    override fun hideDoThisLater() {
        findViewById<TextView>(R.id.deviceDR_tv_setupLaterTitle).gone()
    }

    /**
     * Replaces the adapter's list with a fresh LoadType.names(true) and the new device, redraws
     * every row, and then closes the sheet.
     */
    override fun updateApplianceList(device: Device) {
        with(mAdapter)
        {
            loadTypeList.clear()
            loadTypeList = LoadType.names(true)
            mDevice      = device
            notifyDataSetChanged()
        }
        applianceBottomSheet.dismiss()
    }

    override fun updateApplianceTextView(applianceTitle: String) {
        findViewById<TextView>(R.id.deviceDR_tv_chooseValue).text =
                applianceTitle
    }

    override fun setDeviceIcon() {
        findViewById<ImageView>(R.id.deviceDR_iv_deviceIcon).apply {
            setImageResource(mDevice.getDeviceIcon(this@DeviceDRSettingsActivity))
            tint(android.R.color.white)
        }
    }

    override fun setDeviceName(name: String) {
        with(findViewById<Toolbar>(R.id.toolbar))
        {
            title = name
        }
    }

    /**
     * The adapter gets the presenter, so a row tapped in the sheet reaches the presenter directly.
     * The sheet layout is inflated without a parent because BottomSheetDialog supplies the
     * container.
     */
    override fun setUpBottomSheetRecyclerView() {
        val loadList = LoadType.names(true)
        mAdapter = ApplianceBottomSheetAdapter(loadList, presenter, mDevice)
        val bottomSheetDialogTitleView = LayoutInflater.from(this@DeviceDRSettingsActivity).inflate(R.layout.login_bottom_sheet, null)
        val recyclerView = bottomSheetDialogTitleView.findViewById<RecyclerView>(com.dteenergy.insight.R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this@DeviceDRSettingsActivity)
        recyclerView.adapter = mAdapter
        applianceBottomSheet = BottomSheetDialog(this@DeviceDRSettingsActivity)
        applianceBottomSheet.setContentView(bottomSheetDialogTitleView)
        applianceBottomSheet.setCancelable(true)

    }

    override fun showFeatureToggleViews() {
        findViewById<Group>(R.id.deviceDr_group_drToggleFeature).visible()
    }

    /**
     * Emits true on each tap of the choose-value text and never completes. Because
     * setOnClickListener replaces the old listener, only the most recent subscriber receives taps.
     */
    override fun setBottomSheetListener(): Observable<Boolean> = Observable.create<Boolean> { subscriber ->
        findViewById<TextView>(R.id.deviceDR_tv_chooseValue).setOnClickListener {
            subscriber.onNext(true)
        }
    }

    /**
     * A null show leaves the warning group's visibility unchanged, but the message text is always
     * refilled. For example, showErrorMessage("Dryer", null) only updates the text.
     */
    override fun showErrorMessage(device: String, show: Boolean?) {

        if (show != null) {
            when
            {
                show    -> findViewById<Group>(R.id.deviceDR_warning_group).visible()
                else    -> findViewById<Group>(R.id.deviceDR_warning_group).gone()
            }
        }

        findViewById<TextView>(R.id.deviceDR_tv_drErrorState).text =
                getString(R.string.dr_config_error_recommendation, device)

    }

    /**
     * A null state leaves the switch as it is.
     */
    override fun setToggle(state: Boolean?) {
        if (state != null) {
            findViewById<SwitchCompat>(R.id.toggle).apply {
                isChecked = state
            }
        }
    }

    /**
     * Follows the same pattern as setBottomSheetListener, applied to the toolbar's navigation
     * icon.
     */
    override fun setBackButtonListener(): Observable<Boolean> = Observable.create<Boolean> { subscriber ->
        with(findViewById<Toolbar>(R.id.toolbar))
        {
            setNavigationOnClickListener {
                subscriber.onNext(true)
            }
        }
    }

    override fun onIllDoThisLater() {
        finishActivity()
    }

    /**
     * Emits the switch's checked state at the moment of the tap, for example false when the switch
     * is off.
     */
    override fun setDoneListener(): Observable<Boolean> = Observable.create<Boolean> { subscriber ->
        findViewById<Button>(R.id.deviceDR_tv_cta).setOnClickListener {
            subscriber.onNext(findViewById<SwitchCompat>(R.id.toggle).isChecked)
        }
    }

    /**
     * The isShowing check stops a second tap from calling show on a sheet that is already open.
     */
    override fun showBottomSheet() {
        with(applianceBottomSheet) {
            if(!isShowing) show()
        }
    }

    /**
     * The key "deviceUuid" equals DR_EXTRA_DEVICE_UUID. finish() removes this screen, so pressing
     * back from the configuration screen does not return here.
     */
    override fun finishActivity() {
        val intent =  Intent(this@DeviceDRSettingsActivity, DeviceConfigurationActivity::class.java).apply {
            putExtra("deviceUuid", mDevice.uuid)
        }
        startActivity(intent)
        finish()
    }

    override fun showProgress() {
        super.showProgress()
        findViewById<ProgressBar>(R.id.deviceDr_progress).visible()
    }

    override fun hideProgress() {
        super.hideProgress()
        findViewById<ProgressBar>(R.id.deviceDr_progress).gone()
    }

    /**
     * Fades only the alpha over 200 ms. Visibility and the click listener stay as they are.
     */
    override fun hideDoneButton() {
        findViewById<Button>(R.id.deviceDR_tv_cta).animate()
                .alpha(0f)
                .setDuration(200L)
                .start()
    }

    override fun showDoneButton() {
        findViewById<Button>(R.id.deviceDR_tv_cta).animate()
                .alpha(1f)
                .setDuration(200L)
                .start()
    }

    /**
     * Applies the active tint as a background tint list to the confirm button.
     */
    override fun showActiveCTAButton(active: Boolean) {
        findViewById<Button>(R.id.deviceDR_tv_cta).apply {
            backgroundTintList = this@DeviceDRSettingsActivity.getCompatColorStateList(R.color.menu_tab_active_indicator)
        }
    }

    /**
     * Sets the inactive background colour on the confirm button and makes the do-later text
     * visible again.
     */
    override fun showInActiveCTAButton() {
        findViewById<Button>(R.id.deviceDR_tv_cta).apply {
            context.getCompatDrawable(R.drawable.rounded_button)
            setBackgroundColor(this@DeviceDRSettingsActivity.getCompatColor(R.color.menu_tab_inactive))
        }

        findViewById<TextView>(R.id.deviceDR_tv_setupLaterTitle).visible()
    }

    override fun toastUserError(error: String) {
        Toaster.toast(error)
    }
}
