/*
 * Forwards Custom Tabs service connect and disconnect events to a ServiceConnectionCallback held
 * through a weak reference, so this connection does not keep the callback's owner alive. Once the
 * callback has been garbage-collected, both events are dropped without notice.
 */
package com.dordavio.blueprint.util.customtabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class ServiceConnection extends CustomTabsServiceConnection {

    private WeakReference<ServiceConnectionCallback> mConnectionCallback;

    public ServiceConnection(ServiceConnectionCallback connectionCallback) {
        mConnectionCallback = new WeakReference<>(connectionCallback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        // The weak reference may already be cleared here, and a null result means no listener is
        // left to receive the client.
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if (connectionCallback != null)
            connectionCallback.onServiceConnected(client);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if (connectionCallback != null)
            connectionCallback.onServiceDisconnected();
    }
}
