package com.dordavio.blueprint.widgetsnew.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for what joining a Wi-Fi network takes (its name when it is not in the list, its
 * password when it is secured); Connect hands the fields to the submit listener, Forget to the
 * forget listener when one is given.
 */
public class WifiDialog extends AlertDialog {

    private final WifiConfigController controller;

    public WifiDialog(Context context, DialogInterface.OnClickListener submitListener,
                      DialogInterface.OnClickListener forgetListener, DialogInterface.OnClickListener cancelListener,
                      AccessPoint accessPoint, boolean edit, boolean modify, boolean hideSubmit, boolean hideForget) {
        super(context);
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        fields.setPadding(padding, padding / 2, padding, 0);
        controller = new WifiConfigController(fields, accessPoint);
        setTitle(accessPoint != null ? accessPoint.getSsid() : "Add network");
        setView(fields);
        if (!hideSubmit) {
            setButton(BUTTON_POSITIVE, "Connect", submitListener);
        }
        if (forgetListener != null && !hideForget) {
            setButton(BUTTON_NEUTRAL, "Forget", forgetListener);
        }
        setButton(BUTTON_NEGATIVE, "Cancel", cancelListener);
    }

    public WifiConfigController getController() {
        return controller;
    }
}
