/*
 * Handles taps on notification actions that arrive as broadcasts. For the event action, it reads
 * the event type, the chosen action, the event id and an optional specifics bundle from the
 * extras. It then acts by type: it opens the home screen, reports an occupancy choice, sends a
 * demand response opt-in acknowledgement, or launches a setup link. Afterwards it cancels the
 * notification whose id equals the event id. The clear action cancels every notification of the
 * app. Network calls are fire-and-forget; failures are printed and, when development features are
 * on, also toasted.
 */
package com.dordavio.blueprint.tools.gcm.notification

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.gcm.GcmReceiver
import com.dordavio.blueprint.HomeActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyAction
import com.dordavio.blueprint.domain.launchPwlyUri
import com.dordavio.blueprint.extensions.now
import com.dordavio.blueprint.extensions.strings
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.util.AccountManagerHelper
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.util.Try

class EventActionReceiver : GcmReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // The elvis return inside the condition exits on a null action, and the condition itself
        // exits on an empty one.
        if (action?.isEmpty() ?: return) return
        // An intent without extras is dropped, even for the clear action, which reads none.
        val extras = intent.extras ?: return
        when (action) {
            "com.dordavio.blu3print.action.NOTIFICATION_EVENT" -> {
                // When a key is missing, -2 and -1 are passed to lookup; either result may be
                // null, and a null type skips dispatch but still reaches dismiss.
                val type = EventType.lookup(extras.getInt("eventType", -2))
                val eventAction = EventAction.lookup(extras.getInt("eventAction", -1))
                // A missing eventId reads as 0, so dismiss would then cancel notification id 0.
                val eventId = extras.getInt("eventId")
                val eventSpecifics = extras.getBundle("eventSpecifics")

                // The customer and site ids come from stored account data, under keys supplied by
                // the API client; only the demand response branch uses them.
                val gid = AccountManagerHelper.getUserDataValueFromAccount(AppState.context, PowerCore.apiClient().accountCustomerIdKey)
                val gssid = AccountManagerHelper.getUserDataValueFromAccount(AppState.context, PowerCore.apiClient().accountCustomerSiteIdKey)

                // A missing or non-numeric value becomes -1 instead of throwing, so "abc" gives
                // -1.
                val customerId: Int = Try { Integer.parseInt(gid) }.getOrElse(-1)
                val customerSiteId: Int = Try { Integer.parseInt(gssid) }.getOrElse(-1)

                if (type != null) when (type) {
                    EventType.GENERIC_CTA -> {
                        val i = Intent(context, HomeActivity::class.java)
                        // NEW_TASK is needed to start an activity from a receiver context;
                        // CLEAR_TOP brings an existing HomeActivity forward by clearing what sits
                        // above it.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        i.putExtra("eventId", eventId)
                        i.putExtra("eventType", type.id)
                        i.putExtra("eventSpecifics", eventSpecifics)
                        context.startActivity(i)
                    }
                    EventType.OPTIMIZED_SCHEDULING -> {
                        eventAction?.also {
                            // arg falls back to 0 when the bundle or the key is missing.
                            val arg = eventSpecifics?.getLong("arg") ?: 0L
                            val ruleId = eventSpecifics?.getString("ruleId")
                            val action: OccupancyAction? = when (eventAction) {
                                // Delay and Skip are shared instances, so each branch writes
                                // this notification's arg before it is sent.
                                EventAction.OPTIMIZED_SCHEDULE_APPLY_CHANGE -> OccupancyAction.Delay.also { it.arg = arg }
                                EventAction.OPTIMIZED_SCHEDULE_DONT_CHANGE -> OccupancyAction.Skip.also { it.arg = arg }
                                else -> null
                            }

                            // Nothing is reported unless the action maps to Delay or Skip and the
                            // specifics carry a rule id.
                            if (action != null && ruleId != null) {
                                // The site id here comes from AppState, defaulting to 0, not from
                                // the account-derived customerSiteId used for demand response.
                                PowerCore.apiClient().trackOccupancyAction(
                                        AppState.customerSiteId?.toInt() ?: 0,
                                        action,
                                        now().millis,
                                        ruleId
                                ).subscribe({}, {
                                    it.printStackTrace()
                                    if (SettingsHelper.shouldShowDevelopmentFeatures()) {
                                        Toast.makeText(context, it.localizedMessage, Toast.LENGTH_LONG).show()
                                    }
                                })
                            }
                        }
                    }
                    EventType.DR_EVENT -> {
                        if (eventAction != null) {
                            val ack = DemandResponseEvent.Builder()
                                    .customerId(customerId)
                                    .customerSiteId(customerSiteId)
                                    .eventId(eventId)
                                    .optedActionDate(DateUtil.getCurrentTime())

                            // Only OPT_IN and OPT_OUT set optedIn; any other action leaves the
                            // builder's value untouched but still sends the acknowledgement.
                            when (eventAction) {
                                EventAction.OPT_IN -> ack.optedIn = true
                                EventAction.OPT_OUT -> ack.optedIn = false
                                else -> {}
                            }

                            // If dr() returns null, no acknowledgement is sent and no error is
                            // shown.
                            PowerCore.apiClient().dr()?.sendOptInAcknowledgement(ack.build())?.subscribe({

                            }, {
                                it.printStackTrace()
                                if (SettingsHelper.shouldShowDevelopmentFeatures()) {
                                    Toast.makeText(context, it.localizedMessage, Toast.LENGTH_LONG).show()
                                }
                            })
                        }
                    }
                    EventType.DEVICE_SETUP_REMINDER -> {
                        when (eventAction) {
                            EventAction.SETUP -> {
                                val host: String = context.strings[R.string.eb_setup_uri_host]
                                // The setup host comes from a string resource and is passed to
                                // launchPwlyUri; any other action for this type does nothing.
                                context.launchPwlyUri(host)
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
                // Runs after every notification event, including unknown or null types, so the
                // tapped notification is always removed.
                dismiss(context, eventId)
            }
            "com.dordavio.blu3print.action.NOTIFICATION_CLEAR" -> {
                // cancelAll removes every notification this app has posted, not just one event's.
                NotificationManagerCompat.from(context).cancelAll()
            }
        }
    }

    private fun dismiss(context: Context, eventId: Int) {
        // The notification is cancelled by event id, so this only takes effect if it was posted
        // under that same id.
        NotificationManagerCompat.from(context).cancel(eventId)
    }
}
