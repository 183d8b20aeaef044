/*
 * Single action the view calls to start the export.
 */
package com.dordavio.blueprint.tools.exporter.presenter

interface UsageDataExporterPresenterImpl {

    fun onDataRequested()

}
