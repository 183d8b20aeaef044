/*
 * Declares the views, the bindable subscription and typeface variables, and the static inflate and
 * bind entry points for the activity_downgrade_redbox layout. Subclasses implement the setters,
 * and the getters here just return the protected fields those setters write. The inflate and bind
 * overloads without a component pass DataBindingUtil's default component to the deprecated
 * overloads. Those overloads hand the layout resource to the base class, which builds the concrete
 * binding.
 */
package com.dordavio.blueprint.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityDowngradeRedboxBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton cancel;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton continueFlow;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView downgradeSave;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView downgradeTitle;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline mdEndGl;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline mdStartGl;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView redbox;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;
    /**
     * These are written by the subclass setters and read by its executeBindings, and they stay
     * null until a setter runs.
     */
    @Bindable
    protected com.dordavio.blueprint.apiclient.models.access.CustomerSubscription mTo;
    @Bindable
    protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;
    @Bindable
    protected com.dordavio.blueprint.apiclient.models.access.CustomerSubscription mFrom;

    /**
     * _localFieldCount is the number of observable fields the binding tracks. The views follow in
     * the field order, and the subclass must keep that order, because several parameters share a
     * type and a swap would still compile.
     */
    protected ActivityDowngradeRedboxBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatButton cancel
        , androidx.appcompat.widget.AppCompatButton continueFlow
        , androidx.appcompat.widget.AppCompatTextView downgradeSave
        , androidx.appcompat.widget.AppCompatTextView downgradeTitle
        , androidx.constraintlayout.widget.Guideline mdEndGl
        , androidx.constraintlayout.widget.Guideline mdStartGl
        , androidx.appcompat.widget.AppCompatTextView redbox
        , androidx.constraintlayout.widget.ConstraintLayout root
        , com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancel = cancel;
        this.continueFlow = continueFlow;
        this.downgradeSave = downgradeSave;
        this.downgradeTitle = downgradeTitle;
        this.mdEndGl = mdEndGl;
        this.mdStartGl = mdStartGl;
        this.redbox = redbox;
        this.root = root;
        this.toolbar = toolbar;
    }
    /**
     * Returns whatever setTypeface last stored, or null if it was never called.
     */
    @Nullable
    public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    /**
     * Each implementation decides which of these setters mark the binding dirty and request a
     * rebind.
     */
    public abstract void setTo(@Nullable com.dordavio.blueprint.apiclient.models.access.CustomerSubscription To);
    public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface);
    public abstract void setFrom(@Nullable com.dordavio.blueprint.apiclient.models.access.CustomerSubscription From);
    @Nullable
    public com.dordavio.blueprint.apiclient.models.access.CustomerSubscription getTo() {
        return mTo;
    }
    @Nullable
    public com.dordavio.blueprint.apiclient.models.access.CustomerSubscription getFrom() {
        return mFrom;
    }
    /**
     * With attachToRoot true, the inflated tree is added to root, as with LayoutInflater.
     */
    @NonNull
    public static ActivityDowngradeRedboxBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityDowngradeRedboxBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast is needed because inflateInternal returns the binding built for the given
        // layout resource.
        return (ActivityDowngradeRedboxBinding)ViewDataBinding.<ActivityDowngradeRedboxBinding>inflateInternal(inflater, com.dordavio.blueprint.R.layout.activity_downgrade_redbox, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityDowngradeRedboxBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so no parent layout params are generated for
        // the root view.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityDowngradeRedboxBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityDowngradeRedboxBinding)ViewDataBinding.<ActivityDowngradeRedboxBinding>inflateInternal(inflater, com.dordavio.blueprint.R.layout.activity_downgrade_redbox, null, false, bindingComponent);
    }
    /**
     * Wraps a view already inflated from activity_downgrade_redbox without inflating again.
     */
    @NonNull
    public static ActivityDowngradeRedboxBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityDowngradeRedboxBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The layout id tells the base class which concrete binding to create for the view.
        return (ActivityDowngradeRedboxBinding)bind(bindingComponent, view, com.dordavio.blueprint.R.layout.activity_downgrade_redbox);
    }
}
