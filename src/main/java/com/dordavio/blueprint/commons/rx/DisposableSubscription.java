package com.dordavio.blueprint.commons.rx;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;

/**
 * Subscription that marks itself as unsubscribed and then delegates to {@link #onUnsubscribe()}.
 */
public abstract class DisposableSubscription implements Subscription {

    private final AtomicBoolean isUnsubscribed = new AtomicBoolean();

    @Override
    public void unsubscribe() {
        // The flag is set before onUnsubscribe runs, so the callback already sees isUnsubscribed()
        // as true.
        if (isUnsubscribed.compareAndSet(false, true)) {
            onUnsubscribe();
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return isUnsubscribed.get();
    }

    protected abstract void onUnsubscribe();
}
