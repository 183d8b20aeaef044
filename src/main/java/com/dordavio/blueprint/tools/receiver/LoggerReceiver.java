/*
 * Listens for a broadcast that carries a filter name and an on/off flag, and switches Logger
 * output to match. The value "all", in any letter case, toggles every filter at once; any other
 * name must match a Logger.Filter constant exactly.
 */
package com.dordavio.blueprint.tools.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavio.blueprint.commons.logger.Logger;

public class LoggerReceiver extends BroadcastReceiver {

    private static final String EXTRA_FILTER = "EXTRA_FILTER";
    private static final String EXTRA_ENABLE = "EXTRA_ENABLE";
    private static final String LOG_FILTER_CHANGE_ACTION = "com.dordavio.blu3print.action.ACTION_FILTER_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent != null && intent.getAction().equals(LOG_FILTER_CHANGE_ACTION)) {
            if (intent.getExtras() != null) {
                Logger.Filter filter = null;
                String filterAction = intent.getStringExtra(EXTRA_FILTER);
                // A missing EXTRA_ENABLE reads as false, so a broadcast that names only a filter
                // disables that filter.
                boolean enable = intent.getBooleanExtra(EXTRA_ENABLE, false);

                if (filterAction == null) {
                    return;
                }

                if (filterAction.equalsIgnoreCase("all")) {
                    if (enable) {
                        Logger.enableAll();
                    } else {
                        Logger.disableAll();
                    }
                } else {
                    try {
                        // valueOf is case-sensitive and throws for unknown names, so such
                        // broadcasts are dropped without effect; only "all" is matched ignoring
                        // case.
                        filter = Logger.Filter.valueOf(filterAction);
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                    if (enable) {
                        Logger.enable(filter);
                    } else {
                        Logger.disable(filter);
                    }
                }
            }
        }
    }
}
