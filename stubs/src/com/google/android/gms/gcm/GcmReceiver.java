// A stand-in for Google Cloud Messaging (com.google.android.gms.gcm / .iid), which the registry does not
// serve: the members the app calls. No push service reaches this machine; the receiver gets
// broadcasts as any BroadcastReceiver does.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
