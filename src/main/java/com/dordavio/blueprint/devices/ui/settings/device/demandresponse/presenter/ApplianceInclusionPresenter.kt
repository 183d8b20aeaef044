/*
 * Presenter for the included-appliance screen. On attach it sets the toolbar title and pushes the
 * filtered device list to the view. It also subscribes to the toolbar back button so that a tap
 * closes the screen, and it keeps that subscription in the CompositeDisposable.
 */
package com.dordavio.blueprint.devices.ui.settings.device.demandresponse.presenter

import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.devices.ui.settings.device.demandresponse.interactor.ApplianceInclusionInteractor
import com.dordavio.blueprint.devices.ui.settings.device.demandresponse.view.ApplianceInclusionView
import com.dordavio.blueprint.mvp.presenter.BasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ApplianceInclusionPresenter(interactor: ApplianceInclusionInteractor, disposable: CompositeDisposable, val canUpdate:
Boolean) :
        BasePresenter<ApplianceInclusionView, ApplianceInclusionInteractor>(interactor, disposable), ApplianceInclusionPresenterImpl {

    override fun onAttach(view: ApplianceInclusionView) {
        super.onAttach(view)
        this.view?.setToolbarTitle(AppState.context.getString(R.string.included_appliance_toolbar_title))

        getDeviceList()

        // The back button is subscribed on the io scheduler and observed on the main thread, so
        // finishActivity runs on the UI thread; the !! throws if the view is null here.
        compositeDisposable?.add(this.view?.setToolbarBackButtonListener()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer {
                    this.view?.finishActivity()
                }, Consumer {
                    it.printStackTrace()
                })!!)

    }

    override fun getDeviceList() {
        interactor?.getDeviceList()?.apply {
            // A null list leaves the view untouched, and an empty list shows the no-devices state.
            when {
                isEmpty() -> view?.showNoDevicesState()
                else -> view?.showDrDevices(this)
            }
        }
    }
}
