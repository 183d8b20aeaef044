/*
 * Groups Rx subscriptions into one CompositeSubscription that is emptied when an RxLifecycle
 * activity or fragment emits a chosen event, DESTROY or DETACH by default. The factory methods
 * subscribe to the component's lifecycle stream and store that subscription in lifecycle. clear()
 * drops only the grouped subscriptions and keeps watching, while unsubscribe() also ends the
 * lifecycle watch.
 */
package com.dordavio.blueprint.util.rxjava;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle.components.support.RxFragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LifecycleSubscription implements Subscription {

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Assigned only by the factory methods, which are the only way to create an instance because
     * the constructor is private.
     */
    private Subscription lifecycle;

    private LifecycleSubscription() {}

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void add(Subscription...subscriptions) {
        this.subscriptions.addAll(subscriptions);
    }

    /**
     * Because unsubscribe() also ends the lifecycle watch, subscriptions added here are no longer
     * cleared automatically when the stop event arrives.
     */
    public void restartWith(Subscription subscription) {
        unsubscribe();
        add(subscription);
    }

    public void restartWith(Subscription... subscriptions) {
        unsubscribe();
        add(subscriptions);
    }

    public static LifecycleSubscription fromActivity(RxAppCompatActivity activity, ActivityEvent stopEvent) {
        final LifecycleSubscription subscription = new LifecycleSubscription();
        // Each matching event empties the group but leaves this watch running, so subscriptions
        // added afterwards are cleared at the next matching event.
        subscription.lifecycle = activity.lifecycle()
                .filter(stopEvent::equals) // clear the added subscriptions once the stop event arrives
                .subscribe(activityEvent -> subscription.clear(), Throwable::printStackTrace);
        return subscription;
    }

    public static LifecycleSubscription fromActivity(RxAppCompatActivity activity) {
        return fromActivity(activity, ActivityEvent.DESTROY);
    }

    public static LifecycleSubscription fromFragment(RxFragment fragment, FragmentEvent stopEvent) {
        final LifecycleSubscription subscription = new LifecycleSubscription();
        subscription.lifecycle = fragment.lifecycle()
                .filter(stopEvent::equals) // clear the added subscriptions once the stop event arrives
                .subscribe(fragmentEvent -> subscription.clear(), Throwable::printStackTrace);
        return subscription;
    }

    public static LifecycleSubscription fromFragment(RxFragment fragment) {
        return fromFragment(fragment,FragmentEvent.DETACH);
    }

    @Override
    public void unsubscribe() {
        if (lifecycle != null) lifecycle.unsubscribe();
        // Using clear() rather than unsubscribe() keeps the composite open, so later add calls
        // still register instead of being unsubscribed immediately.
        subscriptions.clear();
    }

    @Override
    public boolean isUnsubscribed() {
        // Reports only the state of the lifecycle watch and ignores whether any grouped
        // subscriptions are still active.
        return lifecycle != null && lifecycle.isUnsubscribed();
    }

    public void clear() {
        subscriptions.clear();
    }

}
