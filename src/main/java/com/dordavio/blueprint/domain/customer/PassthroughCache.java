/*
 * Holds a lazily created singleton LruCache of one Passthrough keyed by customer id. getBy returns
 * the cached entry, or builds a fresh one from AppState lookup data and calls its cache method.
 */
package com.dordavio.blueprint.domain.customer;

import android.util.LruCache;

import com.dordavio.blueprint.appstate.AppState;

public class PassthroughCache extends LruCache<Integer, Passthrough> {
    private static PassthroughCache sInstance;

    private PassthroughCache(int maxSize) {
        super(maxSize);
    }

    public static PassthroughCache getInstance() {
        if (sInstance == null) {
            sInstance = new PassthroughCache(1);
        }

        return sInstance;
    }

    private Passthrough getAndCache() {
        Passthrough passthrough = Passthrough.create(AppState.getLookupData());

        if (passthrough != null) {
            passthrough.cache();
        }

        return passthrough;
    }

    public final Passthrough getBy(Integer customerId) {
        // A null id skips the lookup and always rebuilds.
        if (customerId == null) {
            return getAndCache();
        }

        if (get(customerId) != null) {
            return super.get(customerId);
        } else {
            return getAndCache();
        }
    }
}
