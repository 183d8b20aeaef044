/*
 * Chooses the thread for each worker when it is created. A worker created off the Android main
 * thread runs actions right away on the calling thread; one created on the main thread uses
 * RxJava's io pool. A single shared instance is handed out by instance().
 */
package com.dordavio.blueprint.commons.rx.schedulers;

import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class BackgroundScheduler extends Scheduler {

    private static final BackgroundScheduler INSTANCE = new BackgroundScheduler();

    private final Scheduler backgroundScheduler;

    private final Scheduler immediateScheduler;

    private BackgroundScheduler() {
        this.immediateScheduler = Schedulers.immediate();

        this.backgroundScheduler = Schedulers.io();
    }

    @Override
    public Worker createWorker() {
        if (isInBackground()) {
            return immediateScheduler.createWorker();
        } else {
            return backgroundScheduler.createWorker();
        }
    }

    private boolean isInBackground() {
        return Looper.getMainLooper().getThread() != Thread.currentThread();
    }

    public static Scheduler instance() {
        return INSTANCE;
    }
}
