package com.dordavio.blueprint.tools;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Play services' advertising-id lookup for every test (robolectric.properties): the JVM has no Play
 * services, and the app's lookup at each start (AppState) retries every second until an id comes, so
 * without one each test left a loop behind that slowed the rest of the suite. This gives the id as a
 * phone's Play services does.
 */
@Implements(value = AdvertisingIdClient.class, isInAndroidSdk = false)
public class ShadowAdvertisingIdClient {
    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        return new AdvertisingIdClient.Info("ad-id-of-this-device", false);
    }
}
