// Stand-in for the energy bridge over Bluetooth LE (a device), used where RxAndroidBle's mock client
// is not served: an RxBleClient that finds one bridge advertising the bridge's service, connects to
// it, and holds the bridge's characteristics (eb01..eb0f). Reads answer from that state; writes
// change it (Wi-Fi setup, identity certificate pages, resets); a tap on the bridge sets TAPPED and
// notifies.
package bridgeble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.ParcelUuid;
import android.util.Base64;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleScanResult;
import com.polidea.rxandroidble2.scan.BackgroundScanner;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class EnergyBridgeBle extends RxBleClient {

    private static final String KEYSTORE_PASSWORD = "<KEYSTORE_PASSWORD>";

    public static final UUID SERVICE = UUID.fromString("730a0ce2-9042-4ef1-870d-debe79a601f3");

    public static UUID characteristic(String id) {
        return UUID.fromString(id + "-0000-1000-8000-00805f9b34fb");
    }

    static final UUID IPV4 = characteristic("0000eb01"), IPV6 = characteristic("0000eb02"),
            SERIAL_NUMBER = characteristic("0000eb03"), TAPPED = characteristic("0000eb04"),
            NUCLEUS_VERSION = characteristic("0000eb05"), WIFI_SETUP = characteristic("0000eb06"),
            SSID_LIST = characteristic("0000eb07"), WIFI_STATUS = characteristic("0000eb08"),
            IDENTITY = characteristic("0000eb09"), BUILD_CHANNEL = characteristic("0000eb10"),
            ZIGBEE_MAC_ADDRESS = characteristic("0000eb0a"), ZIGBEE_INSTALL_CODE = characteristic("0000eb0b"),
            ZIGBEE_STATE = characteristic("0000eb0c"), UUID_PAGED = characteristic("0000eb0d"),
            RESET = characteristic("0000eb0e"), POLLING_MODE = characteristic("0000eb0f");

    final Map<UUID, byte[]> values = new LinkedHashMap<>();
    final Map<UUID, PublishSubject<byte[]>> notifications = new LinkedHashMap<>();
    private final ByteArrayOutputStream pages = new ByteArrayOutputStream();
    private final String macAddress;
    private final int rssi;
    private final BridgeDevice device;
    private byte[] certificate;
    private String ssid;
    private String password;
    private final List<String> resets = new ArrayList<>();

    /**
     * A bridge as it leaves the factory: no identity, no Wi-Fi, not tapped.
     * @param rssi signal strength the phone sees, e.g. -30 beside the phone.
     */
    public EnergyBridgeBle(String bluetoothMac, int rssi, String serialNumber, String zigbeeMac, String installCode,
                           String nucleusVersion) {
        this.macAddress = bluetoothMac;
        this.rssi = rssi;
        for (UUID uuid : new UUID[]{IPV4, IPV6, SERIAL_NUMBER, TAPPED, NUCLEUS_VERSION, WIFI_SETUP, SSID_LIST,
                WIFI_STATUS, IDENTITY, BUILD_CHANNEL, ZIGBEE_MAC_ADDRESS, ZIGBEE_INSTALL_CODE, ZIGBEE_STATE,
                UUID_PAGED, RESET, POLLING_MODE}) {
            values.put(uuid, new byte[0]);
            notifications.put(uuid, PublishSubject.create());
        }
        set(SERIAL_NUMBER, serialNumber);
        set(ZIGBEE_MAC_ADDRESS, zigbeeMac);
        set(ZIGBEE_INSTALL_CODE, installCode);
        set(NUCLEUS_VERSION, nucleusVersion);
        set(BUILD_CHANNEL, "release");
        set(POLLING_MODE, "0");
        set(ZIGBEE_STATE, "{}");
        factoryState();
        device = new BridgeDevice(this);
    }

    private void factoryState() {
        values.put(TAPPED, new byte[]{0});
        set(WIFI_STATUS, "DISCONNECTED");
        set(IDENTITY, "");
        set(IPV4, "");
        ssid = null;
        certificate = null;
    }

    void set(UUID uuid, String value) {
        values.put(uuid, value.getBytes(StandardCharsets.UTF_8));
        notifications.get(uuid).onNext(values.get(uuid));
    }

    String get(UUID uuid) {
        return new String(values.get(uuid), StandardCharsets.UTF_8);
    }

    /** The button on the bridge: the phone is told through TAPPED. */
    public void tap() {
        values.put(TAPPED, new byte[]{1});
        notifications.get(TAPPED).onNext(values.get(TAPPED));
    }

    /** Sets the identity the bridge answers on eb09 (a bridge that was set up before). */
    public void setIdentity(UUID identity) {
        set(IDENTITY, identity == null ? "" : identity.toString());
    }

    public String getIdentity() {
        return get(IDENTITY);
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public String getSsid() {
        return ssid;
    }

    /** The Wi-Fi password as the bridge read it, with the key of its identity certificate. */
    public String getPassword() {
        return password;
    }

    /** The phone encrypts the password to the identity certificate's key (RSA OAEP, Base64). */
    private String decrypt(String pwd) {
        if (certificate == null || pwd.isEmpty()) return null;
        try {
            KeyStore identity = KeyStore.getInstance("PKCS12");
            identity.load(new ByteArrayInputStream(certificate), KEYSTORE_PASSWORD.toCharArray());
            Key key = identity.getKey(identity.aliases().nextElement(), KEYSTORE_PASSWORD.toCharArray());
            Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(pwd, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public String getWifiStatus() {
        return get(WIFI_STATUS);
    }

    public List<String> getResets() {
        return Collections.unmodifiableList(resets);
    }

    /** A write from the phone, answered from and into the bridge's state; returns what was written. */
    synchronized byte[] write(UUID uuid, byte[] payload) {
        if (!values.containsKey(uuid)) throw new IllegalArgumentException("No characteristic " + uuid);
        if (uuid.equals(WIFI_SETUP)) {
            try {
                JSONObject config = new JSONObject(new String(payload, StandardCharsets.UTF_8));
                ssid = config.optString("ssid", null);
                password = decrypt(config.optString("pwd"));
                boolean joined = ssid != null && !ssid.isEmpty() && password != null && !password.isEmpty();
                set(WIFI_STATUS, joined ? "COMPLETED" : "ERROR_CONNECTING");
                set(IPV4, joined ? "192.0.2.10" : "");
            } catch (JSONException e) {
                set(WIFI_STATUS, "ERROR_CONNECTING");
            }
        } else if (uuid.equals(UUID_PAGED)) {
            // Pages of the identity certificate; an empty write ends a certificate that has pages.
            if (payload.length == 0) {
                if (pages.size() > 0) {
                    certificate = pages.toByteArray();
                    pages.reset();
                }
            } else {
                pages.write(payload, 0, payload.length);
            }
        } else if (uuid.equals(RESET)) {
            String reason = new String(payload, StandardCharsets.UTF_8);
            resets.add(reason);
            switch (reason) {
                case "full":
                    factoryState();
                    break;
                case "identity":
                    set(IDENTITY, "");
                    certificate = null;
                    break;
                case "wifi":
                    ssid = null;
                    set(WIFI_STATUS, "DISCONNECTED");
                    set(IPV4, "");
                    break;
                default:
                    // history, zigbee, zwave: data the bridge keeps elsewhere
                    break;
            }
        } else {
            values.put(uuid, payload.clone());
        }
        return payload;
    }

    List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : values.keySet()) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        return Collections.singletonList(service);
    }

    String getMacAddress() {
        return macAddress;
    }

    // RxBleClient

    @Override
    public RxBleDevice getBleDevice(String macAddress) {
        // Only the bridge's own address gives a device, and any other address gives null, where
        // RxAndroidBle returns a device for every valid address.
        return this.macAddress.equals(macAddress) ? device : null;
    }

    @Override
    public Set<RxBleDevice> getBondedDevices() {
        return Collections.emptySet();
    }

    @Override
    public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
        // The service UUIDs asked for are ignored: the bridge is reported every 200 ms with empty
        // record bytes, whereas RxAndroidBle filters the results.
        return Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                .map(tick -> new RxBleScanResult(device, rssi, new byte[0]));
    }

    /** Advertises every 200 ms while scanned, to filters that ask for its service or for none. */
    @Override
    public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... scanFilters) {
        // Only each filter's service UUID is checked, and the scan settings are ignored, so a
        // filter naming another device name or address still matches, unlike RxAndroidBle, which
        // applies every criterion of a filter.
        boolean matches = scanFilters.length == 0;
        for (ScanFilter filter : scanFilters) {
            matches |= filter.getServiceUuid() == null || filter.getServiceUuid().getUuid().equals(SERVICE);
        }
        if (!matches) return Observable.never();
        return Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                .map(tick -> new ScanResult(device, rssi, System.nanoTime(), ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES,
                        new BridgeScanRecord(new ParcelUuid(SERVICE))));
    }

    @Override
    public BackgroundScanner getBackgroundScanner() {
        // Throws where RxAndroidBle returns a scanner for scans in the background.
        throw new UnsupportedOperationException("The bridge stand-in is scanned in the foreground only");
    }

    @Override
    public Observable<State> observeStateChanges() {
        // Never emits, and the state below is always READY whatever the phone's Bluetooth,
        // location services or permissions, while RxAndroidBle reports them as they change.
        return Observable.never();
    }

    @Override
    public State getState() {
        return State.READY;
    }

    @Override
    public boolean isScanRuntimePermissionGranted() {
        // Always granted, and no permissions are recommended, whatever the Android version, unlike
        // RxAndroidBle, which checks them.
        return true;
    }

    @Override
    public String[] getRecommendedScanRuntimePermissions() {
        return new String[0];
    }
}
