/*
 * Declares what an energy bridge setup host must provide to run a Bluetooth LE setup: holders for
 * the RxAndroidBle scan, connection and tap observables and their subscriptions, checks for
 * Bluetooth support and for whether BLE setup is in use, and exits that quit it or show the other
 * setup options.
 */
package com.dordavio.blueprint.setup.device.energybridge;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;

import rx.Observable;
import rx.Subscription;

public interface BluetoothSetupCallbacks {
    Subscription getBleScanSubscription();
    void setBleScanSubscription(Subscription scanSubscription);
    Observable<RxBleDevice> getBleScanObservable();
    void setBleScanObservable(Observable<RxBleDevice> bleScanObservable);
    RxBleConnection getBleConnection();
    void setBleConnection(RxBleConnection bleConnection);
    Observable<RxBleConnection> getBleConnectionObservable();
    void setBleConnectionObservable(Observable<RxBleConnection> bleConnectionObservable);
    void setBleConnectionSubscription(Subscription subscription);
    Observable<byte[]> getBleTapObservable();
    void setBleTapObservable(Observable<byte[]> bleTapObservable);
    void setBleTapSubscription(Subscription subscription);
    boolean deviceHasBluetooth();
    boolean usingBleSetup();
    void quitBleSetup();
    void showAlternateSetupOptions();

    /**
     * The two flags let a caller stop scanning, disconnect, or do both in one call.
     */
    void cleanupBle(boolean stopScan, boolean disconnect);
}
