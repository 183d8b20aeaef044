package com.dordavio.blueprint

import android.app.Application
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.appstate.monitor.NetworkConnectivityMonitor
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.cycles.JodaCycle
import com.dordavio.blueprint.files.FileWriter
import com.dordavio.blueprint.network.PowerCoreApiClient
import com.dordavio.blueprint.reporting.stats.wrappers.PowerCoreWrapper
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.util.AccountManagerHelper
import com.dordavio.blueprint.zendesksupport.chat.ChatManager
import net.danlew.android.joda.JodaTimeAndroid
import splitties.init.injectAsAppCtx

/**
 * The push sender id is not part of this copy of the app; tokens are asked for without one.
 */
const val PUSH_SENDER_ID = ""

/**
 * Sets up, once per process, what the rest of the app reads from start-up on: the app context, logging,
 * the stored account, app state and its monitors, the API client, billing cycles, connectivity, the
 * analytics upload and the live chat's account.
 */
fun initializeApp(app: Application) {
    app.injectAsAppCtx()
    JodaTimeAndroid.init(app)
    Logger.init(app)
    FileWriter.init(app)
    AccountManagerHelper.init(app)
    AppState.init(app)

    val client = PowerCoreApiClient.create(app)
    AppState.apiClient = client
    JodaCycle.init(client)

    NetworkConnectivityMonitor.create(app)
    NetworkConnectivityMonitor.start()

    AppState.generateTokens(PUSH_SENDER_ID)

    StatTracker.instance.appVersion = BuildConfig.VERSION_NAME
    StatTracker.instance.deviceId = AppState.deviceIdentifier ?: ""
    StatTracker.instance.addWrapper(PowerCoreWrapper())

    ChatManager.getInstance().init(app.getString(R.string.chat_account_key))
}
