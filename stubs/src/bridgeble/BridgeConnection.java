// Stand-in for the energy bridge over Bluetooth LE (see EnergyBridgeBle): an open connection to the
// bridge; its GATT calls read and write the bridge's characteristics.
package bridgeble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.polidea.rxandroidble2.ConnectionParameters;
import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleCustomOperation;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.exceptions.BleCharacteristicNotFoundException;
import com.polidea.rxandroidble2.internal.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

class BridgeConnection implements RxBleConnection {

    private final EnergyBridgeBle bridge;
    private int mtu = GATT_MTU_MINIMUM;

    BridgeConnection(EnergyBridgeBle bridge) {
        this.bridge = bridge;
    }

    private <T> Single<T> known(UUID uuid, java.util.concurrent.Callable<T> answer) {
        return bridge.values.containsKey(uuid) ? Single.fromCallable(answer) : Single.error(new BleCharacteristicNotFoundException(uuid));
    }

    @Override
    public Single<RxBleDeviceServices> discoverServices() {
        return Single.fromCallable(() -> new RxBleDeviceServices(bridge.services()));
    }

    @Override
    public Single<RxBleDeviceServices> discoverServices(long timeout, TimeUnit timeUnit) {
        return discoverServices();
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(UUID uuid) {
        return known(uuid, () -> bridge.notifications.get(uuid).hide()).toObservable().concatWith(Observable.never());
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic) {
        return setupNotification(characteristic.getUuid());
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(UUID uuid, NotificationSetupMode mode) {
        // The mode is ignored and no client configuration descriptor is written, unlike
        // RxAndroidBle, which writes it before the notifications start.
        return setupNotification(uuid);
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic, NotificationSetupMode mode) {
        return setupNotification(characteristic.getUuid());
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(UUID uuid) {
        // Indications share the notification subject, while RxAndroidBle writes the indication
        // value to the descriptor instead.
        return setupNotification(uuid);
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic) {
        return setupNotification(characteristic.getUuid());
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(UUID uuid, NotificationSetupMode mode) {
        return setupNotification(uuid);
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic, NotificationSetupMode mode) {
        return setupNotification(characteristic.getUuid());
    }

    @Override
    public Single<BluetoothGattCharacteristic> getCharacteristic(UUID uuid) {
        return discoverServices().flatMap(services -> services.getCharacteristic(uuid));
    }

    @Override
    public Single<byte[]> readCharacteristic(UUID uuid) {
        return known(uuid, () -> bridge.values.get(uuid).clone());
    }

    @Override
    public Single<byte[]> readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return readCharacteristic(characteristic.getUuid());
    }

    @Override
    public Single<byte[]> writeCharacteristic(UUID uuid, byte[] data) {
        return known(uuid, () -> bridge.write(uuid, data));
    }

    @Override
    public Single<byte[]> writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        return writeCharacteristic(characteristic.getUuid(), data);
    }

    @Override
    public LongWriteOperationBuilder createNewLongWriteBuilder() {
        return new LongWrite();
    }

    /** Writes the bytes in batches of at most the batch size (the MTU less its overhead by default). */
    private class LongWrite implements LongWriteOperationBuilder {
        private byte[] bytes = new byte[0];
        private UUID uuid;
        private int batchSize = -1;

        @Override public LongWriteOperationBuilder setBytes(byte[] bytes) { this.bytes = bytes; return this; }
        @Override public LongWriteOperationBuilder setCharacteristicUuid(UUID uuid) { this.uuid = uuid; return this; }
        @Override public LongWriteOperationBuilder setCharacteristic(BluetoothGattCharacteristic c) { this.uuid = c.getUuid(); return this; }
        @Override public LongWriteOperationBuilder setMaxBatchSize(int maxBatchSize) { this.batchSize = maxBatchSize; return this; }
        /**
         * Retry and acknowledgement strategies are ignored, so each batch is written once, in
         * order, where RxAndroidBle applies them between batches.
         */
        @Override public LongWriteOperationBuilder setWriteOperationRetryStrategy(WriteOperationRetryStrategy s) { return this; }
        @Override public LongWriteOperationBuilder setWriteOperationAckStrategy(WriteOperationAckStrategy s) { return this; }

        @Override
        public Observable<byte[]> build() {
            int size = batchSize > 0 ? batchSize : mtu - GATT_WRITE_MTU_OVERHEAD;
            List<byte[]> batches = new ArrayList<>();
            for (int i = 0; i < bytes.length; i += size) {
                byte[] batch = new byte[Math.min(size, bytes.length - i)];
                System.arraycopy(bytes, i, batch, 0, batch.length);
                batches.add(batch);
            }
            if (batches.isEmpty()) batches.add(new byte[0]);
            return Observable.fromIterable(batches)
                    .concatMapSingle(batch -> writeCharacteristic(uuid, batch))
                    .ignoreElements()
                    .andThen(Observable.just(bytes));
        }
    }

    @Override
    public Single<byte[]> readDescriptor(UUID service, UUID characteristic, UUID descriptor) {
        // No descriptor is kept: reads give empty bytes and writes complete without effect, unlike
        // RxAndroidBle, which goes to the device.
        return Single.just(new byte[0]);
    }

    @Override
    public Single<byte[]> readDescriptor(BluetoothGattDescriptor descriptor) {
        return Single.just(new byte[0]);
    }

    @Override
    public Completable writeDescriptor(UUID service, UUID characteristic, UUID descriptor, byte[] data) {
        return Completable.complete();
    }

    @Override
    public Completable writeDescriptor(BluetoothGattDescriptor descriptor, byte[] data) {
        return Completable.complete();
    }

    @Override
    public Completable requestConnectionPriority(int priority, long delay, TimeUnit timeUnit) {
        return Completable.complete();
    }

    @Override
    public Observable<ConnectionParameters> observeConnectionParametersUpdates() {
        return Observable.never();
    }

    @Override
    public Single<Integer> readRssi() {
        // A fixed -30, not the rssi the bridge was built with, while RxAndroidBle reads it from
        // the link.
        return Single.just(-30);
    }

    /** The bridge accepts up to 517 bytes, the most a BLE connection can use. */
    @Override
    public Single<Integer> requestMtu(int mtu) {
        // The request is clamped to the GATT range and granted as clamped, while RxAndroidBle
        // returns the MTU the peer agrees to.
        return Single.fromCallable(() -> {
            this.mtu = Math.max(GATT_MTU_MINIMUM, Math.min(mtu, GATT_MTU_MAXIMUM));
            return this.mtu;
        });
    }

    @Override
    public int getMtu() {
        return mtu;
    }

    @Override
    public <T> Observable<T> queue(RxBleCustomOperation<T> operation) {
        return Observable.error(new UnsupportedOperationException("Custom operations need a real GATT"));
    }

    @Override
    public <T> Observable<T> queue(RxBleCustomOperation<T> operation, Priority priority) {
        return queue(operation);
    }
}
