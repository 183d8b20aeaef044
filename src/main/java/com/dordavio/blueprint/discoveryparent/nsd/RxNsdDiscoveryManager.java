/*
 * Finds devices advertising a "_workstation._tcp" service over Bonjour and keeps only added
 * services whose name holds the given identifier and whose id is not excluded. For each one left,
 * it asks the device on port 8888 for its identity and provisioning data, then emits a
 * DiscoveredBonjourEvent that carries the device's MAC address and install code. browse builds a
 * new RxBonjour discovery on every call and chains filtering, a timeout and checkIdentity onto it.
 * checkIdentity falls back to provisioning without an identity when the identity call fails. The
 * context, the background scheduler and the current discovery are static, so all instances share
 * them, and the newest constructor's context is the one used.
 */
package com.dordavio.blueprint.discoveryparent.nsd;

import android.content.Context;
import android.util.Log;

import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.discoveryparent.discovery.exception.IdentityCheckException;
import com.dordavio.blueprint.discoveryparent.discovery.exception.InvalidCodesException;
import com.dordavio.blueprint.discoveryparent.nsd.models.DiscoveredBonjourEvent;
import com.dordavio.blueprint.discoveryparent.nsd.network.IdentityCalls;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import java8.util.stream.StreamSupport;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import rxbonjour.RxBonjour;
import rxbonjour.model.BonjourEvent;

/**
 * This class sources installation codes and mac addresses from observables
 * gathered from {@link NsdManager}
 */
@Deprecated
public final class RxNsdDiscoveryManager {

    /**
     * Service type handed to RxBonjour; only services of this type are browsed.
     */
    private static final String DISCOVERY_TYPE = "_workstation._tcp";
    /**
     * Default name fragment a service must contain, used when no identifier is given.
     */
    private static final String DORDAVIO_EB_SERVICE_NAME = "STUB";

    /**
     * While false, log(String) writes nothing.
     */
    private static final boolean DEBUG = false;
    private static final String LOG_TAG = "RxNsdDiscoveryManager";


    /**
     * Set on first construction and reused by later instances; network calls subscribe on it.
     */
    private static Scheduler mBackgroundThread;
    private static Context mContext;
    /**
     * Last discovery built by browse; stop() sets it back to null.
     */
    private static Observable<BonjourEvent> rxDiscoveryObservable;


    /**
     * Flipped on each browse, so successive discoveries pass false, true, false and so on to
     * RxBonjour.newDiscovery.
     */
    private boolean mUsingNsd;

    /**
     * Since mContext is static, this replaces the context for every existing instance too.
     */
    public RxNsdDiscoveryManager(Context context) {
        mContext = context;

        if (mBackgroundThread == null) {
            mBackgroundThread = BackgroundScheduler.instance();
        }
        mUsingNsd = false;

    }

    /**
     * Uses the default identifier, so only names containing it pass the first filter.
     */
    public Observable<DiscoveredBonjourEvent> browse(boolean shouldAddBuffer, String[] IdWithoutIdentity) {
        return browse(shouldAddBuffer, IdWithoutIdentity, DORDAVIO_EB_SERVICE_NAME);
    }

    /**
     * Passes no exclusions, so the second filter lets every id through.
     */
    public Observable<DiscoveredBonjourEvent> browse(boolean shouldAddBuffer) {
        return browse(shouldAddBuffer, null);
    }


    /************************
     ****** Browse
     ************************/

    public Observable<DiscoveredBonjourEvent> browse(final boolean shouldAddBuffer, final String[] discoveryExceptions, String uniqueIdentifier) {
        // Drops the reference to any earlier discovery before a new one is built.
        stop();

        rxDiscoveryObservable = RxBonjour.newDiscovery(mContext, DISCOVERY_TYPE, mUsingNsd);
        mUsingNsd = !mUsingNsd;

        // A null identifier falls back to the default name fragment.
        if (uniqueIdentifier == null) {
            uniqueIdentifier = DORDAVIO_EB_SERVICE_NAME; // set the power-ey eb identifier
        }
        final String ___uniqueIdentifier = uniqueIdentifier; // ugly but have to for use within closures

        // Events pass through an optional small delay, two filters, a 15 second timeout and then
        // checkIdentity. The delay is randomLong(2, 4) milliseconds when a buffer is asked for and
        // zero otherwise. If 15 seconds go by with no event reaching the timeout operator, the
        // stream ends with a TimeoutException.
        return rxDiscoveryObservable
                .delay(shouldAddBuffer ? NumberUtil.randomLong(2, 4) : 0, TimeUnit.MILLISECONDS)
                .doOnRequest(requested -> log("Requesting another emission"))
                .doOnNext((nextEvent) -> log("name=" + nextEvent.getService().getName()))
                .filter(bonjourEvent -> { // search by identifier (STUB)
                    String serviceName = bonjourEvent.getService().getName();
                    log("Filtering event=" + bonjourEvent.getService().getName() + ", type=" + bonjourEvent.getType().toString());
                    // Only ADDED events survive, so a matching service's removal never reaches the
                    // identity check.
                    return serviceName.contains(___uniqueIdentifier) && bonjourEvent.getType() == BonjourEvent.Type.ADDED;
                }).filter(bonjourEvent -> { // filter out certain ids
                    String serviceName = bonjourEvent.getService().getName();

                    // substring starting after dash to space or end if no space
                    String discoveredId = serviceName.substring(serviceName.indexOf("-") + 1, serviceName.length());
                    // Example: the name "STUB-A1B2 (2)" gives "A1B2 (2)" after the dash, then
                    // "A1B2" after cutting at the space. With no dash, indexOf returns -1, so the
                    // whole name is kept. The id is then dropped if it equals any entry of
                    // discoveryExceptions.
                    discoveredId = discoveredId.contains(" ") ? discoveredId.substring(0, discoveredId.indexOf(" ")) : discoveredId;

                    // check if id is missing identity
                    boolean result = discoveryExceptions == null || !StreamSupport.stream(Arrays.asList(discoveryExceptions)).anyMatch(discoveredId::equals);
                    return result;

                }).timeout(15000, TimeUnit.MILLISECONDS)
                .flatMap(RxNsdDiscoveryManager::checkIdentity);

    }

    /**
     * Clears the shared static reference, so it affects every instance; browse calls it first.
     */
    public static void stop() {

        if (rxDiscoveryObservable != null) {
            rxDiscoveryObservable = null;
        }

    }

    /******************************
     ****** Provisioning calls
     ******************************/

    private static Observable<DiscoveredBonjourEvent> provision(DiscoveredBonjourEvent bonjourEvent) {
        log("method provision()");
        // Fetches provisioning data from the device, copies its MAC address and install code onto
        // the given event, and emits that same instance.
        return IdentityCalls.provisionZigbeeSe(bonjourEvent.getIp(), bonjourEvent.getPort()).subscribeOn(mBackgroundThread).flatMap(provisioning -> {
            log(provisioning.toString());
            bonjourEvent.setMacAddress(provisioning.getMacAddress());
            bonjourEvent.setInstallCode(provisioning.getInstallCode());
            return Observable.just(bonjourEvent);
        });
    }




    /*****************************************
     ****** Identity Utility Methods
     *******************************************/

    private static Observable<DiscoveredBonjourEvent> checkIdentity(final BonjourEvent bonjourEvent) {
        log("method checkIdentity()");

        // Picks the address to contact: the IPv4 host first, then the IPv6 host wrapped in
        // brackets so it can sit before ":8888" in a URL, else the service host's text form.
        final Inet4Address ipv4Addr = bonjourEvent.getService().getV4Host();
        final Inet6Address ipv6Addr = bonjourEvent.getService().getV6Host();

        String ipAddr;
        if (ipv4Addr != null) {
            ipAddr = ipv4Addr.getHostAddress();
        } else if (ipv6Addr != null) {
            ipAddr = String.format(Locale.US, "[%s]", ipv6Addr.getHostAddress());
        } else {
            // InetAddress.toString() starts with "/"
            ipAddr = bonjourEvent.getService().getHost().toString().substring(1);
        }



        log("checking identity of " + bonjourEvent.getService().getName() + " (" + ipAddr + ":" + "8888)");

        final String ip = ipAddr;

        // Nothing is requested until a subscriber arrives. If the identity call succeeds, the
        // event is given that identity and goes through checkUuid and then provisioning. If it
        // fails, the event is provisioned without an identity. A provisioning success emits the
        // event and completes; a provisioning failure becomes an InvalidCodesException.
        return Observable.create((Subscriber<? super DiscoveredBonjourEvent> subscriber) -> IdentityCalls.getIdentity(ip, "8888").subscribeOn(mBackgroundThread).subscribe((identity) -> {

            log("identity found for " + bonjourEvent.getService().getName() + " - " + identity.getUuid());

            final DiscoveredBonjourEvent discoveredBonjourEvent = new DiscoveredBonjourEvent(bonjourEvent);
            discoveredBonjourEvent.setIdentity(identity);


            // checkUuid runs on the background scheduler and its result is observed on the Android
            // main thread, so provisioning starts from there.
            checkUuid(discoveredBonjourEvent).subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uuidDeleted ->
                    {
                        RxNsdDiscoveryManager.provision(discoveredBonjourEvent).subscribe((discoveredEvent) -> {
                            subscriber.onNext(discoveredEvent);
                            subscriber.onCompleted();
                        }, (error) -> subscriber.onError(new InvalidCodesException("404 returned from provision attempt")));

                    }, error -> {

                        // Only IdentityCheckException reasons 1, 2 and 4 are logged; other errors
                        // and reason codes produce no log.
                        if (error instanceof IdentityCheckException) {
                            IdentityCheckException identityException = (IdentityCheckException) error;
                            switch (identityException.getReason()) {
                                case 2:
                                    log("checkUuid: unauthorized");
                                    break;
                                case 1:
                                    log("checkUuid: generic error");
                                    break;
                                case 4:
                                    log("checkUuid: Failed to remove identity");
                                    break;
                            }
                        }

                    });

        }, error -> {
            log("No identity for " + bonjourEvent.getService().getName());
            // continue on with error-checked provisioning
            provision(new DiscoveredBonjourEvent(bonjourEvent)).subscribe((discoveredEvent) -> {
                subscriber.onNext(discoveredEvent);
                subscriber.onCompleted();
            }, (errorProvision) -> subscriber.onError(new InvalidCodesException("404 returned from provision attempt")));


        }));
    }


    /**
     * Sends DELETE /identity to the event's address and port, subscribing in the background and
     * delivering on the main thread.
     */
    private static Observable<String> deleteIdentity(DiscoveredBonjourEvent discoveredEvent) {
        return IdentityCalls.deleteIdentity(discoveredEvent.getIp(), discoveredEvent.getPort()).subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits true whether or not the identity has a UUID. Reading the UUID still parses the stored
     * string, which throws IllegalArgumentException if it is not in UUID form.
     */
    private static Observable<Boolean> checkUuid(DiscoveredBonjourEvent discoveredBonjourEvent) {
        log("checkUuid - " + discoveredBonjourEvent.getName());

        UUID identifyUuid = discoveredBonjourEvent.getIdentity().getUuid();

        boolean result = true;

        if (identifyUuid == null) {
            return Observable.just(result);
        }
        return Observable.just(result);
    }



    /**************************
     ****** Logging
     **************************/

    private static void log(String message, Throwable throwable) {
        // Writes at error level whatever DEBUG is set to.
        Log.e(LOG_TAG, message, throwable);
    }

    private static void log(String message) {
        // The new Exception is passed only so the log carries the caller's stack trace.
        if (DEBUG) log(message, new Exception());
    }



}
