// A stand-in for the Zopim chat SDK (com.zopim.android.sdk), a chat service that can't be had here:
// the members the app calls. Chats run locally: a started chat keeps its own log of the visitor's
// messages and tells the data source's observers; no agent ever joins.
package com.zopim.android.sdk.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The floating chat widget's service; this stand-in shows no widget. */
public class ChatWidgetService extends Service {

    private static boolean sDisabled;

    public static void disable() {
        sDisabled = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
