/*
 * Drives the demand-response settings screen for one device. On attach it shows the current load
 * type, wires the back and appliance-picker clicks, and fills in the name, icon and picker list.
 * Picking a load type stores it on the device and presets the DR toggle from that type's default.
 * Each Boolean from the Done listener is sent to the device as DR eligibility. Only on success is
 * control permission set and the screen closed. All subscriptions go into the compositeDisposable
 * from BasePresenter.
 */
package com.dordavio.blueprint.devices.ui.settings.demandresponse.presenter

import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.devices.model.Plug
import com.dordavio.blueprint.devices.ui.settings.demandresponse.interactor.DeviceDRSettingsInteractor
import com.dordavio.blueprint.devices.ui.settings.demandresponse.view.DeviceDRSettingsView
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.LoadType
import com.dordavio.blueprint.mvp.presenter.BasePresenter
import com.dordavio.blueprint.stats.StatTracker
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DeviceDRSettingsPresenter(interactor: DeviceDRSettingsInteractor, disposable: CompositeDisposable? = null, mDevice: Device) : BasePresenter<DeviceDRSettingsView, DeviceDRSettingsInteractor>(interactor, disposable), DeviceDRSettingsPresenterImpl {

    var mDevice = mDevice
    private var eventTag: String? = null
    private var plug: Plug? = null

    override fun onAttach(view: DeviceDRSettingsView) {
        super.onAttach(view)
        // Only a Plug is kept; for any other device, plug stays null and null is what
        // statsEventTag receives.
        plug = if (mDevice is Plug) mDevice as Plug else null
        // A null eventTag turns off every StatTracker call in this class, since each one is
        // guarded with let.
        eventTag = view?.statsEventTag(plug)
        checkForLoadType()
        compositeDisposable?.add(view?.setBackButtonListener()!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        view?.finishActivity()
                    }, {
                        it.printStackTrace()
                    }))

        compositeDisposable?.add(view?.setBottomSheetListener()!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    eventTag?.let { StatTracker.track(tag = it, type = "appliance_select") }
                    view?.showBottomSheet()
                }, {
                    it.printStackTrace()
                }))

        view?.setDeviceName(mDevice.name)
        view?.setDeviceIcon()
        view?.setUpBottomSheetRecyclerView()
    }

    private fun setDREligibility(include: Boolean) {
        // The rx1 Single is turned into an rx1 Completable and then an RxJava 2 Completable so it
        // can join the RxJava 2 disposable; its Boolean result is dropped.
        compositeDisposable?.add(RxJavaInterop.toV2Completable(interactor?.setForDr(include)?.toCompletable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // Control permission follows the current load type's default, not the DR
                    // choice just sent.
                    interactor?.setAllowControl(mDevice.loadType.allowCtrlDefault)
                    view?.finishActivity()
                    eventTag?.let { StatTracker.track( it, if (include) "dr_enabled" else "dr_disabled") }
                }
                .subscribe({}, { t ->
                    view?.toastUserError("Error updating inclusion in Peak Demand events.")
                    t?.printStackTrace()
                    view?.showDoneButton()
                    view?.hideProgress()
                })
        )
    }

    private fun addDoneCTAClickListener() {
        view?.setDoneListener()?.let {
            compositeDisposable?.add(
                    it
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                view?.hideDoneButton()
                                view?.showProgress()
                                setDREligibility(it)
                            }
                            .subscribe()
            )
        }
    }

    override fun onLoadTypeSelect(loadType: LoadType?) {
        // A null selection, such as a name LoadType.byName could not resolve, falls back to
        // OtherAppliance.
        var chosenLoadType = loadType ?: LoadType.OtherAppliance
        view?.updateApplianceList(interactor!!.setDeviceLoadType(chosenLoadType))
        view?.showActiveCTAButton(false)
        addDoneCTAClickListener()
        view?.hideDoThisLater()
        view?.updateApplianceTextView(chosenLoadType.name)
        // The message shows only when the type is not DR by default, and the toggle is preset to
        // that same default; drDefault false shows the message and sets the toggle off.
        view?.showErrorMessage(chosenLoadType.name, !chosenLoadType.drDefault)
        view?.setToggle(chosenLoadType.drDefault)
    }

    override fun doThisLater() {
        eventTag?.let { StatTracker.track(tag = it, type = "dr_dismiss") }
        view?.onIllDoThisLater()
    }

    override fun checkFeatureToggle() {
        // Feature views appear only when the channel has IncludeOtherDevicesInDr; otherwise the
        // view is left unchanged.
        if (ChannelManager.getInstance().isFeatureEnabled(Feature.IncludeOtherDevicesInDr)) view?.showFeatureToggleViews()
    }

    override fun checkForLoadType() {
        // With a stored load type, the toggle mirrors the device's actual eligibility rather than
        // the type's default, and Done is active only for OtherAppliance. With none, the assign
        // prompt shows and no Done listener is added.
        interactor?.getLoadType()?.let { loadType ->
            view?.updateApplianceTextView(loadType.name)
            view?.setToggle(mDevice.isEligibleForDr)
            view?.showActiveCTAButton(loadType is LoadType.OtherAppliance)
            addDoneCTAClickListener()
        } ?: view?.updateApplianceTextView(AppState.context.getString(R.string.dr_config_assign))
    }

}
