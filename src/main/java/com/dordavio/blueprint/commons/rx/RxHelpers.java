/*
 * Shared RxJava helpers. Two transformers run the upstream work on the background scheduler and
 * deliver results on the Android main thread. Two no-op callbacks serve subscribe calls whose
 * items or completion are ignored.
 */
package com.dordavio.blueprint.commons.rx;

import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class RxHelpers {
    public static <T> Observable.Transformer<T, T> obBackground() {
        // subscribeOn picks where the source runs, and observeOn then moves every emission to the
        // main thread.
        return o -> o.subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Completable.Transformer obcBackground() {
        return c -> c.subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Action1<T> ignored() {
        return __ -> {};
    }

    public static Action0 ignored0() {
        return () -> {};
    }
}
