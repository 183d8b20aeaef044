/*
 * Binds the activity_downgrade_confirm layout to thirteen typed view fields and three bindable
 * variables: a typeface and two CustomerSubscription values named from and to. The static inflate
 * and bind methods pass the layout resource to the data binding library, which builds the concrete
 * subclass. That subclass passes the mapped views into the protected constructor in alphabetical
 * field order and implements the three setters. Each getter only returns the matching protected
 * field, so its value is whatever the subclass's setter last stored, or null before any call.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityDowngradeConfirmBinding extends ViewDataBinding {
    /**
     * Buttons are exposed as fields so the activity can attach its own click handling; nothing in
     * this class wires them.
     */
    @NonNull
    public final AppCompatButton cancel;
    @NonNull
    public final AppCompatButton continueFlow;
    @NonNull
    public final View divider;
    @NonNull
    public final AppCompatTextView downgradeSave;
    @NonNull
    public final AppCompatTextView downgradeTitle;
    /**
     * The two guidelines are constraint anchors inside the ConstraintLayout; they are exposed like
     * the other views but draw nothing themselves.
     */
    @NonNull
    public final Guideline mdEndGl;
    @NonNull
    public final Guideline mdStartGl;
    @NonNull
    public final AppCompatTextView redbox;
    /**
     * This field is a ConstraintLayout inside the layout. It is not the ViewGroup parameter named
     * root on the inflate methods, nor the _root view given to the constructor.
     */
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView supportAvailable;
    @NonNull
    public final TextView supportContactNumber;
    @NonNull
    public final TextView supportHours;
    @NonNull
    public final Toolbar toolbar;
    @Bindable
    protected TypefaceAdapter mTypeface;
    /**
     * Marked bindable and null until a subclass setter assigns it, the same as mFrom below.
     */
    @Bindable
    protected CustomerSubscription mTo;
    @Bindable
    protected CustomerSubscription mFrom;

    /**
     * Thirteen views arrive after the three library arguments, and each is assigned directly to
     * the field of the same name. Subclasses must keep this exact order, because several
     * parameters share a type and a swap would still compile.
     */
    protected ActivityDowngradeConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              AppCompatButton cancel, AppCompatButton continueFlow, View divider,
                                              AppCompatTextView downgradeSave, AppCompatTextView downgradeTitle,
                                              Guideline mdEndGl, Guideline mdStartGl, AppCompatTextView redbox,
                                              ConstraintLayout root, TextView supportAvailable,
                                              TextView supportContactNumber, TextView supportHours, Toolbar toolbar) {
        // The local field count passed here tells the library how many observable slots this
        // binding tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.cancel = cancel;
        this.continueFlow = continueFlow;
        this.divider = divider;
        this.downgradeSave = downgradeSave;
        this.downgradeTitle = downgradeTitle;
        this.mdEndGl = mdEndGl;
        this.mdStartGl = mdStartGl;
        this.redbox = redbox;
        this.root = root;
        this.supportAvailable = supportAvailable;
        this.supportContactNumber = supportContactNumber;
        this.supportHours = supportHours;
        this.toolbar = toolbar;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    /**
     * The concrete binding implements this. The abstract class only supplies getTo, which reads
     * mTo.
     */
    public abstract void setTo(@Nullable CustomerSubscription to);

    /**
     * The concrete binding implements this. getFrom only reads back mFrom.
     */
    public abstract void setFrom(@Nullable CustomerSubscription from);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @Nullable
    public CustomerSubscription getTo() {
        return mTo;
    }

    @Nullable
    public CustomerSubscription getFrom() {
        return mFrom;
    }

    @NonNull
    public static ActivityDowngradeConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                          boolean attachToRoot) {
        // Uses the library's default binding component, which is null unless one was registered
        // beforehand.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityDowngradeConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                          boolean attachToRoot, @Nullable Object component) {
        // The cast holds because the library builds the binding that belongs to this layout
        // resource.
        return (ActivityDowngradeConfirmBinding) ViewDataBinding.<ActivityDowngradeConfirmBinding>inflateInternal(inflater, R.layout.activity_downgrade_confirm, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDowngradeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the returned root view must be attached by the caller, for example
        // with setContentView.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityDowngradeConfirmBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable Object component) {
        return (ActivityDowngradeConfirmBinding) ViewDataBinding.<ActivityDowngradeConfirmBinding>inflateInternal(inflater, R.layout.activity_downgrade_confirm, null, false, component);
    }

    public static ActivityDowngradeConfirmBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDowngradeConfirmBinding bind(@NonNull View view, @Nullable Object component) {
        // Delegates to the library's bind with the layout id, so the view must come from
        // activity_downgrade_confirm for the cast to hold.
        return (ActivityDowngradeConfirmBinding) bind(component, view, R.layout.activity_downgrade_confirm);
    }
}
