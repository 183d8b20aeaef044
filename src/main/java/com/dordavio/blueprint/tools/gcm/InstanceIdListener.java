/*
 * Handles a push token refresh: it generates new tokens for the app's push sender, then sends a
 * device token update to the backend and records success in preferences.
 */
package com.dordavio.blueprint.tools.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.dordavio.blueprint.InitializeAppKt;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.domain.customer.DeviceTokenUpdate;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.util.SettingsHelper;

import kotlin.Unit;

public class InstanceIdListener extends InstanceIDListenerService {
    private static final String TAG = InstanceIdListener.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // The new token is fetched first, in the background; the update is built once it is set,
        // so it carries the new token.
        AppState.generateTokens(InitializeAppKt.PUSH_SENDER_ID, () -> {
            DeviceTokenUpdate tokenUpdate = new DeviceTokenUpdate();

            PowerCore.apiClient().notifications().sendDeviceToken(tokenUpdate)
                    .subscribeOn(BackgroundScheduler.instance())
                    .subscribe(response -> SettingsHelper.getPreferences(this).edit().putBoolean("gcmTokenSent", true).apply(),
                            Throwable::printStackTrace);
            // The callback is a Kotlin function returning Unit, so it must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }
}
