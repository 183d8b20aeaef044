/*
 * Declares the binding for one feature toggle row: a text view for the flag name, a custom switch
 * for its state, and two bindable variables, the feature and the typeface. Instances come from the
 * static inflate and bind factories, all tied to the feature_toggle_flag layout. The shorter
 * overloads supply the default binding component. The subclass implements both setters and decides
 * which of them schedule a rebind; the getters return the stored fields directly.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.tools.FeatureToggle;
import com.dordavio.blueprint.widgetsnew.widget.SwitchCompat;

public abstract class FeatureToggleFlagBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView flagName;
    @NonNull
    public final SwitchCompat flagState;
    /**
     * Supplies the text and checked state the subclass shows in the row; null leaves the name
     * empty and the switch unchecked.
     */
    @Bindable
    protected FeatureToggle mFeature;
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Both views are mapped by the subclass before this runs and are stored as non-null final
     * fields.
     */
    protected FeatureToggleFlagBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView flagName, SwitchCompat flagState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flagName = flagName;
        this.flagState = flagState;
    }

    /**
     * Implemented by the subclass; setting this marks the row for a rebind of name and switch
     * state.
     */
    public abstract void setFeature(@Nullable FeatureToggle feature);

    @Nullable
    public FeatureToggle getFeature() {
        return mFeature;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @NonNull
    public static FeatureToggleFlagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FeatureToggleFlagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FeatureToggleFlagBinding)ViewDataBinding.<FeatureToggleFlagBinding>inflateInternal(inflater, R.layout.feature_toggle_flag, root, attachToRoot, component);
    }

    @NonNull
    public static FeatureToggleFlagBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FeatureToggleFlagBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false give a detached row with no parent layout parameters.
        return (FeatureToggleFlagBinding)ViewDataBinding.<FeatureToggleFlagBinding>inflateInternal(inflater, R.layout.feature_toggle_flag, null, false, component);
    }

    public static FeatureToggleFlagBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FeatureToggleFlagBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the binding found or created for view under feature_toggle_flag; view is expected
        // to be the root of that layout.
        return (FeatureToggleFlagBinding)bind(component, view, R.layout.feature_toggle_flag);
    }
}
