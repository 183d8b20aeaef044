/*
 * Adapts AsyncLayoutInflater to an RxJava Single. Each subscription starts a new inflation of the
 * layout against the given parent, and a listener emits the inflated view to that subscriber when
 * the inflater reports completion.
 */
package com.dordavio.blueprint.util.rxjava.inflater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import rx.Single;
import rx.SingleSubscriber;

public class LayoutInflaterSingle extends Single<View> {

    protected LayoutInflaterSingle(@LayoutRes final int layoutId, final ViewGroup parent, final AsyncLayoutInflater asyncLayoutInflater) {
        // The inflate call runs at subscribe time, so subscribing twice inflates the layout twice.
        super((Single.OnSubscribe<View>) (subscriber) -> asyncLayoutInflater.inflate(layoutId, parent, new Listener(subscriber)));
    }

    private static class Listener implements AsyncLayoutInflater.OnInflateFinishedListener {

        private final SingleSubscriber<? super View> source;

        public Listener(SingleSubscriber<? super View> source) {
            this.source = source;
        }

        @Override
        public void onInflateFinished(View v, @LayoutRes int resid, ViewGroup parent) {
            // The returned resource id and parent are ignored, and only the view is emitted.
            source.onSuccess(v);
        }

    }

}
