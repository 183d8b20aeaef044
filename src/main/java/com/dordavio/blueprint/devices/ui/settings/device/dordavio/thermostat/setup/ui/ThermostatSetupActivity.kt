/*
 * Runs a thermostat setup screen. It finds the thermostat from a UUID in the launching intent and
 * builds a repository around it. From that repository it builds a view model whose use cases all
 * share it, then binds the name field, the system type picker and the save button to that view
 * model. The view model's live data drive the views in return: events switch between the save
 * button and a progress spinner, and a success event opens the scheduling screen. The thermostat
 * must be assigned before repository or vm is first read, because both lazy chains depend on it.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.devices.model.HvacSystemType
import com.dordavio.blueprint.devices.model.Thermostat
import com.dordavio.blueprint.devices.rules.scheduling.TypicalSchedulingActivity
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.repository.ThermostatSetupRepositoryImpl
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.GetThermostatIconUseCase
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.GetThermostatNameUseCase
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.GetThermostatSupportsConfigChangesUseCase
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.GetThermostatSystemTypeUseCase
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.UpdateThermostatNameUseCase
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases.UpdateThermostatSystemTypeUseCase
import com.dordavio.blueprint.extensions.colors
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.support.chat.presenter.NoOpTextWatcherImpl
import com.dordavio.blueprint.toaster.Toaster
import com.dordavio.blueprint.viewmodel.BaseViewModelFactory
import com.dordavio.blueprint.viewmodel.FailedEvent
import com.dordavio.blueprint.viewmodel.LoadingEvent
import com.dordavio.blueprint.viewmodel.SuccessEvent
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView
import timber.log.Timber
import java.util.UUID

class ThermostatSetupActivity : CustomerAwareActivity() {

    companion object {
        /**
         * Read with getSerializable and cast to UUID, so callers must put a java.util.UUID under
         * this key; any other value leaves the thermostat unassigned and the screen closes.
         */
        const val EXTRA_DEVICE_UUID = "thermostat_uuid"
        const val LOG_TAG = "ThermostatSetupActivity"
    }

    /**
     * Assigned only in onCreate from the site's device lookup; the isInitialized checks in
     * onCreate and onDestroy cover the case where that lookup found nothing.
     */
    lateinit var thermostat: Thermostat

    /**
     * Created on first use by vm, so it captures the thermostat assigned at that moment, and this
     * one instance is shared by all six use cases.
     */
    val repository by lazy { ThermostatSetupRepositoryImpl(thermostat) }

    val vm by lazy {
        // The factory lambda runs only when no view model is retained for this activity; after a
        // configuration change the existing instance is returned with its original use cases.
        ViewModelProviders.of(this, BaseViewModelFactory{
            DordavioThermostatSetupViewModel.create(
                getNameUseCase = GetThermostatNameUseCase(repository),
                updateNameUseCase = UpdateThermostatNameUseCase(repository),
                getSystemTypeUseCase = GetThermostatSystemTypeUseCase(repository),
                updateSystemTypeUseCase = UpdateThermostatSystemTypeUseCase(repository),
                supportsConfigChanges = GetThermostatSupportsConfigChangesUseCase(repository),
                getIconUseCase = GetThermostatIconUseCase(repository)
            )
        }).get(DordavioThermostatSetupViewModel::class.java)
    }

    val adapter: HvacSystemTypeAdapter by lazy {
        HvacSystemTypeAdapter().apply {
            // Restores the chevron that was hidden when the sheet opened, closes the sheet and
            // sends the choice to the view model, whose systemType observer then updates the
            // display text.
            onTypeSelected = { type ->
                findViewById<AppCompatImageView>(R.id.drop_down_chevron).visible()
                systemTypeSelector.dismiss()
                vm.updateSystemType(type)
            }
        }
    }

    private val systemTypeSelector by lazy {
        // Inflated with no parent because the dialog, not the activity layout, hosts this view.
        val sheet = LayoutInflater.from(this).inflate(R.layout.login_bottom_sheet, null)
        sheet.findViewById<RecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ThermostatSetupActivity)
            adapter = this@ThermostatSetupActivity.adapter
        }
        // Built once on the first tap and reused on later taps; being cancellable, it can be
        // closed without choosing a type.
        BottomSheetDialog(this).apply {
            setContentView(sheet)
            setCancelable(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_thermostat_setup)
        findViewById<Toolbar>(R.id.toolbar).apply {
            title = "Thermostat"
            setTitleTextColor(colors[R.color.app_bar_title])
            setBackgroundColor(colors[R.color.primary])
            setNavigationIcon(R.drawable.back_arrow_material_light)
            setNavigationOnClickListener {
                finish()
            }
        }

        // Each safe call stops the chain on a missing extra, a value that is not a UUID, no
        // current site or no device with that uuid, and in each of those cases thermostat stays
        // unassigned.
        intent.extras?.getSerializable(EXTRA_DEVICE_UUID)?.let { it as? UUID }?.let { uuid ->
            DordavioApp.site?.getDeviceWithUuid(uuid)?.let { thermostat = it as Thermostat }
        }
        // Returning here skips bindViews and observe, so neither the repository nor the view model
        // is created when no thermostat was found.
        if (!::thermostat.isInitialized) {
            Toaster.toast("Unable to find thermostat with provided UUID")
            finish()
            return
        }
        bindViews()
        observe()
    }

    private fun bindViews() {
        findViewById<AppCompatEditText>(R.id.device_name_entry).apply {
            // This default stays only until the name observer emits a value that differs from it.
            setText("Main Thermostat")
            // The watcher is added after the default text is set, so the default name does not
            // reach the ViewModel. Blank input is never forwarded, so the last non-blank name stays current.
            addTextChangedListener(object : NoOpTextWatcherImpl() {
                override fun afterTextChanged(s: Editable?) {
                    // For input "   " nothing is sent, while "Den" is passed to setName; every
                    // edit that leaves non-blank text sends the whole current text.
                    s?.toString()?.takeIf { it.isNotBlank() }?.let { vm.setName(it) }
                }
            })
        }

        // The first tap also builds the sheet and, through it, the adapter.
        findViewById<AppCompatTextView>(R.id.system_type_display).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.drop_down_chevron).gone()
            systemTypeSelector.show()
        }

        // The outcome of save is not returned here; it arrives as an event on vm.events.
        findViewById<AppCompatButton>(R.id.cta).setOnClickListener { vm.save() }
    }

    private fun observe() {
        // Each event switches between the save button and the progress view so that only one is
        // shown: Loading hides the button, and Failed brings it back.
        vm.events.observe(this) { event ->
            when (event) {
                is LoadingEvent -> {
                    findViewById<AppCompatButton>(R.id.cta).gone()
                    findViewById<IndeterminateProgressImageView>(R.id.progress).visible()
                    findViewById<IndeterminateProgressImageView>(R.id.progress).start()
                }
                is SuccessEvent -> {
                    findViewById<IndeterminateProgressImageView>(R.id.progress).stop()
                    findViewById<IndeterminateProgressImageView>(R.id.progress).gone()

                    // progress to setting up schedule for thermostat on success
                    Intent(this, TypicalSchedulingActivity::class.java).let { i ->
                        i.putExtra("stat_uuid", thermostat.uuid)
                        i.putExtra("post_inclusion", true)
                        startActivity(i)
                    }
                    finish()
                }
                is FailedEvent -> {
                    findViewById<IndeterminateProgressImageView>(R.id.progress).stop()
                    findViewById<IndeterminateProgressImageView>(R.id.progress).gone()
                    findViewById<AppCompatButton>(R.id.cta).visible()
                    Toaster.toast("Unable to save changes")
                    Timber.tag(LOG_TAG).e(event.error, "Unable to save changes")
                }
            }
        }

        vm.icon.observe(this) { icon ->
            findViewById<AppCompatImageView>(R.id.device_icon).setImageResource(icon)
        }

        vm.name.observe(this) { name ->
            if (name != findViewById<AppCompatEditText>(R.id.device_name_entry).text.toString()) {
                findViewById<AppCompatEditText>(R.id.device_name_entry).setText(name)
            }
        }

        vm.systemType.observe(this) { type ->
            findViewById<AppCompatTextView>(R.id.system_type_display).setText(type.nameResource)
            // The explanatory copy shows only for Unknown; every other type hides it.
            findViewById<AppCompatTextView>(R.id.unsure_copy).visibility = when (type) {
                HvacSystemType.Unknown -> View.VISIBLE
                else -> View.GONE
            }
        }

        vm.availableSystemTypes.observe(this) { types ->
            findViewById<Group>(R.id.systemTypeGroup).visibility = when {
                types.isNotEmpty() -> View.VISIBLE
                else -> View.GONE
            }
            adapter.submitList(types)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This skips configuration changes, where the ViewModel itself is retained, and skips
        // destroys where no thermostat was found.
        if (::thermostat.isInitialized && !isChangingConfigurations) vm.unbind()
    }
}
