/*
 * Splits a byte buffer into chunks of at most 500 bytes and writes them one after another to a BLE
 * characteristic on the held connection, with an empty write before the chunks and another after
 * them. Each write is an RxJava 2 Single from the connection, bridged to an RxJava 1 Observable
 * and paired with a flag that is true only for the closing empty write. Concat subscribes to each
 * write only after the previous one completes, so the chunks go out in buffer order.
 */
package com.dordavio.blueprint.discoveryparent.ble.rx.operators;

import android.util.Log;

import androidx.core.util.Pair;

import com.polidea.rxandroidble2.RxBleConnection;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import rx.Observable;

public class RxBlePacketWriter {

    private static final int MAX_BLE_PACKET_BYTE_COUNT = 500;

    private RxBleConnection mBleConnection;

    public RxBlePacketWriter(RxBleConnection bleConnection){
        this.mBleConnection = bleConnection;
    }

    public Observable<Pair<byte[], Boolean>> write(UUID uuid, byte[] completeBuffer){

        if(completeBuffer != null && completeBuffer.length > 0){

            // An error from any chunk write ends the whole concatenated sequence, and later chunks
            // are not written.
            return Observable.concat(computeWritePacketObservables(uuid, completeBuffer));

        }else{
            // Null or empty input writes nothing and emits a single null.
            return Observable.just(null);
        }
    }

    public Observable<Pair<byte[], Boolean>> writeEmptyBuffer(UUID uuid, boolean isLast){
        // A failed marker write is replaced by an empty pair with the same flag, so it never
        // aborts the sequence.
        return writeToCharacteristic(uuid, new byte[0], isLast, 0,0).onErrorReturn(throwable -> Pair.create(new byte[0], isLast));
    }

    private int computePacketCount(byte[] completeBuffer){

        // For example, 1201 bytes / 500 = 2.402, which rounds up to 3 packets.
        return (int) Math.ceil(completeBuffer.length / (double) MAX_BLE_PACKET_BYTE_COUNT);

    }

    /**
     * Builds the write sequence: an empty start marker, the payload chunks, then an empty end marker.
     */
    private List<Observable<Pair<byte[], Boolean>>> computeWritePacketObservables(UUID uuid, byte[] completeBuffer){

        int packetCount = computePacketCount(completeBuffer);
        int lastPacketIndex = packetCount - 1;

        Log.d("ble", "packet count="+packetCount+", last packetIndex="+lastPacketIndex);

        List<Observable<Pair<byte[],Boolean>>> observablePackets = new ArrayList<>();

        observablePackets.add(writeEmptyBuffer(uuid, false));

        for(int i = 0; i < packetCount; i++){

            boolean isLast = (i == lastPacketIndex);
            int start = i * MAX_BLE_PACKET_BYTE_COUNT;
            // With 1201 bytes the ranges are 0–500, 500–1000 and 1000–1201; only the final range
            // is cut short to the buffer length.
            int end = (isLast) ? completeBuffer.length: start + MAX_BLE_PACKET_BYTE_COUNT;

            observablePackets.add(writeToCharacteristic(uuid, completeBuffer,false, start, end));

        }

        observablePackets.add(writeEmptyBuffer(uuid, true));

        return observablePackets;

    }

    private Observable<Pair<byte[],Boolean>> writeToCharacteristic(UUID uuid, byte[] completeBuffer, boolean isLast, int start, int end){

        // fromCallable defers the copy and the log until subscription, so each slice is made only
        // when its write is due.
        return Observable.fromCallable(() -> {
            Log.d("ble", "writeToCharacteristic: payload="+(end - start));
            return Arrays.copyOfRange(completeBuffer, start, end);
        })
        .flatMap(chunk -> RxJavaInterop.toV1Single(mBleConnection.writeCharacteristic(uuid, chunk)).toObservable())
        .flatMap(chunk -> Observable.just(Pair.create(chunk,isLast)));

    }

}
