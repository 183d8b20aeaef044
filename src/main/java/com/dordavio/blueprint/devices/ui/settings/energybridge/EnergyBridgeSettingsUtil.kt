/*
 * Builds the Energy Bridge tools settings screens as lists of Bundles, and routes taps on those
 * items to setup intents or confirmation dialogs. Each item Bundle holds a layout type id, a
 * localized title, an optional summary and a chevron visibility. The localized title is the only
 * key the later methods use to recognize an item, so handleToolsIntent, getDialog and its private
 * helpers compare it against the same string resources the list builders wrote. A category title
 * first becomes an EbToolsSettingsActivity intent tagged with a category constant, and the
 * matching list function fills that screen. A tapped item then goes either to handleToolsIntent or
 * through getDialog, whose positive button may in turn launch the handleToolsIntent result. Site
 * data, feature flags and development settings are read fresh on every call, so the lists reflect
 * the state at the moment they are built.
 */
package com.dordavio.blueprint.devices.ui.settings.energybridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.devices.ui.settings.items.Item
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.widget.dialog.EnergyBridgeResetDialog
import java.io.Serializable
import java.util.Locale

/**
 * Holds no per-item state; every builder and handler is a companion function, so callers use it
 * without an instance.
 */
class EnergyBridgeSettingsUtil {

    val EVENT_TAG = "MyDevices.EnergyBridge"

    /**
     * All functions here read strings through AppState.context, so they need the app context to be
     * set before the settings screens are built.
     */
    companion object {
        /**
         * Intent extra key under which getCategoryIntent stores one of the category values
         * declared below.
         */
        const val TOOLS_SETUP = "Tools Setup"
        const val SMART_HOME_TOOLS = "Smart Home Tools"
        const val SMART_METER_TOOLS = "Smart Meter Tools"
        const val RESET_OPTIONS = "Reset Options"
        const val DEBUG_TOOLS = "Debugging Tools"
        const val AMR_TOOLS = "AMR Gas Meter Adapter"

        /**
         * Get the navigational intent from a Tools category title in the Settings screen
         */
        @JvmStatic
        fun getCategoryIntent(toolsCategory: String, context: Context): Intent {

            // The intent starts without an extra, so a title that matches none of the four
            // category strings comes back as a bare EbToolsSettingsActivity intent.
            var intent = Intent(context, EbToolsSettingsActivity::class.java)

            // Titles are compared against strings from AppState.context, not the passed context,
            // so both must resolve to the same resources; for example, a title equal to
            // eb_settings_reset_options gets the extra TOOLS_SETUP = RESET_OPTIONS.
            when (toolsCategory) {
                AppState.context.getString(R.string.eb_settings_smart_home_tools) -> intent = intent.putExtra(TOOLS_SETUP, SMART_HOME_TOOLS)
                AppState.context.getString(R.string.eb_settings_smart_meter_tools) -> intent = intent.putExtra(TOOLS_SETUP, SMART_METER_TOOLS)
                AppState.context.getString(R.string.eb_settings_reset_options) -> intent = intent.putExtra(TOOLS_SETUP, RESET_OPTIONS)
                AppState.context.getString(R.string.eb_settings_debugging_tools) -> intent = intent.putExtra(TOOLS_SETUP, DEBUG_TOOLS)
            }

            return intent
        }

        /**
         * Construct the items for the "Smart Home" Tools category settings screen
         *
         * @return An ArrayList of Bundles describing the constructed settings items
         */
        @JvmStatic
        fun getHomeToolsList(): ArrayList<Bundle> {

            val settings = ArrayList<Bundle>()

            // Both Z-Wave items depend on the DeviceAdd feature; when it is off, the returned list
            // is empty.
            if (ChannelManager.getInstance().isFeatureEnabled(Feature.DeviceAdd)) {

                // Z-Wave Network Reset
                var setting = Bundle()
                // The layout type id decides how the item is shown and how a tap is handled;
                // handleToolsIntent maps this title to ZWAVE_RESET.
                setting.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.typeId)
                setting.putString("title", AppState.context.getString(R.string.home_tools_resets_zwave_network_title))
                setting.putString("summary", AppState.context.getString(R.string.home_tools_resets_zwave_network_description))
                setting.putInt("chevron_visibility", View.VISIBLE)

                settings.add(setting)

                //  Enter Exclusion Mode
                setting = Bundle()
                // This dialog item has no summary; getDialog builds its prompt, and the positive
                // button calls settingsInterface.startExclusion().
                setting.putInt("type", Item.LayoutType.LINK_TO_DIALOG.typeId)
                setting.putString("title", AppState.context.getString(R.string.home_tools_enter_exclusion_mode))
                setting.putInt("chevron_visibility", View.VISIBLE)

                settings.add(setting)
            }
            return settings
        }

        /**
         * Construct the items for the "Smart Meter" Tools category settings screen
         *
         * @return An ArrayList of Bundles describing the constructed settings items
         */
        @JvmStatic
        fun getSmartToolsList(): ArrayList<Bundle> {

            val settings = ArrayList<Bundle>()

            // Remove Smart Meter Binding
            if (DordavioApp.site != null) {
                // The safe call can yield null, so comparing with true counts a null result as not
                // bound.
                val isElectricMeterBound = DordavioApp.site?.hasAmi() == true
                // The unbind item is shown only when an electric meter is bound and
                // AlternativeEnergySources is disabled; handleToolsIntent maps its title to
                // ZIGBEE_RESET.
                if (isElectricMeterBound && !ChannelManager.getInstance().isFeatureEnabled(Feature.AlternativeEnergySources)) {
                    val setting = Bundle()
                    setting.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.typeId)
                    setting.putString("title", AppState.context.getString(R.string.meter_tools_remove_smart_meter_bind_title))
                    setting.putString("summary", AppState.context.getString(R.string.meter_tools_remove_smart_meter_bind_description))
                    setting.putInt("chevron_visibility", View.VISIBLE)

                    settings.add(setting)
                }
            }

            // Remove AMR Meter Binding
            if (DordavioApp.site?.gasSniffer != null) {
                // getDialog uses this item's own title and description as the dialog's title and
                // message.
                val setting = Bundle()
                setting.putInt("type", Item.LayoutType.LINK_TO_DIALOG.typeId)
                setting.putString("title", AppState.context.getString(R.string.meter_tools_remove_amr_bind_title))
                setting.putString("summary", AppState.context.getString(R.string.meter_tools_remove_amr_bind_description))
                setting.putInt("chevron_visibility", View.VISIBLE)

                settings.add(setting)
            }


            // The Zigbee and AMR detail items below all sit inside the diag != null check, so
            // without Zigbee diagnostics none of them appear, even when a gas sniffer exists.
            val eb = DordavioApp.site?.energyBridge
            val diag = eb?.zigbeeDiagnostics

            if (diag != null) {
                val macAddress = diag.macAddress
                val tempInstall = diag.installCode

                // The header and the info item are added together and need both values; if either
                // the MAC or the install code is missing, both items are dropped.
                if (macAddress != null && tempInstall != null) {

                    var setting = Bundle()

                    //Add the EB Zigbee Info Header
                    setting.putInt("type", Item.LayoutType.HEADER.typeId)
                    setting.putString("title", AppState.context.getString(R.string.meter_tools_about_header))

                    settings.add(setting)

                    //Create and add the Zigbee formatted strings
                    val mac = String.format(Locale.getDefault(), AppState.context.getString(R.string.eb_settings_zigbee_information_summary_mac), macAddress.formatted())
                    val install = String.format(Locale.getDefault(), AppState.context.getString(R.string.eb_settings_zigbee_information_summary_install), tempInstall.formatted())
                    val finalSummary = "$mac\n$install"
                    setting = Bundle()

                    // Read-only items carry only a title and a summary, with no chevron visibility
                    // set.
                    setting.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.typeId)
                    setting.putString("title", AppState.context.getString(R.string.meter_tools_eb_zigbee_info_title))
                    setting.putString("summary", finalSummary)

                    settings.add(setting)
                }

                val gasSniffer = DordavioApp.site?.gasSniffer

                if (gasSniffer != null) {

                    var setting = Bundle()
                    setting.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.typeId)
                    setting.putString("title", AppState.context.getString(R.string.eb_settings_amr_identifier))
                    // The identifier is shown as the UUID's string form.
                    setting.putString("summary", gasSniffer.uuid.toString())

                    settings.add(setting)

                    val version = gasSniffer.amrFirmware
                    // The firmware item is optional and is skipped when no version is known.
                    if (version != null) {
                        setting = Bundle()
                        setting.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.typeId)
                        setting.putString("title", "Energy Bridge AMR Firmware Version")
                        setting.putString("summary", version)

                        settings.add(setting)
                    }

                    // The meter ID item is added whenever a gas sniffer exists, with no null check
                    // on the ID.
                    val meterId = gasSniffer.meterId

                    setting = Bundle()
                    setting.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.typeId)
                    setting.putString("title", "Energy Bridge AMR Meter ID")
                    setting.putString("summary", meterId)

                    settings.add(setting)

                    // The multiplier item appears only when development features are enabled and
                    // the site returns an AMR gas meter.
                    if (SettingsHelper.shouldShowDevelopmentFeatures()) {
                        val meter = DordavioApp.site?.optMeter(Type.GAS_METER_AMR, 0)
                        if (meter != null) {
                            val multiplier = meter.unitMultiplier

                            setting = Bundle()
                            setting.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.typeId)
                            setting.putString("title", "Energy Bridge AMR Meter Multiplier")
                            // The multiplier is converted to a double before printing, so a
                            // multiplier of 1 is shown as 1.0.
                            setting.putString("summary", multiplier.toDouble().toString())

                            settings.add(setting)
                        }
                    }

                }
            }

            return settings
        }

        /**
         * Construct the items for the "Reset Options" Tools category settings screen
         *
         * @return An ArrayList of Bundles describing the constructed settings items
         */
        @JvmStatic
        fun getResetOptionsList(): ArrayList<Bundle> {

            // Always returns the same three dialog items in this order, with no feature or site
            // checks.
            val settings = ArrayList<Bundle>()

            // Erase Energy Data
            var setting = Bundle()
            setting.putInt("type", Item.LayoutType.LINK_TO_DIALOG.typeId)
            setting.putString("title", AppState.context.getString(R.string.reset_option_erase_energy_data_title))
            setting.putString("summary", AppState.context.getString(R.string.reset_option_erase_energy_data_description))
            setting.putInt("chevron_visibility", View.VISIBLE)

            settings.add(setting)

            // Remove EB from Account
            setting = Bundle()
            setting.putInt("type", Item.LayoutType.LINK_TO_DIALOG.typeId)
            setting.putString("title", AppState.context.getString(R.string.reset_option_remove_from_account_title))
            setting.putString("summary", AppState.context.getString(R.string.reset_option_remove_from_account_description))
            setting.putInt("chevron_visibility", View.VISIBLE)

            settings.add(setting)


            //  Factory Reset
            setting = Bundle()
            // On confirmation, this item launches EbSetupActivity with the FACTORY_RESET reason.
            setting.putInt("type", Item.LayoutType.LINK_TO_DIALOG.typeId)
            setting.putString("title", AppState.context.getString(R.string.reset_option_factory_reset_title))
            setting.putString("summary", AppState.context.getString(R.string.reset_option_factory_reset_description))
            setting.putInt("chevron_visibility", View.VISIBLE)

            settings.add(setting)


            return settings
        }

        /**
         * Construct the items for the "Debugging" Tools category settings screen
         *
         * @return An ArrayList of Bundles describing the constructed settings items
         */
        @JvmStatic
        fun getDebuggingToolsList(): ArrayList<Bundle> {

            val settings = ArrayList<Bundle>()

            // The identity removal item is listed only when development features are enabled;
            // otherwise the list is empty.
            if (SettingsHelper.shouldShowDevelopmentFeatures()) {

                //  Remove Energy Bridge Identity
                val setting = Bundle()
                setting.putInt("type", Item.LayoutType.LINK_TO_DIALOG.typeId)
                setting.putString("title", AppState.context.getString(R.string.debugging_tools_remove_identity_title))
                setting.putString("summary", AppState.context.getString(R.string.debugging_tools_remove_identity_description))
                setting.putInt("chevron_visibility", View.VISIBLE)

                settings.add(setting)
            }

            return settings
        }

        /**
         * Handle a Smart Tools Setting click from the Tools settings screen. Returns an Intent to trigger
         * the appropriate reset action from the Energy Bridge after the user confirms that action with the
         * corresponding alert dialog, or null if the setting has no matching action
         *
         */
        @JvmStatic
        fun handleToolsIntent(setting: Bundle): Intent? {

            // The item is identified only by its localized title, so a title written with a
            // different resource or locale matches nothing.
            val name = setting.getString("title")

            // The intent is built before the title is checked; for an unmatched title the function
            // returns null and this intent is discarded.
            val intent = Intent(AppState.context, EbSetupActivity::class.java)

            val reason: RxBleDiscoveryManager.ReasonForConnection?


            when (name) {
                // Only five titles map to a connection reason: the Z-Wave reset, the smart meter
                // unbind, the factory reset, the energy data erase and the identity removal.
                AppState.context.getString(R.string.home_tools_resets_zwave_network_title) -> reason = RxBleDiscoveryManager.ReasonForConnection.ZWAVE_RESET

                AppState.context.getString(R.string.meter_tools_remove_smart_meter_bind_title) -> reason = RxBleDiscoveryManager.ReasonForConnection.ZIGBEE_RESET

                AppState.context.getString(R.string.reset_option_factory_reset_title) -> reason = RxBleDiscoveryManager.ReasonForConnection.FACTORY_RESET

                AppState.context.getString(R.string.reset_option_erase_energy_data_title) -> reason = RxBleDiscoveryManager.ReasonForConnection.HISTORY_RESET

                AppState.context.getString(R.string.debugging_tools_remove_identity_title) -> reason = RxBleDiscoveryManager.ReasonForConnection.IDENTITY_RESET

                else -> return null
            }

            // The cast makes the nullable reason a non-null Serializable for the putExtra call,
            // under the key reason_for_setup.
            intent.putExtra("reason_for_setup", reason as Serializable)

            return intent
        }


        /**
         * Display an alert that acknowledges the user requesting a Tools operation on the Energy Bridge, and asks if the
         * user wants to proceed with the operation.
         *
         */
        fun getDialog(context: Context, setting: Bundle, mListener: EnergyBridgeResetDialog.OnResetAcknowledgementListener, settingsInterface: EbSettingsInterface): AlertDialog {
            // The title alone decides which dialog is built and what its buttons do.
            val title = setting.getString("title")

            val alertDialog: AlertDialog


            // This check uses the passed context, while the helpers below compare against
            // AppState.context.
            if (title == context.getString(R.string.reset_option_remove_from_account_title)) {
                alertDialog = removeDialog(context, mListener, EnergyBridgeResetDialog.Reason.RemoveFromAcct)
            } else {

                // The title and message come from parallel title matches; an unmatched title gives
                // an empty string for both.
                val dialogTitle = getDialogTitle(setting)
                val dialogMessage = getDialogMessage(setting)


                // Every dialog except remove-from-account is a plain AlertDialog with the alert
                // dialog theme.
                val builder = AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
                builder.setTitle(dialogTitle)
                builder.setMessage(dialogMessage)


                // Cancel has no listener, so it only dismisses the dialog.
                builder.setNegativeButton(android.R.string.cancel, null)

                // The context must be an Activity, because the positive button actions start
                // activities for a result; any other Context makes this cast throw
                // ClassCastException.
                handleBuilderPositiveButton(builder, setting, context as Activity, settingsInterface)

                alertDialog = builder.create()
            }

            return alertDialog
        }

        /**
         * Picks the positive button label and action from the title; a title that matches no
         * branch leaves the dialog with only Cancel.
         */
        private fun handleBuilderPositiveButton(builder: AlertDialog.Builder, setting: Bundle, context: Activity, settingsInterface: EbSettingsInterface) {

            val name = setting.getString("title")

            if (name == AppState.context.getString(R.string.home_tools_network_heal_title)) {
                builder.setPositiveButton(R.string.eb_alert_dialog_network_heal_begin) { _, _ ->
                    // No action
                }
            } else if (name == AppState.context.getString(R.string.home_tools_enter_exclusion_mode)) {
                // The exclusion action is handed to the settings screen through
                // EbSettingsInterface, not started here.
                builder.setPositiveButton(R.string.eb_alert_dialog_exclusion_mode_exclude) { _, _ ->
                    settingsInterface.startExclusion()
                }
            } else if (name == AppState.context.getString(R.string.reset_option_erase_energy_data_title)) {
                // The erase button starts the handleToolsIntent intent, which carries
                // HISTORY_RESET, with request code 1234, so the outcome returns to this Activity's
                // onActivityResult.
                builder.setPositiveButton(R.string.eb_alert_dialog_erase_delete_positive_button) { _, _ ->
                    context.startActivityForResult(handleToolsIntent(setting), 1234)
                }
            } else if (name == AppState.context.getString(R.string.reset_option_remove_from_account_title)) {
                //Unused; Done by another function
                builder.setPositiveButton(R.string.eb_alert_dialog_erase_delete_positive_button) { _, _ ->
                    // No action
                }
            } else if (name == AppState.context.getString(R.string.meter_tools_remove_amr_bind_title)) {
                builder.setPositiveButton(R.string.eb_alert_dialog_erase_delete_positive_button) { _, _ ->
                    // No action
                }
            } else if (name == AppState.context.getString(R.string.reset_option_factory_reset_title)) {
                // The factory reset button uses the same launch path, with FACTORY_RESET as the
                // reason.
                builder.setPositiveButton(R.string.eb_alert_dialog_erase_delete_positive_button) { _, _ ->
                    context.startActivityForResult(handleToolsIntent(setting), 1234)
                }
            } else if (name == AppState.context.getString(R.string.debugging_tools_remove_identity_title)) {
                // Identity removal has its own button label but the same launch path and request
                // code, with IDENTITY_RESET as the reason.
                builder.setPositiveButton(R.string.eb_alert_dialog_remove_eb_identity_positive_button) { _, _ ->
                    context.startActivityForResult(handleToolsIntent(setting), 1234)
                }
            }
        }

        /**
         * Returns an empty string when no title matches.
         */
        private fun getDialogTitle(setting: Bundle): String {
            val title: String

            val name = setting.getString("title")

            if (name == AppState.context.getString(R.string.home_tools_network_heal_title)) {
                title = AppState.context.getString(R.string.eb_alert_dialog_network_heal_title)
            } else if (name == AppState.context.getString(R.string.home_tools_enter_exclusion_mode)) {
                title = AppState.context.getString(R.string.eb_alert_dialog_exclusion_mode_title)
            } else if (name == AppState.context.getString(R.string.reset_option_erase_energy_data_title)
                    || name == AppState.context.getString(R.string.reset_option_remove_from_account_title)
                    || name == AppState.context.getString(R.string.reset_option_factory_reset_title)) {
                // Erase, remove-from-account and factory reset all share the same caution title.
                title = AppState.context.getString(R.string.eb_alert_dialog_proceed_with_caution)
            } else if (name == AppState.context.getString(R.string.meter_tools_remove_amr_bind_title)) {
                // The AMR unbind dialog reuses the item's own title string as its dialog title.
                return AppState.context.getString(R.string.meter_tools_remove_amr_bind_title)
            } else if (name == AppState.context.getString(R.string.debugging_tools_remove_identity_title)) {
                title = AppState.context.getString(R.string.eb_alert_dialog_remove_eb_identity_title)
            } else {
                title = ""
            }

            return title
        }

        /**
         * Uses the same title matching as getDialogTitle; erase, identity removal and factory
         * reset share one generic message.
         */
        private fun getDialogMessage(setting: Bundle): String {
            val message: String

            val name = setting.getString("title")

            if (name == AppState.context.getString(R.string.home_tools_network_heal_title)) {
                message = AppState.context.getString(R.string.eb_alert_dialog_network_heal_message)
            } else if (name == AppState.context.getString(R.string.home_tools_enter_exclusion_mode)) {
                return AppState.context.getString(R.string.eb_alert_dialog_exclusion_mode_message)
            } else if (name == AppState.context.getString(R.string.home_tools_enter_exclusion_mode)) {
                message = AppState.context.getString(R.string.eb_alert_dialog_exclusion_mode_message)
            } else if (name == AppState.context.getString(R.string.meter_tools_remove_amr_bind_title)) {
                // The AMR unbind dialog shows the item's own description string as its message.
                return AppState.context.getString(R.string.meter_tools_remove_amr_bind_description)
            } else if (name == AppState.context.getString(R.string.reset_option_erase_energy_data_title)
                    || name == AppState.context.getString(R.string.debugging_tools_remove_identity_title)
                    || name == AppState.context.getString(R.string.reset_option_factory_reset_title)) {
                message = AppState.context.getString(R.string.eb_alert_dialog_delete_data_generic_message)
            } else {
                // Any title not matched above, including remove-from-account, gets an empty
                // message.
                message = ""
            }

            return message
        }


        /**
         * Builds the dialog for removing the selected EB from the current customer's account
         */
        fun removeDialog(context: Context, mListener: EnergyBridgeResetDialog.OnResetAcknowledgementListener, reason: EnergyBridgeResetDialog.Reason) : AlertDialog {
            // The reason is passed to the EnergyBridgeResetDialog constructor, and the listener
            // set here receives the user's acknowledgement, since this dialog has no builder
            // buttons.
            val dialog = EnergyBridgeResetDialog(context, reason)
            dialog.setOnResetAcknowledgementListener(mListener)

            return dialog
        }

    }

}
