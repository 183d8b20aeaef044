/*
 * Exposes the two id-addressed views of the resources layout, a LinearLayout resources and an
 * ImageView stepImage, plus static inflate and bind helpers. All of them pass
 * fragment_projectcards_details_resources to ViewDataBinding and cast the result to this abstract
 * type. Overloads without a component use DataBindingUtil.getDefaultComponent, and the typeface
 * variable sits in mTypeface behind the abstract setTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class FragmentProjectcardsDetailsResourcesBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout resources;
    @NonNull
    public final ImageView stepImage;
    /**
     * Null until the subclass setter assigns it.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Stores the two views found by the subclass; other views of the layout, such as the root
     * card, are not exposed here.
     */
    protected FragmentProjectcardsDetailsResourcesBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout resources, ImageView stepImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.resources = resources;
        this.stepImage = stepImage;
    }

    public abstract void setTypeface(TypefaceAdapter typefaceAdapter);

    public TypefaceAdapter getTypeface() {
        return this.mTypeface;
    }

    /**
     * With z true the root is added to viewGroup; with false, viewGroup only supplies layout
     * parameters.
     */
    public static FragmentProjectcardsDetailsResourcesBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The inflate overloads that take a parent end here with an explicit component.
     */
    @Deprecated
    public static FragmentProjectcardsDetailsResourcesBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z, Object obj) {
        return (FragmentProjectcardsDetailsResourcesBinding) ViewDataBinding.inflateInternal(layoutInflater,
                R.layout.fragment_projectcards_details_resources, viewGroup, z, obj);
    }

    /**
     * Detached inflate with no parent; the caller must add the returned root itself.
     */
    public static FragmentProjectcardsDetailsResourcesBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentProjectcardsDetailsResourcesBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (FragmentProjectcardsDetailsResourcesBinding) ViewDataBinding.inflateInternal(layoutInflater,
                R.layout.fragment_projectcards_details_resources, null, false, obj);
    }

    /**
     * Binds to a view already inflated from this layout instead of creating views.
     */
    public static FragmentProjectcardsDetailsResourcesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentProjectcardsDetailsResourcesBinding bind(View view, Object obj) {
        return (FragmentProjectcardsDetailsResourcesBinding) bind(obj, view,
                R.layout.fragment_projectcards_details_resources);
    }
}
