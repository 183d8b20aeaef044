/*
 * Keeps export parameters as mutable properties, runs the interactor query when data is requested,
 * and passes only creation results to the view. Every other outcome reaches view.onError. The
 * subscription is held in the shared CompositeDisposable from BasePresenter.
 */
package com.dordavio.blueprint.tools.exporter.presenter

import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.mvp.presenter.BasePresenter
import com.dordavio.blueprint.tools.exporter.interactor.UsageDataExporterInteractor
import com.dordavio.blueprint.tools.exporter.view.UsageDataExporterView
import com.dordavio.blueprint.tools.help.AttachmentResult
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.joda.time.DateTime

class UsageDataExporterPresenter(interactor: UsageDataExporterInteractor, disposable: CompositeDisposable)
    : BasePresenter<UsageDataExporterView, UsageDataExporterInteractor>(interactor, disposable), UsageDataExporterPresenterImpl {

    var device : Type = Type.ELECTRIC_METER_AMI
    var minReporting : ReportType = ReportType.QUARTER_HOURLY
    var maxReporting : ReportType = ReportType.HOURLY
    /**
     * Start of tomorrow: at 14:00 on day D this is 00:00 on D+1.
     */
    var to : DateTime = DateUtil.getCurrentTime().plusDays(1).withTimeAtStartOfDay()
    /**
     * Thirty days before `to`, so 00:00 on D-29. This is set only once, so later changes to `to`
     * leave it unchanged.
     */
    var from : DateTime = to.minusDays(30)

    override fun onDataRequested() {
        // If interactor or compositeDisposable is null, the query is never built.
        interactor?.run {
            compositeDisposable?.add(
                    queryDataForExport(device, minReporting, maxReporting, from, to)
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap {
                                // Any other result type becomes an error, which onError receives
                                // as this message.
                                if (it.result is AttachmentResult.CreationResult) Maybe.just(it) else Maybe.error(Throwable("Failed to create attachment"))
                            }
                            .subscribe( { view?.onResult(it) }, { view?.onError(it.localizedMessage) })
            )
        }
    }

}
