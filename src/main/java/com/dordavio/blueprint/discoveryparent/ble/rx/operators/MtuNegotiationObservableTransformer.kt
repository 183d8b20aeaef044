/*
 * Turns each RxJava 1 connection emission into an MTU request of 517, then re-emits that same
 * connection once the converted RxJava 2 Single succeeds.
 */
package com.dordavio.blueprint.discoveryparent.ble.rx.operators

import android.util.Log
import com.polidea.rxandroidble2.RxBleConnection
import hu.akarnokd.rxjava.interop.RxJavaInterop
import rx.Observable

/**
 * This is an rx v1 interop class.
 */
class MtuNegotiationObservableTransformer : Observable.Transformer<RxBleConnection, RxBleConnection> {

    override fun call(upstream: Observable<RxBleConnection>): Observable<RxBleConnection> {
        // A failed MTU request errors the whole returned stream.
        return upstream.doOnNext { Log.e("RxBle", "Negotiating larger MTU") }
                .flatMap { rxBleConnection ->
                    RxJavaInterop.toV1Single(rxBleConnection.requestMtu(517).map { rxBleConnection }).toObservable()
                }
    }
}
