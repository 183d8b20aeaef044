/*
 * Wraps the RxAndroidBle client to scan for devices advertising one service UUID, connect to one,
 * and read, write or subscribe to its characteristics, converting the library's RxJava 2 types
 * into RxJava 1 observables. One lazily built instance works with static state: the client, the
 * current connection, the scan observable and a cache of decoded characteristic values. Callers
 * are expected to scan, pass a found device to connect, and only then read, write or set up
 * notifications. Each of those steps checks isConnected and otherwise emits a single null. Calling
 * scan, stop or destroy drops the connection and the cache.
 */
package com.dordavio.blueprint.discoveryparent.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.core.util.Pair;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.discoveryparent.ble.rx.operators.MtuNegotiationObservableTransformer;
import com.dordavio.blueprint.discoveryparent.ble.rx.operators.RxBlePacketWriter;
import com.dordavio.blueprint.discoveryparent.discovery.models.ZigbeeNetworkState;
import com.dordavio.blueprint.mqtt.energybridge.WifiStatus;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class RxBleDiscoveryManager {

	private static final String LOG_TAG = "RxBleDiscoveryManager";
	private static final boolean DEBUG = false;

	private static RxBleDiscoveryManager sInstance;

	/**
	 * Creates the manager on the first call and keeps it in sInstance. Later calls ignore their
	 * context and return the same object until destroy clears the reference.
	 */
	public static RxBleDiscoveryManager sharedInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RxBleDiscoveryManager(context);
		}

		return sInstance;
	}

	/**
	 * Appended after the eight-character identifier of each BluetoothCharacteristic to form its
	 * full UUID; see getUUID.
	 */
	private final static String CHARACTERISTIC_SUFFIX = "0000-1000-8000-00805f9b34fb";

	/**
	 * These are static, so they outlive any one instance, and destroy and stop null them.
	 * mBleConnection is set only in connect, and it is what isConnected and every read or write
	 * use.
	 */
	private static RxBleClient mBleClient;
	private static RxBleConnection mBleConnection;

	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Holds the last decoded value read for each characteristic and is filled only by
	 * readCharacteristic. stop and destroy set it to null, so each accessor recreates it before
	 * use.
	 */
	private static HashMap<BluetoothCharacteristic, Object> mCharacteristicMap;

	private Context mContext;
	private boolean mDeviceHasBluetooth;
	private static Observable<ScanResult> mBleScanningObservable;

	/**
	 * Holds the device passed to the latest connect call; isConnected and observeConnection read
	 * it, and stop does not clear it.
	 */
	private RxBleDevice mDevice;

	/**
	 * Returned by getRssiForReason: SCANNER gets -30, and every other reason, or null, gets -45.
	 */
	public static final int RSSI_THRESHOLD = -45;
	public static final int SCANNER_RSSI_THRESHOLD = -30;

	/**
	 * scan reports only devices advertising this service UUID; see getFilter.
	 */
	private static final ParcelUuid DEVICE_UUID = ParcelUuid.fromString("730a0ce2-9042-4ef1-870d-debe79a601f3");

	/**
	 * Private so that sharedInstance is the only way in. It also tries to switch Bluetooth on
	 * through checkAndEnableBluetooth, which sets mDeviceHasBluetooth for scan.
	 */
	private RxBleDiscoveryManager(Context context) {
		mContext = context;
		mBleClient = RxBleClient.create(context);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mCharacteristicMap = new HashMap<>();

		checkAndEnableBluetooth();
	}

	/**
	 * Resets the singleton and the static connection, client and cache, so the next sharedInstance
	 * call builds a fresh manager with a new client. Only references are cleared here; nothing is
	 * unsubscribed.
	 */
	public static void destroy() {
		log("destroy");
		sInstance = null;
		mBleConnection = null;
		mBleClient = null;
		if (mCharacteristicMap != null) {
			mCharacteristicMap.clear();
		}
		mCharacteristicMap = null;
	}

	/**
	 * For example, SCANNER yields -30, while WIFI or a null reason yields -45.
	 */
	public int getRssiForReason(ReasonForConnection reason) {
		int threshold = RSSI_THRESHOLD;
		if (reason != null && reason == ReasonForConnection.SCANNER) {
			threshold = SCANNER_RSSI_THRESHOLD;
		}

		return threshold;
	}

	/**
	 * Of these constants, only SCANNER is read in this class, by getRssiForReason.
	 */
	public enum ReasonForConnection {
		FULL,
		REQUEST_BIND,
		CHECK_BIND,
		WIFI,
		FACTORY_RESET,
		IDENTITY_RESET,
		HISTORY_RESET,
		ZWAVE_RESET,
		ZIGBEE_RESET,
		SCANNER
	}

	/**
	 * Each constant carries the lowercase word that getReason returns.
	 */
	public enum ResetReason {
		Full("full"),
		History("history"),
		Identity("identity"),
		WiFi("wifi"),
		ZigBee("zigbee"),
		ZWave("zwave");

		String reason;

		ResetReason(String s) {
			reason = s;
		}

		public String getReason() {
			return reason;
		}
	}

	/**
	 * Lists the known characteristics, each keyed by the first eight hex characters of its UUID.
	 * getUUID expands an identifier into the full UUID, and byUUID maps a UUID back to its
	 * constant.
	 */
	public enum BluetoothCharacteristic {
		IPV4("0000eb01"),
		IPV6("0000eb02"),
		SERIAL_NUMBER("0000eb03"),
		TAPPED("0000eb04"),
		NUCLEUS_VERSION("0000eb05"),
		WIFI_SETUP("0000eb06"),
		SSID_LIST("0000eb07"),
		WIFI_STATUS("0000eb08"),
		UUID("0000eb09"),
		BUILD_CHANNEL("0000eb10"),
		ZIGBEE_MAC_ADDRESS("0000eb0a"),
		ZIGBEE_INSTALL_CODE("0000eb0b"),
		ZIGBEE_STATE("0000eb0c"),
		UUID_PAGED("0000eb0d"),
		RESET("0000eb0e"),
		POLLING_MODE("0000eb0f");

		private String uuidIdentifier;

		BluetoothCharacteristic(String uuid) {
			this.uuidIdentifier = uuid;
		}

		public String getIdentifier() {
			return uuidIdentifier;
		}

		/**
		 * Tests the UUID's string form for each identifier as a substring, in declaration order,
		 * and returns the first hit. For example, the UUID built by WIFI_STATUS.getUUID() contains
		 * 0000eb08 and maps back to WIFI_STATUS. A UUID containing none of the identifiers returns
		 * null, and getCharacteristics relies on that null to drop unknown characteristics.
		 */
		public static BluetoothCharacteristic byUUID(UUID uuid) {
			BluetoothCharacteristic characteristic = null;
			String uuidToCheck = uuid.toString();
			if (uuidToCheck.contains(IPV4.getIdentifier())) {
				characteristic = IPV4;
			} else if (uuidToCheck.contains(IPV6.getIdentifier())) {
				characteristic = IPV6;
			} else if (uuidToCheck.contains(SERIAL_NUMBER.getIdentifier())) {
				characteristic = SERIAL_NUMBER;
			} else if (uuidToCheck.contains(TAPPED.getIdentifier())) {
				characteristic = TAPPED;
			} else if (uuidToCheck.contains(NUCLEUS_VERSION.getIdentifier())) {
				characteristic = NUCLEUS_VERSION;
			} else if (uuidToCheck.contains(WIFI_SETUP.getIdentifier())) {
				characteristic = WIFI_SETUP;
			} else if (uuidToCheck.contains(SSID_LIST.getIdentifier())) {
				characteristic = SSID_LIST;
			} else if (uuidToCheck.contains(WIFI_STATUS.getIdentifier())) {
				characteristic = WIFI_STATUS;
			} else if (uuidToCheck.contains(UUID.getIdentifier())) {
				characteristic = UUID;
			} else if (uuidToCheck.contains(BUILD_CHANNEL.getIdentifier())) {
				characteristic = BUILD_CHANNEL;
			} else if (uuidToCheck.contains(ZIGBEE_MAC_ADDRESS.getIdentifier())) {
				characteristic = ZIGBEE_MAC_ADDRESS;
			} else if (uuidToCheck.contains(ZIGBEE_INSTALL_CODE.getIdentifier())) {
				characteristic = ZIGBEE_INSTALL_CODE;
			} else if (uuidToCheck.contains(ZIGBEE_STATE.getIdentifier())) {
				characteristic = ZIGBEE_STATE;
			} else if (uuidToCheck.contains(UUID_PAGED.getIdentifier())) {
				characteristic = UUID_PAGED;
			} else if (uuidToCheck.contains(RESET.getIdentifier())) {
				characteristic = RESET;
			} else if (uuidToCheck.contains(POLLING_MODE.getIdentifier())) {
				characteristic = POLLING_MODE;
			}
			return characteristic;
		}

		/**
		 * Joins the identifier and CHARACTERISTIC_SUFFIX with a hyphen, so IPV4 becomes
		 * 0000eb01-0000-1000-8000-00805f9b34fb. Locale.US keeps the formatting independent of the
		 * device locale.
		 */
		public UUID getUUID() {
			return java.util.UUID.fromString(String.format(Locale.US, "%s-%s", getIdentifier(), CHARACTERISTIC_SUFFIX));
		}
	}

	/**
	 * getDefaultAdapter returns null on hardware without Bluetooth, and mDeviceHasBluetooth
	 * records that result. enable() only asks the system to turn the radio on and returns before
	 * it is on, so the adapter may still be off when a scan starts right after.
	 */
	private void checkAndEnableBluetooth() {
		log("checkAndEnableBluetooth");

		if (mBluetoothAdapter == null) {
			log("Device does not have bluetooth");
			mDeviceHasBluetooth = false;
		} else {
			mDeviceHasBluetooth = true;

			log("Device has bluetooth");
			if (!mBluetoothAdapter.isEnabled()) {
				log("Enabling bluetooth");
				mBluetoothAdapter.enable();
			} else {
				log("Bluetooth already enabled");
			}
		}
	}

	/**
	 * Restricts scanning to advertisements that carry DEVICE_UUID as a service UUID; the scan
	 * settings stay at library defaults.
	 */
	private ScanFilter getFilter() {
		ScanFilter.Builder builder = new ScanFilter.Builder();
		builder.setServiceUuid(DEVICE_UUID);

		return builder.build();
	}

	private ScanSettings getScanSettings() {
		return new ScanSettings.Builder().build();
	}

	/**
	 * Calls stop first, which also drops the current connection and the value cache, so starting a
	 * scan always ends any isConnected state held here. Each call builds a new observable and a
	 * new RSSI holder, so successive scans share no filter state. Subscribers of one returned
	 * observable do share it. Without Bluetooth hardware, the method emits one null instead.
	 */
	public Observable<ScanResult> scan() {
		log("Stopping existing scan");
		stop();
		log("scan");

		if (mDeviceHasBluetooth) {
			// Uses a one-element array so the lambda below can update it; Integer.MAX_VALUE marks
			// that no result has been seen yet.
			final int[] previouslyStrongestRssi = {Integer.MAX_VALUE};
			// Scanning runs on the background scheduler, and results arrive on the main thread. On
			// error, handleError runs inside a throwaway observable with empty handlers, so it
			// only logs the BleScanException reason. doOnError still lets the error reach the
			// caller's subscriber.
			mBleScanningObservable =
					RxJavaInterop.toV1Observable(mBleClient.scanBleDevices(getScanSettings(), getFilter()), BackpressureStrategy.LATEST)
							.subscribeOn(BackgroundScheduler.instance())
							.observeOn(AndroidSchedulers.mainThread())
							.doOnError((error) -> Observable.create((sub) -> handleError(sub, error)).subscribe(o -> { }, e -> { }))
							.filter(result -> {
								// The stored value is overwritten on every result, so a result
								// passes only when its RSSI beats the result just before it.
								// Trace: RSSIs -60, -55, -58 and -50 give pass, pass, drop, pass,
								// because -58 is compared with -55 and -50 with -58.
								if(previouslyStrongestRssi[0] == Integer.MAX_VALUE) {
									// first just save the rssi as the strongest, and return as valid option
									previouslyStrongestRssi[0] = result.getRssi();
									return true;
								} else {
									// if the current result's rssi is stronger than the previously strongest rssi, return as a valid option and update the value
									final boolean isStronger = result.getRssi() > previouslyStrongestRssi[0];
									previouslyStrongestRssi[0] = result.getRssi();
									return isStronger;
								}
							});

			return mBleScanningObservable;
		} else {
			log("Device does not have bluetooth.");
			return Observable.just(null);
		}
	}

	/**
	 * Only clears references: a scan a caller is subscribed to keeps running until that
	 * subscription ends. Afterwards isConnected is false because mBleConnection is null, and
	 * getValueForCharacteristic returns null until values are read again.
	 */
	public void stop() {
		log("stop");
		if (mBleScanningObservable != null) {
			mBleScanningObservable = null;
		}

		mBleConnection = null;
		if (mCharacteristicMap != null) {
			mCharacteristicMap.clear();
		}
		mCharacteristicMap = null;
	}

	/**
	 * All three conditions must hold: a device was passed to connect, the library reports it
	 * CONNECTED, and connect has delivered a connection. After stop, this returns false even while
	 * the link is up.
	 */
	public boolean isConnected() {
		return mDevice != null && mDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED && mBleConnection != null;
	}

	/**
	 * establishConnection(false) asks for a direct connection rather than auto-connect. retry(2)
	 * resubscribes up to twice on error, for three attempts in all, before
	 * MtuNegotiationObservableTransformer applies. The flatMap stores each delivered connection in
	 * mBleConnection, which is what lets the characteristic methods pass isConnected. The link
	 * stays open only while the caller keeps this subscription.
	 */
	public Observable<RxBleConnection> connect(RxBleDevice device) {
		log("connect");
		mDevice = device;

		return RxJavaInterop.toV1Observable(device.establishConnection(false), BackpressureStrategy.LATEST)
				.retry(2)
				.compose(new MtuNegotiationObservableTransformer())
				.subscribeOn(BackgroundScheduler.instance())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnError(Throwable::printStackTrace)
				.flatMap(rxBleConnection -> {
					mBleConnection = rxBleConnection;
					return Observable.just(rxBleConnection);
				});
	}

	/**
	 * Passes the device's connection state changes through, logging each one. Emits a single null
	 * when connect has not yet been called.
	 */
	public Observable<RxBleConnection.RxBleConnectionState> observeConnection() {
		if (mDevice != null) {
			return RxJavaInterop.toV1Observable(mDevice.observeConnectionStateChanges(), BackpressureStrategy.LATEST)
					.flatMap(rxBleConnectionState -> {
						log("Connection state=" + rxBleConnectionState.toString());
						return Observable.just(rxBleConnectionState);
					});
		} else {
			return Observable.just(null);
		}
	}

	/**
	 * Check if the device has a certain characteristic
	 *
	 * @return true if it does
	 */
	public Observable<Boolean> hasCharacteristic(BluetoothCharacteristic characteristic) {
		log("hasCharacteristic");
		// Any lookup error becomes null and then false, so a connected call emits true or false
		// rather than failing. When not connected, it emits one null, not false.
		if (isConnected()) {
			return RxJavaInterop.toV1Single(mBleConnection.getCharacteristic(characteristic.getUUID()))
					.toObservable()
					.onErrorReturn(new Func1<Throwable, BluetoothGattCharacteristic>() {
						@Override
						public BluetoothGattCharacteristic call(Throwable throwable) {
							return null;
						}
					})
					.map(bluetoothGattCharacteristic -> bluetoothGattCharacteristic != null);
		} else {
			return Observable.just(null);
		}
	}

	public Observable<BluetoothCharacteristic> getCharacteristics() {
		log("getCharacteristics");
		// Runs service discovery, flattens every service into its characteristics, keeps those
		// byUUID recognises and maps them to enum constants. SSID_LIST and UUID_PAGED are then
		// removed, so neither is ever emitted even when the device has them. A characteristic
		// present in two services is emitted twice, since nothing removes duplicates.
		if (isConnected()) {
			return RxJavaInterop.toV1Single(mBleConnection.discoverServices())
					.toObservable()
					.doOnError(Throwable::printStackTrace)
					.flatMap(services -> Observable.just(services.getBluetoothGattServices()))
					.flatMapIterable(gattServices -> gattServices)
					.flatMapIterable(BluetoothGattService::getCharacteristics)
					.filter(characteristic -> BluetoothCharacteristic.byUUID(characteristic.getUuid()) != null)
					.map(characteristic -> BluetoothCharacteristic.byUUID(characteristic.getUuid()))
					.filter(characteristic -> characteristic != BluetoothCharacteristic.SSID_LIST)
					.filter(characteristic -> characteristic != BluetoothCharacteristic.UUID_PAGED)
					.flatMap(bluetoothCharacteristic -> {
						if (bluetoothCharacteristic != null) {
							log("characteristic::" + bluetoothCharacteristic.toString() + ", identifier=" + bluetoothCharacteristic.getIdentifier());
						}
						return Observable.just(bluetoothCharacteristic);
					});
		} else {
			return Observable.just(null);
		}
	}

	/**
	 * Get a value for an already read Characteristic.
	 */
	public Object getValueForCharacteristic(BluetoothCharacteristic characteristic) {
		// Returns only what readCharacteristic cached, or null if that characteristic has not been
		// cached since the last stop. The map is recreated here because stop and destroy null it.
		if (mCharacteristicMap == null) {
			mCharacteristicMap = new HashMap<>();
		}
		return mCharacteristicMap.get(characteristic);
	}

	public Observable<BluetoothGattCharacteristic> getCharacteristic(BluetoothCharacteristic characteristic) {
		// Returns the library's characteristic object for the UUID without reading its value;
		// emits one null when not connected.
		if (isConnected()) {
			final UUID uuid = characteristic.getUUID();

			if (mCharacteristicMap == null) {
				mCharacteristicMap = new HashMap<>();
			}

			return RxJavaInterop.toV1Single(mBleConnection.getCharacteristic(uuid)).toObservable();
		} else {
			return Observable.just(null);
		}
	}

	public Observable<Object> readCharacteristic(BluetoothCharacteristic characteristic) {
		// Reads the raw value, decodes it by characteristic and caches the decoded form for
		// getValueForCharacteristic. The emitted type varies by case, hence Object.
		if (isConnected()) {
			final UUID uuid = characteristic.getUUID();

			if (mCharacteristicMap == null) {
				mCharacteristicMap = new HashMap<>();
			}

			return RxJavaInterop.toV1Single(mBleConnection.readCharacteristic(uuid))
					.toObservable()
					.doOnError(Throwable::printStackTrace)
					.flatMap(bytes -> {
						try {
							// WIFI_SETUP, SSID_LIST, UUID_PAGED and RESET have no case here, so
							// they fall out of the switch and emit the raw bytes, uncached.
							switch (characteristic) {
								case IPV4:
								case IPV6:
								case SERIAL_NUMBER:
								case NUCLEUS_VERSION:
								case BUILD_CHANNEL:
								case ZIGBEE_MAC_ADDRESS:
								case ZIGBEE_INSTALL_CODE:
								case POLLING_MODE:
									// These values are plain text: the bytes are decoded as UTF-8,
									// cached and emitted as a String.
									String string = new String(bytes, "UTF-8");
									log("characteristic=" + characteristic.toString() + ", value=" + string);
									mCharacteristicMap.put(characteristic, string);
									return Observable.just(string);

								case TAPPED:
									// Only the first byte counts: 1 gives true, and any other
									// value gives false.
									boolean bool = bytes[0] == 1;
									log("characteristic=" + characteristic.toString() + ", tapped=" + bool);
									mCharacteristicMap.put(characteristic, bool);
									return Observable.just(bool);
								case ZIGBEE_STATE:
									String zigbeeStateString = new String(bytes, "UTF-8");
									log("characteristic=" + characteristic.toString() + ", value=" + zigbeeStateString);
									// The parsed ZigbeeNetworkState is cached, while the raw JSON
									// string is emitted. If parsing fails, nothing is stored, so
									// any earlier cached state stays.
									try {
										ZigbeeNetworkState zigbeeState = new ZigbeeNetworkState(new JSONObject(zigbeeStateString));
										mCharacteristicMap.put(characteristic, zigbeeState);
									} catch (JSONException | IllegalArgumentException e) {
										e.printStackTrace();
									}
									return Observable.just(zigbeeStateString);
								case UUID:
									String uuidString = new String(bytes, "UTF-8");
									log("characteristic=" + characteristic.toString() + ", value=" + uuidString);
									// Takes the first substring that Patterns.UUID matches, so
									// surrounding text is ignored. With no match, it emits null
									// and caches nothing.
									Matcher matcher = Patterns.UUID.matcher(uuidString);
									if (matcher.find()) {
										java.util.UUID uuidFound = java.util.UUID.fromString(matcher.toMatchResult().group());
										mCharacteristicMap.put(characteristic, uuidFound);
										return Observable.just(uuidFound);
									}
									return Observable.just(null);
								case WIFI_STATUS:
									String str = new String(bytes, "UTF-8");
									log("characteristic=" + characteristic.toString() + ", value=" + str);
									WifiStatus status = new WifiStatus(str);
									// WifiStatus is emitted and cached only when it yields a WPA
									// state. Otherwise the raw string goes out, and the cache
									// keeps its previous entry.
									if (status.getWpaState() != null) {
										log("characteristic=" + characteristic.toString() + ", wifi status=" + status.getWpaState());
										mCharacteristicMap.put(characteristic, status);
										log("characteristic=" + characteristic.toString() + ", value=" + status.toString());
										return Observable.just(status);
									}
									return Observable.just(str);
							}
						} catch (UnsupportedEncodingException e) {
							// String(byte[], String) declares this checked exception; reaching
							// here also falls through to emitting the raw bytes.
							log("Unable to decode payload", e);
						}
						return Observable.just(bytes);
					});
		} else {
			return Observable.just(null);
		}
	}

	public Observable<byte[]> writeCharacteristic(BluetoothCharacteristic characteristic, byte[] payload) {
		// Defaults to write without response.
		return writeCharacteristic(characteristic, payload, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
	}

	/**
	 * Looks up the GATT characteristic and sets the requested write type on it before the write
	 * starts. Emits what the library's write returns and logs on completion; emits one null when
	 * not connected.
	 */
	public Observable<byte[]> writeCharacteristic(BluetoothCharacteristic characteristic, byte[] payload, int writeType) {
		if (isConnected()) {
			log("writeCharacteristic:: characteristic=" + characteristic.toString() + ", payload=" + payload.length);

			final UUID uuid = characteristic.getUUID();
			return RxJavaInterop.toV1Single(mBleConnection.getCharacteristic(uuid))
					.toObservable()
					.flatMap(bluetoothGattCharacteristic -> {
						bluetoothGattCharacteristic.setWriteType(writeType);
						log("writeCharacteristic:: Setting writeType for " + characteristic.toString() + " to " + writeType);

						return RxJavaInterop.toV1Single(mBleConnection.writeCharacteristic(uuid, payload)).toObservable();
					})
					.doOnCompleted(() -> log("Wrote " + payload.length + " bytes to " + characteristic.toString() + " successfully."));
		} else {
			return Observable.just(null);
		}
	}

	private Observable<byte[]> writeInternal(UUID uuid, byte[] payload) {
		return RxJavaInterop.toV1Single(mBleConnection.writeCharacteristic(uuid, payload))
				.toObservable()
				.subscribeOn(BackgroundScheduler.instance())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnError(Throwable::printStackTrace);
	}

	public Observable<Pair<byte[], Boolean>> writeCharacteristicInChunks(BluetoothCharacteristic characteristic, byte[] payload) {
		// RxBlePacketWriter does the writing and emits pairs of a byte array and a Boolean flag.
		// Each pair is logged, with a zero-length array logged as an initial or final buffer by
		// its flag. Only pairs whose flag is true reach the subscriber.
		if (isConnected()) {
			log("writeCharacteristic:: characteristic=" + characteristic.toString() + ", payload=" + payload.length);

			final UUID uuid = characteristic.getUUID();
			return new RxBlePacketWriter(mBleConnection).write(uuid, payload)
					.subscribeOn(BackgroundScheduler.instance())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnError(Throwable::printStackTrace)
					.flatMap(pair -> {
						if (pair != null && pair.first != null) {
							if (pair.first.length == 0) {
								log("Wrote " + (pair.second != null ? (pair.second ? "final" : "initial") : "unknown") + " buffer");
							} else {
								log("Wrote " + pair.first.length + " bytes to " + characteristic.toString() + " successfully.");
							}
						}
						return Observable.just(pair);
					})
					.filter(pair -> pair != null && pair.second != null && pair.second);
		} else {
			return Observable.just(null);
		}
	}


	public Observable<byte[]> setupChangeNotification(BluetoothCharacteristic characteristic) {
		// setupNotification emits an inner observable once notifications are set up, and the first
		// flatMap flattens it so subscribers receive each notification payload as a byte array.
		// Notifications last only as long as this subscription does.
		if (isConnected()) {
			log("setupChangeNotification:: characteristic=" + characteristic.toString());

			final UUID uuid = characteristic.getUUID();

			return RxJavaInterop.toV1Observable(mBleConnection.setupNotification(uuid), BackpressureStrategy.LATEST)
					.subscribeOn(BackgroundScheduler.instance())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnError(Throwable::printStackTrace)
					.flatMap(observable -> RxJavaInterop.toV1Observable(observable, BackpressureStrategy.LATEST))
					.flatMap(o -> Observable.just(o));
		} else {
			return Observable.just(null);
		}
	}

	/**
	 * Handles only BleScanException: it logs the reason, naming the location permission and
	 * location services cases, and passes the exception to sub. Any other error is ignored here.
	 * In scan, sub is a throwaway subscriber, so that onError goes nowhere further.
	 */
	private void handleError(Subscriber sub, Throwable error) {
		log("handleError");
		if (error instanceof BleScanException) {
			BleScanException bleScanException = (BleScanException) error;
			log("reason=" + bleScanException.getReason());
			switch (bleScanException.getReason()) {
				case BleScanException.LOCATION_PERMISSION_MISSING:
					log("BLE scan error: Missing location permission - Showing rationale");
					break;
				case BleScanException.LOCATION_SERVICES_DISABLED:
					log("BLE scan error: location services disabled - Showing rationale");
					break;
				default:
					log("BLE scan Error: (" + bleScanException.getReason() + " )", error);
			}
			sub.onError(bleScanException);
		}
	}

	/**
	 * Logs at debug level under LOG_TAG; the two-argument form below logs at error level with the
	 * throwable.
	 */
	private static void log(String msg) {
		Log.d(LOG_TAG, msg);
	}

	private static void log(String msg, Throwable e) {
		Log.e(LOG_TAG, msg, e);
	}
}
