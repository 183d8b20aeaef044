/*
 * Static helpers that build Singles over AsyncLayoutInflater, emitting either the raw inflated
 * view or a data binding for it. Each call creates a new LayoutInflaterSingle, so nothing is
 * inflated until the result is subscribed to.
 */
package com.dordavio.blueprint.util.rxjava.inflater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import rx.Single;

public class RxLayoutInflator {

    public static Single<View> inflate(@LayoutRes final int layoutId, final ViewGroup parent, final AsyncLayoutInflater asyncLayoutInflater) {
        return new LayoutInflaterSingle(layoutId, parent, asyncLayoutInflater);
    }

    public static <T extends ViewDataBinding> Single<T> bind(@LayoutRes final int layoutId, final ViewGroup parent, final AsyncLayoutInflater asyncLayoutInflater) {
        return new LayoutInflaterSingle(layoutId, parent, asyncLayoutInflater)
                .map(view -> DataBindingUtil.bind(view));
    }

}
