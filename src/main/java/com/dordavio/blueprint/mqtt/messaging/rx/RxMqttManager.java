/*
 * Static entry point that builds the Rx wrappers over the shared MqttManager. For hooks that are
 * removed without a listener argument (instant demand, Zigbee diagnostics, broker connection) or
 * keyed by id (generic messages), the factory clears the hook first and then returns the wrapper.
 * The add-style hooks (Wi-Fi status, online status, announce) are wrapped directly. Clearing
 * happens when the factory is called, not when the result is subscribed. Each wrapper registers
 * its listener only on subscribe.
 */
package com.dordavio.blueprint.mqtt.messaging.rx;

import androidx.core.util.Pair;

import com.dordavio.blueprint.mqtt.energybridge.OnlineStatus;
import com.dordavio.blueprint.mqtt.energybridge.WifiStatus;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.zigbee.Diagnostics;

import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

import rx.Observable;
import rx.Single;

public class RxMqttManager {

    /**
     * Calls sharedManager on each use rather than caching it, so each factory works with whatever
     * instance is current at that moment.
     */
    private static MqttManager manager() {
        return MqttManager.sharedManager();
    }

    public static Observable<Pair<Long, Double>> instantDemands() {
        // Clears the instant-demand slot before the new observable sets its own listener on
        // subscribe.
        manager().removeInstantDemandListener();
        return new InstantDemandObservable(manager());
    }

    public static Observable<WifiStatus> wifiStatus() {
        return new WifiStatusObservable(manager());
    }

    public static Observable<Diagnostics> zigbeeDiagnostics() {
        manager().removeZigbeeDiagnosticsListener();
        return new ZigbeeDiagnosticsObservable(manager());
    }

    public static Observable<Pair<OnlineStatus, Boolean>> status() {
        return new DeviceStatusObservable(manager());
    }

    public static Observable<JSONObject> announce() {
        return new AnnounceObservable(manager());
    }

    public static Single<String> energyBroker() {
        // Clears the broker listener slot before the new Single sets its listener on subscribe.
        manager().removeEnergyBridgeNetworkListener();
        return new BrokerConnectionObservable(manager());
    }

    public static Observable<Pair<String, MqttMessage>> genericMessages(UUID listenerId) {
        // Clears whatever is held under listenerId before the new observable registers under the
        // same id.
        manager().removeGenericMessageListener(listenerId);
        return new GenericMessageObservable(manager(), listenerId);
    }

}
