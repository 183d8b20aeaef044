package com.dordavio.blueprint.commons.rx.operators;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

/**
 * This operator inserts a delay between emitted items from the source Observable to create a time difference between two consecutive onNext operations.
 * <p/>
 * source:    -n[i]--n[i]-----------n[i]-------n[i]---i--------s--->
 * destination:  -------------(n[i])-------(n[i])------(n[i])...--->
 * <p/>
 *
 * @param <T> type of the emitted items
 */
public class IntervalDelayOperator<T> implements Observable.Operator<T, T> {

    private static final String LOG_TAG = IntervalDelayOperator.class.getSimpleName();

    private long intervalTimeMilliseconds;
    private long lastCall;

    /**
     * The interval is stored in milliseconds. lastCall is instance state, so every subscriber
     * using one operator instance shares one schedule.
     */
    public IntervalDelayOperator(long interval, TimeUnit intervalUnit) {
        this(TimeUnit.MILLISECONDS.convert(interval, intervalUnit));
    }

    private IntervalDelayOperator(long intervalTimeMilliseconds) {
        this.intervalTimeMilliseconds = intervalTimeMilliseconds;
        this.lastCall = 0L;
    }

    /**
     * Will calculate the next delay for the next onNext() from the current source sequence.
     *
     * @return the delay to set in milliseconds that is going to be used on the next emitted item.
     */
    private long calculateNextCall() {
        long now = System.currentTimeMillis();
        // An emission is already scheduled at or after now, so this one is queued one interval
        // after it. With a 1000 ms interval, lastCall 5000 and now 4800 give lastCall 6000 and a
        // delay of 1200.
        if (lastCall != 0 && now <= lastCall) {
            return (lastCall += intervalTimeMilliseconds) - now;
        } else if ((now - lastCall) >= intervalTimeMilliseconds) {
            lastCall = now;
            return 0;
        } else {
            // Too soon, so wait out the rest. With interval 1000 and 400 ms elapsed, the delay is
            // 600.
            long delay = intervalTimeMilliseconds - (now - lastCall);
            lastCall = now + delay;
            return delay;
        }
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> s) {
        return new Subscriber<T>(s) {
            @Override
            public void onCompleted() {
                // Completion and errors take a slot in the same schedule as items, so they are
                // spaced behind pending onNext calls.
                Observable.just(null)
                        .delay(calculateNextCall(), TimeUnit.MILLISECONDS)
                        .doOnNext(aVoid -> {
                            // Delivery is skipped if downstream unsubscribed while the delay was
                            // pending.
                            if (!s.isUnsubscribed()) {
                                s.onCompleted();
                            }
                        }).subscribe();
            }

            @Override
            public void onError(final Throwable e) {
                Observable.just(e)
                        .delay(calculateNextCall(), TimeUnit.MILLISECONDS)
                        .doOnNext(e1 -> {
                            if (!s.isUnsubscribed()) {
                                s.onError(e1);
                            }
                        }).subscribe();
            }

            @Override
            public void onNext(final T o) {
                Observable.just(o)
                        .delay(calculateNextCall(), TimeUnit.MILLISECONDS)
                        .doOnNext(t -> {
                            if (!s.isUnsubscribed()) {
                                s.onNext(o);
                            }
                        }).subscribe();
            }
        };
    }
}
