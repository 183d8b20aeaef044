package com.dordavio.blueprint.util.customtabs;

import androidx.browser.customtabs.CustomTabsClient;

/** Callback for when the service is connected or disconnected. */
public interface ServiceConnectionCallback {
    /**
     * Receives the client once the custom tabs service binds.
     */
    void onServiceConnected(CustomTabsClient client);
    void onServiceDisconnected();
}
