/*
 * Contract for fetching one device type's usage between two report granularities over a date
 * range, emitting at most one attachment.
 */
package com.dordavio.blueprint.tools.exporter.interactor

import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.tools.help.UsageAttachment
import io.reactivex.Maybe
import org.joda.time.DateTime

interface UsageDataExporterInteractorImpl {

    fun queryDataForExport(device: Type, minReporting: ReportType, maxReporting: ReportType, from: DateTime, to: DateTime): Maybe<UsageAttachment>

}
