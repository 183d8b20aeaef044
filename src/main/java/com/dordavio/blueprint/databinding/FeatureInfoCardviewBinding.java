/*
 * Declares the typed holder for the feature info card layout. It keeps six non-null view
 * references that a subclass constructor passes in, plus one bindable typeface variable. Static
 * factories inflate the layout or bind an existing view. Callers obtain instances through these
 * factories, not the constructor. The shorter inflate and bind overloads fill in the library's
 * default binding component and forward to the deprecated overloads that take a component.
 * setTypeface is left to the concrete subclass, while getTypeface just returns the stored field.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class FeatureInfoCardviewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout copy;
    @NonNull
    public final AppCompatButton cta;
    @NonNull
    public final ImageView featureImage;
    @NonNull
    public final TextView message;
    @NonNull
    public final RelativeLayout textOnlyCard;
    @NonNull
    public final TextView title;
    /**
     * Last value handed to setTypeface; stays null until a value is set.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Only subclasses call this, after the view tree has been mapped; the local field count goes
     * to ViewDataBinding, which uses it to size its tracking of observed fields.
     */
    protected FeatureInfoCardviewBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout copy, AppCompatButton cta, ImageView featureImage, TextView message, RelativeLayout textOnlyCard, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.copy = copy;
        this.cta = cta;
        this.featureImage = featureImage;
        this.message = message;
        this.textOnlyCard = textOnlyCard;
        this.title = title;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @NonNull
    public static FeatureInfoCardviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FeatureInfoCardviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id is fixed, so this always inflates feature_info_cardview and casts the
        // resulting binding to this type.
        return (FeatureInfoCardviewBinding)ViewDataBinding.<FeatureInfoCardviewBinding>inflateInternal(inflater, R.layout.feature_info_cardview, root, attachToRoot, component);
    }

    @NonNull
    public static FeatureInfoCardviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FeatureInfoCardviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the card is inflated detached, with no parent layout
        // parameters.
        return (FeatureInfoCardviewBinding)ViewDataBinding.<FeatureInfoCardviewBinding>inflateInternal(inflater, R.layout.feature_info_cardview, null, false, component);
    }

    public static FeatureInfoCardviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FeatureInfoCardviewBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up or creates the binding for view under the feature_info_cardview layout id and
        // casts it; view is expected to be the root of that layout.
        return (FeatureInfoCardviewBinding)bind(component, view, R.layout.feature_info_cardview);
    }
}
