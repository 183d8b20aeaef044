/*
 * Callbacks through which the exporter presenter returns an attachment or an error message.
 */
package com.dordavio.blueprint.tools.exporter.view

import com.dordavio.blueprint.mvp.view.BaseMVPView
import com.dordavio.blueprint.tools.help.UsageAttachment

interface UsageDataExporterView : BaseMVPView {
    fun onResult(ret: UsageAttachment)
    fun onError(msg: String)
}
