/*
 * Fetches usage data for export by calling generateUsageAttachment on the app's current site,
 * returning at most one attachment asynchronously.
 */
package com.dordavio.blueprint.tools.exporter.interactor

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.extensions.generateUsageAttachment
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.tools.help.UsageAttachment
import io.reactivex.Maybe
import org.joda.time.DateTime

class UsageDataExporterInteractor : UsageDataExporterInteractorImpl {

    override fun queryDataForExport(device: Type,
                                    minReporting: ReportType,
                                    maxReporting: ReportType,
                                    from: DateTime,
                                    to: DateTime): Maybe<UsageAttachment> {

        // With no site, this returns a Maybe that errors at once, so subscribers reach onError
        // instead of an empty completion.
        return DordavioApp.site?.generateUsageAttachment(device, minReporting, maxReporting, from, to)
                ?: Maybe.error(Throwable("Unable to reference Site"))
    }

}
