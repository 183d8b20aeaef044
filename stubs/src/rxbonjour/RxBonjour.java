// Stand-in for rxbonjour 1.x (RxJava 1), which the registry does not serve: network service
// discovery through the platform's NsdManager, each found service resolved to its address.
package rxbonjour;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import rx.Emitter;
import rx.Observable;
import rxbonjour.model.BonjourEvent;
import rxbonjour.model.BonjourService;

/**
 * Runs NsdManager discovery while subscribed and stops it on unsubscribe. Each found service is
 * resolved before it is emitted as ADDED, and a failed resolve emits nothing. REMOVED events are
 * built from the unresolved info, so their host is null.
 */
public final class RxBonjour {

    private RxBonjour() {
    }

    /** The last argument chose between the library's two engines; both are NsdManager here. */
    public static Observable<BonjourEvent> newDiscovery(Context context, String type, boolean forceNsdManager) {
        return Observable.create(emitter -> {
            NsdManager nsd = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
            NsdManager.DiscoveryListener listener = new NsdManager.DiscoveryListener() {
                @Override public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                    emitter.onError(new IllegalStateException("discovery failed: " + errorCode));
                }
                @Override public void onStopDiscoveryFailed(String serviceType, int errorCode) { }
                @Override public void onDiscoveryStarted(String serviceType) { }
                @Override public void onDiscoveryStopped(String serviceType) { emitter.onCompleted(); }
                @Override public void onServiceFound(NsdServiceInfo info) {
                    nsd.resolveService(info, new NsdManager.ResolveListener() {
                        @Override public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) { }
                        @Override public void onServiceResolved(NsdServiceInfo resolved) {
                            emitter.onNext(new BonjourEvent(BonjourEvent.Type.ADDED, toService(resolved)));
                        }
                    });
                }
                @Override public void onServiceLost(NsdServiceInfo info) {
                    emitter.onNext(new BonjourEvent(BonjourEvent.Type.REMOVED, toService(info)));
                }
            };
            nsd.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, listener);
            emitter.setCancellation(() -> {
                try {
                    nsd.stopServiceDiscovery(listener);
                } catch (IllegalArgumentException ignored) {
                    // already stopped
                }
            });
        }, Emitter.BackpressureMode.BUFFER);
    }

    private static BonjourService toService(NsdServiceInfo info) {
        InetAddress host = info.getHost();
        return new BonjourService(info.getServiceName(), info.getServiceType(), host,
                host instanceof Inet4Address ? (Inet4Address) host : null,
                host instanceof Inet6Address ? (Inet6Address) host : null, info.getPort());
    }
}
