/*
 * Exposes the multi-site bottom sheet's recycler view and a bindable typeface slot, with static
 * factories that inflate or bind that layout. The overloads without a component delegate to the
 * deprecated variants using DataBindingUtil's default component. Every path therefore ends in
 * inflateInternal or the base bind with the bottom sheet layout id.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class BottomSheetMultiSiteBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Stays null until a subclass's setTypeface stores a value; getTypeface returns it unchanged.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    protected BottomSheetMultiSiteBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeplace);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @Deprecated
    public static BottomSheetMultiSiteBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, the given parent still supplies layout parameters for the
        // inflated view, but the caller must attach it.
        return ViewDataBinding.<BottomSheetMultiSiteBinding>inflateInternal(inflater,
            R.layout.bottom_sheet_multi_site, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static BottomSheetMultiSiteBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
            androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BottomSheetMultiSiteBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        return ViewDataBinding.<BottomSheetMultiSiteBinding>inflateInternal(inflater,
            R.layout.bottom_sheet_multi_site, null, false, bindingComponent);
    }

    @NonNull
    public static BottomSheetMultiSiteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BottomSheetMultiSiteBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // The view must be the root of the bottom sheet layout for this cast to hold.
        return (BottomSheetMultiSiteBinding) bind(bindingComponent, view, R.layout.bottom_sheet_multi_site);
    }

    @NonNull
    public static BottomSheetMultiSiteBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

}
