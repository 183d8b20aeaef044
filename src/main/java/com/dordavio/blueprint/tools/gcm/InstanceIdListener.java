package com.dordavio.blueprint.tools.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.domain.customer.DeviceTokenUpdate;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.util.SettingsHelper;

/**
 * Sends a device token update to the backend whenever the instance ID token is refreshed.
 */
public class InstanceIdListener extends InstanceIDListenerService {
    private static final String TAG = InstanceIdListener.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();


        DeviceTokenUpdate tokenUpdate = new DeviceTokenUpdate();

        // Runs on the background scheduler. "gcmTokenSent" is set to true only after a response
        // arrives; errors are printed and leave the flag as it was.
        PowerCore.apiClient().notifications().sendDeviceToken(tokenUpdate)
                .subscribeOn(BackgroundScheduler.instance())
                .subscribe(response -> SettingsHelper.getPreferences(this).edit().putBoolean("gcmTokenSent", true).apply(),
                        Throwable::printStackTrace);
    }
}
