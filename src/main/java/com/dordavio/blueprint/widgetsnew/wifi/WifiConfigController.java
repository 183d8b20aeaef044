package com.dordavio.blueprint.widgetsnew.wifi;

import android.net.wifi.WifiConfiguration;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The fields of the Wi-Fi dialog: the network's name (typed in for a network not in the list)
 * and its password, and the configuration they make.
 */
public class WifiConfigController {

    private final AccessPoint accessPoint;
    private final EditText ssidView;
    private final EditText passwordView;

    WifiConfigController(LinearLayout container, AccessPoint accessPoint) {
        this.accessPoint = accessPoint;
        ssidView = new EditText(container.getContext());
        ssidView.setHint("Network name");
        ssidView.setSingleLine(true);
        passwordView = new EditText(container.getContext());
        passwordView.setHint("Password");
        passwordView.setSingleLine(true);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (accessPoint == null) {
            container.addView(ssidView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (accessPoint == null || accessPoint.getSecurity() != AccessPoint.SECURITY_NONE) {
            container.addView(passwordView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The network to join: the chosen network's name, or the typed one for a hidden network; a
     * password makes it a WPA network, none an open one.
     */
    public WifiConfiguration getConfig() {
        WifiConfiguration config = new WifiConfiguration();
        config.hiddenSSID = accessPoint == null;
        config.SSID = accessPoint != null ? accessPoint.getSsid() : ssidView.getText().toString();
        String password = passwordView.getText().toString();
        if (password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = password;
        }
        return config;
    }
}
