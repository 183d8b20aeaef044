/*
 * Declares the views, the three included sub-bindings and the bindable typeface for the
 * activity_eb_request layout, plus the static inflate and bind entry points that build a concrete
 * binding for it. The constructor stores every view and registers each included binding as
 * contained right after assigning it. A subclass supplies setTypeface, and getTypeface returns
 * what that setter stored. The overloads without a component use DataBindingUtil's default
 * component, and the deprecated ones pass the layout resource to the base class.
 */
package com.dordavio.blueprint.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityEbRequestBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.Barrier addressBarrier;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView codeError;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton confirm;
    @Nullable
    public final com.dordavio.blueprint.databinding.EbRequestDeliveryEditBinding deliveryEdit;
    @Nullable
    public final com.dordavio.blueprint.databinding.EbRequestDeliverySummaryBinding deliverySummary;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView marketplaceHint;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline mdEndGl;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline mdStartGl;
    /**
     * This is a view widget of its own, not an included binding, so it is not registered as
     * contained.
     */
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView progress;
    @NonNull
    public final com.dordavio.blueprint.widget.CodeValidationTextEntryView referralCodeEntry;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout referralCodeEntryParent;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView referralHint;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline referralStartGl;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    @NonNull
    public final com.dordavio.blueprint.databinding.EbRequestShippingInfoBinding shippingInfo;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView stepIndicator;
    @NonNull
    public final com.dordavio.blueprint.widget.TermsAndConditionAgreementTextView termsAndConditions;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView title;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline titleEndGl;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline titleStartGl;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;
    /**
     * Written by the subclass setter and returned by getTypeface, and null until set.
     */
    @Bindable
    protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

    /**
     * Views arrive in field order, and the subclass must keep that order, because several
     * Guidelines, ConstraintLayouts and text views share a type, so a swap would still compile.
     */
    protected ActivityEbRequestBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Barrier addressBarrier
        , androidx.appcompat.widget.AppCompatTextView codeError
        , androidx.appcompat.widget.AppCompatButton confirm
        , com.dordavio.blueprint.databinding.EbRequestDeliveryEditBinding deliveryEdit
        , com.dordavio.blueprint.databinding.EbRequestDeliverySummaryBinding deliverySummary
        , androidx.appcompat.widget.AppCompatTextView marketplaceHint
        , androidx.constraintlayout.widget.Guideline mdEndGl
        , androidx.constraintlayout.widget.Guideline mdStartGl
        , com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView progress
        , com.dordavio.blueprint.widget.CodeValidationTextEntryView referralCodeEntry
        , androidx.constraintlayout.widget.ConstraintLayout referralCodeEntryParent
        , androidx.appcompat.widget.AppCompatTextView referralHint
        , androidx.constraintlayout.widget.Guideline referralStartGl
        , androidx.constraintlayout.widget.ConstraintLayout root
        , com.dordavio.blueprint.databinding.EbRequestShippingInfoBinding shippingInfo
        , androidx.appcompat.widget.AppCompatTextView stepIndicator
        , com.dordavio.blueprint.widget.TermsAndConditionAgreementTextView termsAndConditions
        , androidx.appcompat.widget.AppCompatTextView title
        , androidx.constraintlayout.widget.Guideline titleEndGl
        , androidx.constraintlayout.widget.Guideline titleStartGl
        , com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar
        ) {
        // The base class receives the root view and the count of observed fields before any view
        // is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.addressBarrier = addressBarrier;
        this.codeError = codeError;
        this.confirm = confirm;
        this.deliveryEdit = deliveryEdit;
        // setContainedBinding makes deliveryEdit a child of this binding, so executing this
        // binding's pending bindings also runs the child's. Each included binding is registered
        // straight after it is stored.
        setContainedBinding(this.deliveryEdit);
        this.deliverySummary = deliverySummary;
        setContainedBinding(this.deliverySummary);
        this.marketplaceHint = marketplaceHint;
        this.mdEndGl = mdEndGl;
        this.mdStartGl = mdStartGl;
        this.progress = progress;
        this.referralCodeEntry = referralCodeEntry;
        this.referralCodeEntryParent = referralCodeEntryParent;
        this.referralHint = referralHint;
        this.referralStartGl = referralStartGl;
        this.root = root;
        this.shippingInfo = shippingInfo;
        // shippingInfo is registered as contained in the same way as the two delivery bindings.
        setContainedBinding(this.shippingInfo);
        this.stepIndicator = stepIndicator;
        this.termsAndConditions = termsAndConditions;
        this.title = title;
        this.titleEndGl = titleEndGl;
        this.titleStartGl = titleStartGl;
        this.toolbar = toolbar;
    }
    @Nullable
    public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    /**
     * The implementation decides whether setting the typeface requests a rebind.
     */
    public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface);
    @NonNull
    public static ActivityEbRequestBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityEbRequestBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates activity_eb_request and returns its binding, which is cast to
        // this type.
        return (ActivityEbRequestBinding)ViewDataBinding.<ActivityEbRequestBinding>inflateInternal(inflater, com.dordavio.blueprint.R.layout.activity_eb_request, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityEbRequestBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and no attachment, using the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityEbRequestBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityEbRequestBinding)ViewDataBinding.<ActivityEbRequestBinding>inflateInternal(inflater, com.dordavio.blueprint.R.layout.activity_eb_request, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityEbRequestBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityEbRequestBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Passing the layout id lets the base class create the matching concrete binding for the
        // view.
        return (ActivityEbRequestBinding)bind(bindingComponent, view, com.dordavio.blueprint.R.layout.activity_eb_request);
    }
}
