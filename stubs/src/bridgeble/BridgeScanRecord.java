// Stand-in for the energy bridge over Bluetooth LE (see EnergyBridgeBle): its advertisement, which
// names the bridge's service.
package bridgeble;

import android.os.ParcelUuid;
import android.util.SparseArray;

import com.polidea.rxandroidble2.scan.ScanRecord;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class BridgeScanRecord implements ScanRecord {

    private final ParcelUuid service;

    BridgeScanRecord(ParcelUuid service) {
        this.service = service;
    }

    @Override public int getAdvertiseFlags() { return 0; }
    @Override public List<ParcelUuid> getServiceUuids() { return Collections.singletonList(service); }
    @Override public SparseArray<byte[]> getManufacturerSpecificData() { return new SparseArray<>(); }
    @Override public byte[] getManufacturerSpecificData(int manufacturerId) { return null; }
    @Override public Map<ParcelUuid, byte[]> getServiceData() { return Collections.emptyMap(); }
    @Override public byte[] getServiceData(ParcelUuid serviceDataUuid) { return null; }
    @Override public int getTxPowerLevel() { return 0; }
    @Override public String getDeviceName() { return "EnergyBridge"; }
    /**
     * Gives no raw advertisement bytes, though the library's record returns the bytes it was
     * parsed from.
     */
    @Override public byte[] getBytes() { return new byte[0]; }
}
