/*
 * Shows the devices included in demand response and routes user actions through a presenter.
 * onCreate reads the update permission from the launching intent and builds the presenter with it.
 * onResume asks the presenter for devices, and it answers through showDrDevices or
 * showNoDevicesState. Device taps arrive from the adapter via selectedDevice, and toolbar back
 * taps are exposed as an Observable for the presenter to react to.
 */
package com.dordavio.blueprint.devices.ui.settings.device.demandresponse.view

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.ActivityApplianceInclusionBinding
import com.dordavio.blueprint.devices.model.Clamp
import com.dordavio.blueprint.devices.model.Light
import com.dordavio.blueprint.devices.model.Plug
import com.dordavio.blueprint.devices.ui.settings.device.demandresponse.IncludedDrAppliancesAdapter
import com.dordavio.blueprint.devices.ui.settings.device.demandresponse.interactor.ApplianceInclusionInteractor
import com.dordavio.blueprint.devices.ui.settings.device.demandresponse.presenter.ApplianceInclusionPresenter
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class ApplianceInclusionActivity : AppCompatActivity(), ApplianceInclusionView, IncludedDrAppliancesAdapter.OnDeviceClickedListener {

    private lateinit var disposable: CompositeDisposable
    private lateinit var mAdapter: IncludedDrAppliancesAdapter
    private lateinit var presenter: ApplianceInclusionPresenter
    private lateinit var interactor: ApplianceInclusionInteractor
    /**
     * Stays false unless the launching intent sets the CAN_UPDATE extra, and is passed to both the
     * presenter and the adapter.
     */
    private var canUpdate = false
    private lateinit var mBinding: ActivityApplianceInclusionBinding

    companion object {
        const val CAN_UPDATE = "canUpdate"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_appliance_inclusion)
        canUpdate = intent.getBooleanExtra(CAN_UPDATE, false)
        interactor = ApplianceInclusionInteractor()
        disposable = CompositeDisposable()
        presenter = ApplianceInclusionPresenter(interactor, disposable, canUpdate).also { it.onAttach(this) }
    }

    override fun showNoDevicesState() {
        // Removing the adapter clears any previously shown rows, so only the empty-state text
        // remains.
        mBinding.applianceLoadTypeRv.adapter = null
        findViewById<TextView>(R.id.appliance_summary_tv_no_included_devices).visible()
    }

    override fun setupAdapter(mDeviceList: List<Device>?) {
       // A new adapter is created on every call, so each refresh replaces the whole list rather
       // than updating it.
       mAdapter = IncludedDrAppliancesAdapter(this@ApplianceInclusionActivity, canUpdate, mDeviceList!!)
       // Hides the empty-state text that an earlier showNoDevicesState call may have made visible.
       findViewById<TextView>(R.id.appliance_summary_tv_no_included_devices).visibility = View.GONE
       mBinding.applianceLoadTypeRv.layoutManager = LinearLayoutManager(this)
       mBinding.applianceLoadTypeRv.adapter = mAdapter
    }

    override fun showDrDevices(deviceList: List<Device>?) {
        setupAdapter(deviceList)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just once, so the list is reloaded after returning from a
        // device's configuration screen.
        presenter.getDeviceList()
    }

    override fun setToolbarTitle(title: String) {
        mBinding.toolbar.title = title
        mBinding.toolbar.setTitleTextColor(getCompatColor(android.R.color.white))
        mBinding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        mBinding.toolbar.setTextSizeForElement(Toolbar.Element.Title, 14)
    }

    override fun setToolbarBackButtonListener() : Observable<Boolean> {
        mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light)
        // The click listener is installed only when something subscribes. Each tap then emits
        // true, and the stream never completes or errors.
        return Observable.create<Boolean> { sub ->
            mBinding.toolbar.setNavigationOnClickListener({
                sub.onNext(true)
            })
        }
    }

    override fun selectedDevice(device: Device) {
        // Only these three device types open a configuration screen; any other Device is ignored.
        when (device) {
            is Clamp -> device.launchConfiguration(this)
            is Plug -> device.launchConfiguration(this)
            is Light -> device.launchConfiguration(this)
        }
    }


    override fun finishActivity() {
        finish()
    }

    override fun toSettingsActivity(intent: Intent?, device: Device) {
        // A null intent does nothing. Otherwise the device UUID is attached as a string under
        // "device_uuid" before the activity is launched.
        intent?.also {
        it.putExtra("device_uuid", device.uuid.toString())
        startActivity(it)
        }
    }
}
