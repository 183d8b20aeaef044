/*
 * An Android screen that lists Energy Bridge tool settings, picked by a tools-type string from the
 * launching intent, and routes taps on those settings to a clipboard copy, a linked activity or a
 * dialog. onCreate binds the layout and calls setup, which builds the toolbar, the list and a new
 * adapter through generateToolsItemList. For "Smart Meter Tools" it also subscribes to
 * DordavioApp.gasSniffer state changes, rebuilds the list on each one, and unsubscribes in
 * onDestroy. Removing the AMR adapter runs a confirmation dialog, then a progress snack, a 500 ms
 * delay and an exclusion call. Removing from the account chains two completables and then finishes
 * with RESULT_OK.
 */
package com.dordavio.blueprint.devices.ui.settings.energybridge

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar

import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler
import com.dordavio.blueprint.data.db.DatabaseManager
import com.dordavio.blueprint.databinding.ActivtyEbToolsSettingsBinding
import com.dordavio.blueprint.devices.DeviceHelper
import com.dordavio.blueprint.devices.model.energybridge.stateful.AMRState
import com.dordavio.blueprint.devices.ui.settings.adapter.SettingsAdapter
import com.dordavio.blueprint.devices.ui.settings.items.Item
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.extensions.copyToClipboard
import com.dordavio.blueprint.mqtt.messaging.MqttManager
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.widget.dialog.EnergyBridgeResetDialog
import com.dordavio.blueprint.widget.dialog.ZwaveExclusionProgressDialog
import com.dordavio.blueprint.widget.navigation.NavigationTab
import com.dordavio.blueprint.widgetsnew.snack.IndeterminateProgressSnack
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

import hu.akarnokd.rxjava.interop.RxJavaInterop

import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.UUID
import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1

/**
 * The activity passes itself as the listener to the adapter, the exclusion dialog and the settings
 * dialogs, so taps and dialog callbacks come back into the overrides below.
 */
class EbToolsSettingsActivity : AppCompatActivity(), SettingsAdapter.OnItemClickListener,
        EnergyBridgeResetDialog.OnResetAcknowledgementListener, EbSettingsInterface, ZwaveExclusionProgressDialog.OnDeviceExcludedListener {

    /**
     * Assigned in onCreate before setup runs, because setup reaches the toolbar and RecyclerView
     * through it.
     */
    lateinit var mBinding: ActivtyEbToolsSettingsBinding
    /**
     * Holds the "Tools Setup" extra, or an empty string if the extra is missing;
     * onAmrAdapterRemoved uses it to rebuild the same list.
     */
    lateinit var mToolsType: String
    lateinit var mAdapter: SettingsAdapter
    /**
     * Built once in setup with a 30000 ms timeout and shown only from startExclusion.
     */
    lateinit var mExclusionProgressDialog: ZwaveExclusionProgressDialog
    /**
     * Stays null until showExcludeSnack first runs; hideSnack tolerates null.
     */
    var mSnack: IndeterminateProgressSnack? = null
    /**
     * Replaced only when the tools type matches one of the four known titles, so an empty or
     * unknown type leaves this empty list in place.
     */
    var mSettingsList = ArrayList<Bundle>()
    private val clippy: ClipboardManager by lazy {
        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }
    /**
     * Tag for the removeHistory log lines, taken from FactoryResetActivity's simple class name.
     */
    private val LOG_TAG = FactoryResetActivity::class.java.simpleName
    /**
     * Event category for StatTracker calls, also passed to removeEbAndAssociatedDevices.
     */
    private val EVENT_TAG = "MyDevices.EnergyBridge"
    /**
     * Holds the most recent utility-built dialog; each such tap replaces it.
     */
    var mDialog: AlertDialog? = null
    /**
     * Set only for "Smart Meter Tools", and left null even then if gasSniffer is null, because of
     * the safe calls.
     */
    private var mStateSubscription: rx.Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView<ActivtyEbToolsSettingsBinding>(this, R.layout.activty_eb_tools_settings)
        setup()
    }

    override fun onDestroy() {
        // Stops state emissions from rebuilding the list after destruction; the safe call covers
        // screens that never subscribed.
        mStateSubscription?.unsubscribe()
        super.onDestroy()
    }

    private fun setupToolbar(toolsType: String) {
        mBinding.toolbar.title = toolsType
        mBinding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        mBinding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title))
        mBinding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
        mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light)
        // Back navigation finishes without setting a result, so the caller gets RESULT_CANCELED
        // unless a result was set earlier.
        mBinding.toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    fun setup() {
        // "a device" and the 30000 ms timeout are fixed here, before the tools list is built.
        mExclusionProgressDialog = ZwaveExclusionProgressDialog(this, "a device", 30000L, TimeUnit.MILLISECONDS, this)
        mToolsType = intent.getStringExtra("Tools Setup") ?: ""
        generateToolsItemList(mToolsType)

        // Each AMRState emission is delivered on the main thread and rebuilds the toolbar, the
        // list and the adapter from scratch.
        if (mToolsType == "Smart Meter Tools") {
            mStateSubscription = DordavioApp.gasSniffer?.onStateChanged()?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Action1<AMRState> {
                override fun call(t: AMRState?) {
                    generateToolsItemList("Smart Meter Tools")
                }
            })
        }
    }

    /**
     * Resets the toolbar title, then chooses the list by exact title; the adapter is always
     * recreated, even when no branch matched.
     */
    private fun generateToolsItemList(toolsType: String) {
        setupToolbar(toolsType)
        when (toolsType) {
            "Smart Home Tools" -> mSettingsList = EnergyBridgeSettingsUtil.getHomeToolsList()
            "Smart Meter Tools" -> mSettingsList = EnergyBridgeSettingsUtil.getSmartToolsList()
            "Debugging Tools" -> mSettingsList = EnergyBridgeSettingsUtil.getDebuggingToolsList()
            "Reset Options" -> mSettingsList = EnergyBridgeSettingsUtil.getResetOptionsList()
        }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // A new adapter is made on every rebuild, with this activity as its click listener.
        mAdapter = SettingsAdapter(this, mSettingsList, this)
        mAdapter.setTitleTextSize(14)
        mAdapter.setSummaryTextSize(12)
        mBinding.toolsSettingACTRvSettings.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mBinding.toolsSettingACTRvSettings.adapter = mAdapter
    }

    override fun onInterfaceUpdated() {
    }

    /**
     * Reads the int under "type" and maps it to a LayoutType. It returns true only for
     * READ_ONLY_CLIPPY and LINK_TO_ACTIVITY. The dialog branch, other types, an unknown id or a
     * null bundle all return false.
     */
    override fun onSettingClicked(setting: Bundle?): Boolean {
        setting?.let {
            val type = Item.LayoutType.byId(it.getInt("type"))
            type?.let {
                when (type) {
                    Item.LayoutType.READ_ONLY_CLIPPY -> {
                        // Copies the row's "summary" string under the label "text".
                        copyToClipboard(setting.getString("summary"), "text")
                        return true
                    }
                    Item.LayoutType.LINK_TO_ACTIVITY -> {
                        // Request code 1234 is the one onActivityResult checks.
                        this.startActivityForResult(EnergyBridgeSettingsUtil.handleToolsIntent(setting), 1234)
                        return true
                    }
                    Item.LayoutType.LINK_TO_DIALOG -> {
                        // AMR adapter removal is recognised by comparing the row title with a
                        // string resource, not by its layout type.
                        if (setting.getString("title") == this.getString(R.string.meter_tools_remove_amr_bind_title)) {
                            StatTracker.track(EVENT_TAG, "gasamr.remove")

                            // This dialog gets its own anonymous listener, so the activity's
                            // onResetAcknowledged is not called for the RemoveAmrAdapter reason.
                            val dialog = EnergyBridgeResetDialog(this,
                                    EnergyBridgeResetDialog.Reason.RemoveAmrAdapter,
                                    object : EnergyBridgeResetDialog.OnResetAcknowledgementListener {
                                        override fun onResetAcknowledged(reason: EnergyBridgeResetDialog.Reason?) {
                                            showExcludeSnack()
                                            // The progress snack is shown first; after a 500 ms
                                            // timer on the main thread the exclusion starts. An
                                            // error from the timer is only printed.
                                            rx.Completable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action0 {
                                                override fun call() {
                                                    // The exclusion runs on BackgroundScheduler and its
                                                    // Boolean result comes back on the main thread.
                                                    DeviceHelper.excludeAmrAdapter(DordavioApp.gasSniffer!!.uuid).subscribeOn(BackgroundScheduler.instance()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<Boolean> {
                                                        override fun call(t: Boolean?) {
                                                            // true rebuilds the list and then hides the snack.
                                                            // false hides the snack and shows the same error
                                                            // toast as the error path below.
                                                            if (t!!) {
                                                                this@EbToolsSettingsActivity.onAmrAdapterRemoved()
                                                                this@EbToolsSettingsActivity.hideSnack()
                                                            } else {
                                                                this@EbToolsSettingsActivity.hideSnack()
                                                                Toast.makeText(applicationContext, "An exclusion error has occurred", Toast.LENGTH_LONG).show()
                                                            }
                                                        }

                                                    }, object: Action1<Throwable>{
                                                        override fun call(t: Throwable?) {
                                                            t?.printStackTrace()
                                                            this@EbToolsSettingsActivity.hideSnack()
                                                            Toast.makeText(applicationContext, "An exclusion error has occurred", Toast.LENGTH_LONG).show()
                                                        }
                                                    })
                                                }
                                            }, object: Action1<Throwable>{
                                                override fun call(t: Throwable?) {
                                                    t?.printStackTrace()
                                                }
                                            })
                                        }
                                    })
                            // Shows the dialog only when it is not already showing.
                            if (!dialog.isShowing) {
                                dialog.show()
                            }
                        } else {
                            // Every other dialog row is built by EnergyBridgeSettingsUtil from the
                            // bundle, with this activity passed as context and listener arguments.
                            mDialog = EnergyBridgeSettingsUtil.getDialog(this, setting, this, this)
                            if (!mDialog!!.isShowing) {
                                mDialog!!.show()
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        return false
    }

    override fun onSettingLongClicked(setting: Bundle?): Boolean {
        return false
    }

    override fun onCheckedChange(extras: Bundle?, checked: Boolean): Boolean {
        return false
    }

    override fun onSpinnerItemSelected(extras: Bundle?, position: Int): Boolean {
        return false
    }

    /**
     * Dismisses only a snack that is shown or queued; with no snack yet it does nothing.
     */
    fun hideSnack() {
        mSnack?.let {
            if (it.isShownOrQueued) {
                it.dismiss()
            }
        }
    }

    /**
     * The rebuild already attaches a new adapter, so the notify call reaches that new adapter.
     */
    fun onAmrAdapterRemoved() {
        generateToolsItemList(mToolsType)
        mAdapter.notifyDataSetChanged()
    }

    fun showExcludeSnack() {
        // LENGTH_INDEFINITE keeps the snack up until hideSnack dismisses it.
        mSnack = IndeterminateProgressSnack.make(mBinding.coordinatorLayout, Snackbar.LENGTH_INDEFINITE)
        mSnack!!.setText("Attempting to exclude ...")
        mSnack!!.show()
    }

    /**
     * Only RemoveFromAcct does anything; any other reason, including null, is ignored.
     */
    override fun onResetAcknowledged(reason: EnergyBridgeResetDialog.Reason?) {
        when (reason) {
            EnergyBridgeResetDialog.Reason.RemoveFromAcct -> {
                // Removal proceeds only when a selected site exists and its id is not -1; the
                // removal itself uses DordavioApp.site.
                if (CustomerAwareActivity().selectedSite != null && CustomerAwareActivity().selectedSite?.id != -1) {
                    // With no DordavioApp.site nothing happens, and no toast is shown.
                    DordavioApp.site?.let {
                        // removeHistory starts only after removeEb completes. If removeEb errors,
                        // the reset is skipped and the error consumer shows the toast.
                        removeEb(site = it).andThen(removeHistory())
                                .subscribe(object : Action {
                                    override fun run() {
                                        // On success the navigation tabs are invalidated,
                                        // RESULT_OK is set and the screen closes.
                                        NavigationTab.invalidate()
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }

                                }, object : Consumer<Throwable> {
                                    override fun accept(t: Throwable) {
                                        t.printStackTrace()
                                        Toast.makeText(this@EbToolsSettingsActivity, "Unable to remove Energy Bridge from account", Toast.LENGTH_SHORT).show()
                                    }
                                })
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * doOnError prints the error and tracks "remove_eb_success_id_failed", but the error still
     * reaches the subscriber in onResetAcknowledged.
     */
    private fun removeEb(site: Site): Completable {
        return site.removeEbAndAssociatedDevices(this, EVENT_TAG, "remove_eb_success_id")
                .doOnError(object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        t.printStackTrace()
                        StatTracker.track(EVENT_TAG, "remove_eb_success_id_failed")
                    }
                })
    }

    private fun removeHistory(): Completable {
        // Converts the RxJava 1 Single from performFactoryReset to an RxJava 2 Single, then to a
        // Completable that drops its value.
        return Completable.fromSingle(RxJavaInterop.toV2Single(DatabaseManager.performFactoryReset()))
                .doOnError(object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        Log.d(LOG_TAG, "History reset was unsuccessful")
                    }
                })
                .doOnComplete(object : Action {
                    override fun run() {
                        Log.d(LOG_TAG, "History reset was successful")
                    }
                })
    }

    /**
     * Shows the exclusion dialog only while the MQTT manager reports a connection; otherwise it
     * shows an offline toast.
     */
    override fun startExclusion() {
        val mgr = MqttManager.sharedManager()
        if (mgr.isConnected) {
            mExclusionProgressDialog.show()
        } else {
            Toast.makeText(this, "Unable to remove device - Energy Bridge is offline.", Toast.LENGTH_SHORT)
                    .show()
        }
    }

    /**
     * Success is reported only as a short toast.
     */
    override fun onDeviceExclusionSuccess(uuid: UUID?) {
        Toast.makeText(this, "Exclusion was successful.", Toast.LENGTH_SHORT).show()
    }

    /**
     * "Node previously excluded" becomes "Device previously excluded". Any other text, including a
     * null throwable or message, becomes the generic retry message. For example, "timeout" shows
     * "Exclusion failed.\nPlease try again.".
     */
    override fun onDeviceExclusionFailed(t: Throwable?) {
        var message = t?.message
        if (message == "Node previously excluded") {
            message = "Device previously excluded"
        } else if (message != "Exclusion failed.\nPlease try again.") {
            message = "Exclusion failed.\nPlease try again."
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1234 with RESULT_OK passes the result to the caller and closes the
        // screen; any other result leaves the list as it is.
        if (requestCode == 1234
                && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            NavigationTab.invalidate()
            finish()
        }
    }
}
