/*
 * Shows a toolbar and an export button; a tap asks the presenter for usage data, and the presenter
 * reports back through onResult or onError. onCreate builds the interactor and the disposable
 * container before the presenter, and attaches the presenter to this activity before any click
 * listener is set. A result holding a CreationResult is shared; any other result becomes a short
 * toast naming the result's class.
 */
package com.dordavio.blueprint.tools.exporter.view

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.compatColors
import com.dordavio.blueprint.tools.exporter.interactor.UsageDataExporterInteractor
import com.dordavio.blueprint.tools.exporter.presenter.UsageDataExporterPresenter
import com.dordavio.blueprint.tools.help.AttachmentResult
import com.dordavio.blueprint.tools.help.UsageAttachment
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import io.reactivex.disposables.CompositeDisposable

class UsageDataExporterActivity : CustomerAwareActivity(), UsageDataExporterView {
    private lateinit var presenter: UsageDataExporterPresenter
    private lateinit var interactor: UsageDataExporterInteractor
    private lateinit var disposable: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_data_exporter)

        interactor = UsageDataExporterInteractor()
        disposable = CompositeDisposable()
        // The presenter gets this activity as its view here, so the export button can call it as
        // soon as its listener is set.
        presenter = UsageDataExporterPresenter(interactor, disposable).apply { onAttach(this@UsageDataExporterActivity) }

        setupUi()
        setClickListeners()
    }

    private fun setupUi() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle("Data Exporter")
        // The colour looked up from the resource id is converted with toInt, the form the toolbar
        // setters take.
        toolbar.setTitleTextColor(compatColors[R.color.app_bar_title].toInt())
        toolbar.setBackgroundColor(compatColors[R.color.primary].toInt())
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light)
    }

    private fun setClickListeners() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<AppCompatButton>(R.id.export).setOnClickListener {
            presenter.onDataRequested()
        }
    }

    override fun onResult(ret: UsageAttachment) {
        if (ret.result is AttachmentResult.CreationResult) {
            ret.share(this)
        } else {
            // A result whose class is simply named X shows the toast "Error: X".
            onError("Error: " + ret.result.javaClass.simpleName)
        }
    }

    override fun onError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
