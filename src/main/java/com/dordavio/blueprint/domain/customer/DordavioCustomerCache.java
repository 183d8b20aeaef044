/*
 * Keeps a lazily created singleton LruCache of customers by id with room for one entry, so caching
 * a second customer evicts the first. nuke drops the instance, and the next getInstance starts
 * empty.
 */
package com.dordavio.blueprint.domain.customer;

import android.util.LruCache;

public class DordavioCustomerCache extends LruCache<Integer, DordavioCustomer> {
    private static DordavioCustomerCache sInstance;

    private DordavioCustomerCache(int maxSize) {
        super(maxSize);
    }

    public static DordavioCustomerCache getInstance() {
        if (sInstance == null) {
            sInstance = new DordavioCustomerCache(1);
        }

        return sInstance;
    }

    public static void nuke() {
        sInstance = null;
    }

}
