// A stand-in for Google Cloud Messaging (com.google.android.gms.gcm / .iid), which the registry does not
// serve: the members the app calls. No push service reaches this machine; the token is this
// install's own id, made once and kept in its preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences mPreferences;

    private InstanceID(Context context) {
        mPreferences = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = mPreferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            mPreferences.edit().putString(key, token).apply();
        }
        return token;
    }
}
