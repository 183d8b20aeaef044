/*
 * Abstract binding for the segue-selection layout. It holds final references to a continue button,
 * a question and a disclaimer, two option images with radio buttons and names, two guidelines and
 * a toolbar, plus a bindable typeface variable. The static inflate and bind methods pass this
 * layout's id to ViewDataBinding, which builds the concrete binding and returns it cast to this
 * type. The constructor only stores the view references, so callers must pass them in parameter
 * order. How the typeface is applied is left to the subclass.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityEbSegueSelectionBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button continueSegue;
    
    @NonNull
    public final android.widget.TextView disclaimer;
    
    @NonNull
    public final androidx.constraintlayout.widget.Guideline disclaimerLeftGL;
    
    @NonNull
    public final androidx.constraintlayout.widget.Guideline disclaimerRightGL;
    
    @NonNull
    public final android.widget.ImageView imageOptionOne;
    
    @NonNull
    public final android.widget.ImageView imageOptionTwo;
    
    @NonNull
    public final android.widget.TextView optionOneName;
    
    @NonNull
    public final android.widget.TextView optionTwoName;
    
    @NonNull
    public final android.widget.TextView question;
    
    @NonNull
    public final android.widget.RadioButton rbOptionOne;
    
    @NonNull
    public final android.widget.RadioButton rbOptionTwo;
    
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;
    
    /**
     * Protected so that the subclass setter can write it; the getter below returns it as is, null
     * until set.
     */
    @Bindable
    protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;
    
    /**
     * _localFieldCount tells ViewDataBinding how many observed fields the subclass tracks; no view
     * is null-checked, so every argument must already be a non-null view from the layout.
     */
    protected ActivityEbSegueSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button continueSegue
        , android.widget.TextView disclaimer
        , androidx.constraintlayout.widget.Guideline disclaimerLeftGL
        , androidx.constraintlayout.widget.Guideline disclaimerRightGL
        , android.widget.ImageView imageOptionOne
        , android.widget.ImageView imageOptionTwo
        , android.widget.TextView optionOneName
        , android.widget.TextView optionTwoName
        , android.widget.TextView question
        , android.widget.RadioButton rbOptionOne
        , android.widget.RadioButton rbOptionTwo
        , com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.continueSegue = continueSegue;
        this.disclaimer = disclaimer;
        this.disclaimerLeftGL = disclaimerLeftGL;
        this.disclaimerRightGL = disclaimerRightGL;
        this.imageOptionOne = imageOptionOne;
        this.imageOptionTwo = imageOptionTwo;
        this.optionOneName = optionOneName;
        this.optionTwoName = optionTwoName;
        this.question = question;
        this.rbOptionOne = rbOptionOne;
        this.rbOptionTwo = rbOptionTwo;
        this.toolbar = toolbar;
    }
    /**
     * Implemented by the concrete binding, which decides whether setting the value triggers a
     * rebind.
     */
    public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface);
    @Nullable
    public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    @NonNull
    public static ActivityEbSegueSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityEbSegueSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds because inflateInternal builds the binding registered for this layout id.
        return (ActivityEbSegueSelectionBinding)ViewDataBinding.inflateInternal(inflater, com.dordavio.blueprint.R.layout.activity_eb_segue_selection, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityEbSegueSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityEbSegueSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityEbSegueSelectionBinding)ViewDataBinding.inflateInternal(inflater, com.dordavio.blueprint.R.layout.activity_eb_segue_selection, null, false, bindingComponent);
    }
    /**
     * Wraps a view that is already inflated; the view must be the root of this layout for the cast
     * to succeed.
     */
    public static ActivityEbSegueSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityEbSegueSelectionBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Delegates to ViewDataBinding's static bind with this layout id and casts the result.
        return (ActivityEbSegueSelectionBinding)bind(bindingComponent, view, com.dordavio.blueprint.R.layout.activity_eb_segue_selection);
    }
}
