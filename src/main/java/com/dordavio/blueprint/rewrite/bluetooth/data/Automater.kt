/*
 * Sets up an energy bridge over Bluetooth LE using RxJava chains. Both public flows start the same
 * way: scan for bridges advertising one fixed service UUID, pick the strongest nearby one,
 * connect, raise the MTU, and store the connection in a shared field that later steps read.
 * Pairing reads four characteristics from the bridge, then asks PowerCore to locate the bridge if
 * it already reports an account identity. It then registers the bridge, writes the returned
 * certificate through a paged characteristic, and keeps a copy in a local PKCS12 keystore. The
 * wifi flow encrypts the password with a keystore public key and writes the SSID and Base64
 * ciphertext to the bridge. HTTP status and keystore failures travel as Outcome.Error values,
 * while Bluetooth and transport errors end the stream with an error.
 */
package com.dordavio.blueprint.rewrite.bluetooth.data

import android.content.Context
import android.os.ParcelUuid
import android.util.Base64
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.EXTERNAL_METER_ID
import com.dordavio.blueprint.rewrite.encrypt
import com.dordavio.blueprint.rewrite.extractPublicKey
import com.dordavio.blueprint.rewrite.getKeyStore
import com.dordavio.blueprint.rewrite.initEmptyKeyStore
import com.dordavio.blueprint.rewrite.logi
import com.dordavio.blueprint.rewrite.storePkcs12CertInKeyStore
import com.dordavio.blueprint.rewrite.bluetooth.BluetoothCharacteristic
import com.dordavio.blueprint.rewrite.bluetooth.EnergyBridgeBleDevice
import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import com.dordavio.blueprint.rewrite.core.data.parsing.toOutcome
import com.dordavio.blueprint.rewrite.core.domain.HttpError
import com.dordavio.blueprint.rewrite.core.domain.MiscError
import com.dordavio.blueprint.rewrite.core.domain.Outcome
import com.dordavio.blueprint.rewrite.core.domain.RemoteError
import com.dordavio.blueprint.rewrite.wifi.domain.WifiCredentials
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function4
import java.security.KeyStore
import kotlin.text.Charsets.UTF_8
import okhttp3.ResponseBody
import retrofit2.Response

private const val MAX_BATCH_SIZE = 20
private const val MAX_MTU = 517
private const val MINIMUM_REQUIRED_RSSI = -40

// Pairs an energy bridge over bluetooth, registers it with PowerCore and sets up its wifi
class Automater(private val powerCoreApiService: PowerCoreApiService,
                private val bluetoothClient: RxBleClient,
                private val context: Context) {

  /**
   * Set by pairWithEB and getEbOnWifi as soon as a connection is emitted, and read by
   * writeCertToDeviceInChunks and the final wifi write. Those reads must happen after it is set,
   * or Kotlin throws UninitializedPropertyAccessException.
   */
  private lateinit var rxBleConnection: RxBleConnection

  /**
   * The connection stays open only while the returned Observable is subscribed, because
   * establishConnection releases it on disposal.
   */
  fun pairWithEB(): Observable<Outcome<RemoteError, Unit>> {
    return getEnergyBridgeWithStrongestRssi()
        .flatMap { connectToDevice(it.bleDevice) }
        .flatMapSingle { bleConnection ->
          rxBleConnection = bleConnection
          // The granted MTU is ignored; the request only has to finish before the characteristic
          // reads begin.
          rxBleConnection.requestMtu(517) // Requesting the max MTU
              .flatMap {
                getDeviceCharacteristics(bleConnection)
                    .map { it }
              }
        }.flatMap { energyBridgeDevice ->
          if (energyBridgeDevice.uuid.isEmpty()) {
            logi("UUID Not present on the EB")
            registerEbAndWriteCert(energyBridgeDevice)
          } else {
            logi("UUID = ${energyBridgeDevice.uuid} - is present on the EB" +
                " we're hitting the locate end point") // We're hitting the locate EB end point

            powerCoreApiService.locateEnergyBridge(DordavioApp.currentCustomerId, energyBridgeDevice.uuid)
                .map {
                  // Only 200, 204 and 410 let registration proceed. For example, a 404 becomes
                  // HttpError(404, message), and that failure is emitted without any further
                  // Bluetooth writes.
                  val response = when (it.code()) {
                    200, 204, 410 -> {
                      Outcome.succeed<RemoteError, Unit>(Unit)
                    }
                    else -> Outcome.fail<RemoteError, Unit>(HttpError(it.code(), it.message()))
                  }
                  response
                }
                .flatMapObservable { outcome ->
                  when (outcome) {
                    is Outcome.Success -> registerEbAndWriteCert(energyBridgeDevice)
                    is Outcome.Error -> Observable.just(outcome)
                  }
                }
          }
        }
  }

  /**
   * An HTTP failure from toOutcome skips the certificate write and storage and passes through
   * unchanged. An exception while storing the keystore is caught and reported as MiscError
   * wrapping it. On success the emitted value is Unit.
   */
  private fun registerEbAndWriteCert(energyBridgeDevice: EnergyBridgeBleDevice): Observable<Outcome<RemoteError, Unit>> {
    return this.registerEBWithPowerCore(energyBridgeDevice) // Registering the device with powercore
        .map { it.toOutcome() } // "Sanitizing" the stream and mapping it to a wrapped response
        .flatMapObservable { writeCertToDeviceInChunks(it) } // Writing the cert to the device
        .map { // Storing the cert to disk
          when (it) {
            is Outcome.Success -> with(it.data) {
              val storedInKeystore = try {
                storeCertToDisk(this)
                Outcome.succeed<Exception, Unit>(Unit)
              } catch (ex: Exception) {
                Outcome.fail<Exception, Unit>(ex)
              }

              when (storedInKeystore) {
                is Outcome.Success -> Outcome.succeed<RemoteError, Unit>(storedInKeystore.data)
                is Outcome.Error -> Outcome.fail<RemoteError, Unit>(MiscError(storedInKeystore.error))
              }
            }
            is Outcome.Error -> Outcome.fail<RemoteError, Unit>(it.error)
          }
        }
  }

  /**
   * The device is looked up again by the MAC address from the scan result. With autoConnect false,
   * this is a direct connection attempt rather than a background wait for the device.
   */
  private fun connectToDevice(bleDevice: RxBleDevice): Observable<RxBleConnection> {
    logi("Connecting to energy bridge via bluetooth...")

    return bluetoothClient.getBleDevice(bleDevice.macAddress)
        .establishConnection(false)
  }

  /**
   * zip emits only when all four reads succeed, and any failed read fails the Single. The
   * constructor takes uuid, MAC, install code and serial, which differs from the read order, so
   * keep the lambda parameters matched to the zip arguments when editing.
   */
  internal fun getDeviceCharacteristics(rxBleConnection: RxBleConnection): Single<EnergyBridgeBleDevice> {
    logi("Reading characteristics from the energy bridge")
    return Single.zip(rxBleConnection.readCharacteristic(BluetoothCharacteristic.ACCOUNT_IDENTITY.uuid),
        rxBleConnection.readCharacteristic(BluetoothCharacteristic.SERIAL_NUMBER.uuid),
        rxBleConnection.readCharacteristic(BluetoothCharacteristic.ZIGBEE_INSTALL_CODE.uuid),
        rxBleConnection.readCharacteristic(BluetoothCharacteristic.ZIGBEE_MAC_ADDRESS.uuid),
        Function4 { uuidByteArray: ByteArray,
                    serialNumberByteArray: ByteArray,
                    installCodeByteArray: ByteArray,
                    macAddressByteArray: ByteArray ->
          val uuid = String(uuidByteArray, UTF_8)
          val serialNumber = String(serialNumberByteArray, UTF_8)
          val macAddress = String(macAddressByteArray, UTF_8)
          val installCode = String(installCodeByteArray, UTF_8)

          EnergyBridgeBleDevice(uuid, macAddress, installCode, serialNumber)
        }
    )
  }

  /**
   * Register the Energy Bridge with Power Core
   */
  private fun registerEBWithPowerCore(energyBridgeBleDevice: EnergyBridgeBleDevice): Single<Response<ResponseBody>> {
    logi("Registering the device with powercore")
    // MeterID falls back to EXTERNAL_METER_ID when the current site is absent from lookup data,
    // has no meters, or has no primary meter. If several meters are primary, the first listed
    // wins.
    return powerCoreApiService.register(RegisterEnergyBridgeRequestBody(
        CustomerID = DordavioApp.currentCustomerId,
        CustomerSiteID = DordavioApp.siteId,
        MacAddress = energyBridgeBleDevice.zigbeeMacAddress, // This is weird and inconsistent
        InstallCode = energyBridgeBleDevice.installCode,
        // The site's primary meter, as the customer lookup lists it
        MeterID = AppState.lookupData.sites.firstOrNull { it.id == DordavioApp.siteId }
            ?.meters?.firstOrNull { it.isPrimary }?.externalId ?: EXTERNAL_METER_ID,
        SerialNumber = energyBridgeBleDevice.serialNumber
    ))
  }

  /**
   * Writes the certificate to the device in chunks
   */
  private fun writeCertToDeviceInChunks(
      outcome: Outcome<RemoteError, ResponseBody>): Observable<Outcome<RemoteError, ByteArray>> {
    logi("Writing the cert to the energy bridge")
    return when (outcome) { // Making sure that we have a valid response
      is Outcome.Success -> writeEmptyArrayToCert(rxBleConnection) // Essentially a flush
          .flatMap {
            // The full response body is sent to the paged characteristic in batches of at most 20
            // bytes, between two empty writes. The bytes emitted here are the ones later stored to
            // disk. bytes() reads the whole body into memory, and a body can be read only once.
            rxBleConnection.createNewLongWriteBuilder()
                .setMaxBatchSize(20)
                .setCharacteristicUuid(BluetoothCharacteristic.UUID_PAGED.uuid)
                .setBytes(outcome.data.bytes())
                .build()
                .flatMap { pfxByteArray ->
                  writeEmptyArrayToCert(rxBleConnection) // Another flush
                      .map { pfxByteArray }
                }
                .map { pfxByteArray -> Outcome.succeed<RemoteError, ByteArray>(pfxByteArray) } // Wrapping the response in the monad
          }
      is Outcome.Error -> Observable.just(Outcome.fail<RemoteError, ByteArray>(outcome.error)) // Inferring a failure from the initial mapping
    }
  }

  /**
   * Writes an empty array to the paged characteristic, essentially a flush
   */
  internal fun writeEmptyArrayToCert(rxBleConnection: RxBleConnection): Observable<ByteArray> {
    // Callers discard this emission and use it only to order it before or after the certificate
    // write.
    return rxBleConnection.createNewLongWriteBuilder()
        .setCharacteristicUuid(BluetoothCharacteristic.UUID_PAGED.uuid)
        .setBytes(byteArrayOf(/* empty array */))
        .build()
  }

  /**
   * Will store the pfx cert to disk
   * in a keystore
   */
  private fun storeCertToDisk(byteArray: ByteArray) {
    logi("Storing the cert to disk")
    // A fresh empty PKCS12 keystore is created on each call, and the certificate is stored through
    // it under the file name pwly_keystore. Any exception here is caught in
    // registerEbAndWriteCert.
    val pkcs12KeyStoreInstance = initEmptyKeyStore("pkcs12")
    pkcs12KeyStoreInstance.storePkcs12CertInKeyStore(
        context = context,
        byteArray = byteArray,
        filename = "pwly_keystore"
    )
  }

  private fun scanForEnergyBridges(): Observable<ScanResult> {
    logi("Scanning for energy bridges...")
    // Uses default scan settings with a single service UUID filter; the scan keeps running until
    // its subscriber disposes it.
    return bluetoothClient.scanBleDevices(ScanSettings.Builder().build(), ScanFilter.Builder().setServiceUuid(
        ParcelUuid.fromString(
            "730a0ce2-9042-4ef1-870d-debe79a601f3")).build())
  }

  /**
   * Takes the results you want from the
   * scan and finds the one with the
   * strongest signal
   */
  private fun getEnergyBridgeWithStrongestRssi(): Observable<ScanResult> {
    // buffer(40).take(1) waits for the first 40 scan results, which may repeat the same bridge,
    // and then disposes the scan. Only RSSI strictly above -40 is kept, so -40 itself is dropped.
    // For -55, -38 and -30, the filter keeps -38 and -30, and -30 wins. If nothing passes, maxBy
    // returns null, which RxJava 2 rejects in map, so the stream errors.
    return scanForEnergyBridges()
        .buffer(40)
        .take(1)
        .map { scanResults ->
          scanResults.filter { scanResult ->
            scanResult.rssi > -40
          }
        }
        .map { scanResultsList ->
          logi("Selecting bridge with strongest RSSI...")
          scanResultsList.maxBy { scanResult ->
            scanResult.rssi
          }
        }
  }

  private fun writeWifiCredentials(rxBleConnection: RxBleConnection,
                                   wifiCredentials: WifiCredentials): Single<Outcome<RemoteError, ByteArray>> {
    logi("Writing wifi credentials to energy bridge")
    // The credentials' text form is sent as UTF-8 in a single write. Only success is wrapped in
    // Outcome, so a failed write surfaces as a stream error.
    return rxBleConnection.writeCharacteristic(BluetoothCharacteristic.WIFI_SETUP.uuid,
        wifiCredentials
            .toEbCharacteristic()
            .toByteArray(UTF_8))
        .map { byteArray ->
          Outcome.succeed<RemoteError, ByteArray>(byteArray)
        }
  }

  /**
   * Connects like pairWithEB but skips the characteristic reads. A keystore exception becomes
   * MiscError and skips the write.
   */
  fun getEbOnWifi(networkSSID: String, password: String): Observable<Outcome<RemoteError, ByteArray>> {
    return getEnergyBridgeWithStrongestRssi()
        .flatMap { connectToDevice(it.bleDevice) }
        .flatMapSingle { connection ->
          rxBleConnection = connection
          rxBleConnection.requestMtu(517)
        }
        .map {
          val keyStoreOutcome = try {
            val keyStore = context.getKeyStore() // grab that keystore
            Outcome.succeed<Exception, KeyStore>(keyStore)
          } catch (ex: Exception) {
            Outcome.fail<Exception, KeyStore>(ex)
          }

          when (keyStoreOutcome) {
            is Outcome.Success -> Outcome.succeed<RemoteError, KeyStore>(keyStoreOutcome.data)
            is Outcome.Error -> Outcome.fail<RemoteError, KeyStore>(MiscError(keyStoreOutcome.error))
          }
        }
        .map { keyStoreOutcome ->
          when (keyStoreOutcome) {
            is Outcome.Success -> {
              val encryptedPwd: ByteArray = encryptPassword(password, keyStoreOutcome.data)
              val base64EncodedPwd = b64(encryptedPwd)
              logi(base64EncodedPwd)
              Outcome.succeed<RemoteError, WifiCredentials>(WifiCredentials(networkSSID, base64EncodedPwd))
            }
            is Outcome.Error -> Outcome.fail<RemoteError, WifiCredentials>(keyStoreOutcome.error)
          }
        }
        .flatMapSingle { outcome ->
          when (outcome) {
            is Outcome.Success -> writeWifiCredentials(rxBleConnection, outcome.data)
            is Outcome.Error -> Single.just(Outcome.fail<RemoteError, ByteArray>(outcome.error))
          }
        }
  }

  /**
   * Encrypts the password with the public key from the keystore
   */
  private fun encryptPassword(inputStr: String, keyStore: KeyStore): ByteArray {
    // The password is encoded as UTF-8 bytes before encryption, and b64 encodes the resulting raw
    // ciphertext before it is sent.
    val publicKey = keyStore.extractPublicKey()
    val encryptedPassword = encrypt(publicKey, inputStr.toByteArray(UTF_8))
    return encryptedPassword
  }

  private fun b64(byteArray: ByteArray): String {
    // Base64.DEFAULT wraps lines every 76 characters and ends with a newline, so the credential
    // string carries those newline characters.
    val base64 = Base64.encodeToString(byteArray, Base64.DEFAULT)
    return base64
  }

}
