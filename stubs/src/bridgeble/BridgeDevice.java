// Stand-in for the energy bridge over Bluetooth LE (see EnergyBridgeBle): the bridge as a device the
// phone connects to; one connection at a time.
package bridgeble;

import android.bluetooth.BluetoothDevice;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.Timeout;
import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

class BridgeDevice implements RxBleDevice {

    private final EnergyBridgeBle bridge;
    private final BehaviorSubject<RxBleConnection.RxBleConnectionState> state =
            BehaviorSubject.createDefault(RxBleConnection.RxBleConnectionState.DISCONNECTED);

    BridgeDevice(EnergyBridgeBle bridge) {
        this.bridge = bridge;
    }

    @Override
    public Observable<RxBleConnection.RxBleConnectionState> observeConnectionStateChanges() {
        return state.distinctUntilChanged();
    }

    @Override
    public RxBleConnection.RxBleConnectionState getConnectionState() {
        return state.getValue();
    }

    /** The connection lasts until the subscriber lets go of it. */
    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
        // autoConnect is ignored, and CONNECTING and CONNECTED are emitted at once on subscribe,
        // without the wait of a real link.
        return Observable.defer(() -> {
            if (state.getValue() != RxBleConnection.RxBleConnectionState.DISCONNECTED) {
                return Observable.error(new BleAlreadyConnectedException(bridge.getMacAddress()));
            }
            state.onNext(RxBleConnection.RxBleConnectionState.CONNECTING);
            state.onNext(RxBleConnection.RxBleConnectionState.CONNECTED);
            return Observable.<RxBleConnection>just(new BridgeConnection(bridge)).concatWith(Observable.never());
        }).doFinally(() -> state.onNext(RxBleConnection.RxBleConnectionState.DISCONNECTED));
    }

    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect, Timeout timeout) {
        // The timeout is ignored here.
        return establishConnection(autoConnect);
    }

    @Override
    public String getName() {
        return "EnergyBridge";
    }

    @Override
    public String getMacAddress() {
        return bridge.getMacAddress();
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bridge.getMacAddress());
    }
}
