/*
 * Holds typed references to the views of the activity_add_comfort_setting layout, plus two
 * bindable variables, a TypefaceAdapter and a Thermostat. The views include a name field, cool and
 * heat groups of raise and lower buttons with their texts, guidelines, a save button and a
 * Toolbar. The static inflate overloads all route to ViewDataBinding.inflateInternal with that
 * layout, and the bind overloads route to ViewDataBinding.bind, filling in DataBindingUtil's
 * default component when none is given. Subclasses implement the two setters and pass every view
 * through the protected constructor, whose parameters follow the same order as the fields.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityAddComfortSettingBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView adjustHint;
    /**
     * The cool group is an image, lower and raise buttons, and summary, temperature and title
     * texts; the heat fields further down mirror it one for one.
     */
    @NonNull
    public final AppCompatImageView coolAsset;
    @NonNull
    public final AppCompatImageButton coolLower;
    @NonNull
    public final AppCompatImageButton coolRaise;
    @NonNull
    public final AppCompatTextView coolSummary;
    @NonNull
    public final AppCompatTextView coolTemp;
    @NonNull
    public final AppCompatTextView coolTitle;
    @NonNull
    public final AppCompatImageButton deleteScheduleItem;
    @NonNull
    public final AppCompatTextView deleteSettingTv;
    @NonNull
    public final AppCompatEditText editName;
    /**
     * These ConstraintLayout guidelines are invisible positioning anchors and hold no data.
     */
    @NonNull
    public final Guideline guideline2;
    @NonNull
    public final Guideline guideline3;
    @NonNull
    public final AppCompatImageView heatAsset;
    @NonNull
    public final AppCompatImageButton heatLower;
    @NonNull
    public final AppCompatImageButton heatRaise;
    @NonNull
    public final AppCompatTextView heatSummary;
    @NonNull
    public final AppCompatTextView heatTemp;
    @NonNull
    public final AppCompatTextView heatTitle;
    @NonNull
    public final AppCompatTextView nameHint;
    @NonNull
    public final AppCompatButton save;
    @NonNull
    public final AppCompatTextView time;
    @NonNull
    public final AppCompatTextView timeHint;
    /**
     * This Toolbar is the app's own widget class from widgetsnew, not the AndroidX one.
     */
    @NonNull
    public final Toolbar toolbar;
    /**
     * Both variables start null and change only through the abstract setters, so either getter may
     * return null.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;
    @Bindable
    protected Thermostat mStat;

    /**
     * Each view parameter is stored in the field of the same name, so the caller must pass the
     * views in exactly this order; swapping two views of the same type would go unnoticed by the
     * compiler.
     */
    protected ActivityAddComfortSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView adjustHint, AppCompatImageView coolAsset, AppCompatImageButton coolLower
        , AppCompatImageButton coolRaise, AppCompatTextView coolSummary
        , AppCompatTextView coolTemp, AppCompatTextView coolTitle
        , AppCompatImageButton deleteScheduleItem, AppCompatTextView deleteSettingTv
        , AppCompatEditText editName, Guideline guideline2, Guideline guideline3
        , AppCompatImageView heatAsset, AppCompatImageButton heatLower
        , AppCompatImageButton heatRaise, AppCompatTextView heatSummary
        , AppCompatTextView heatTemp, AppCompatTextView heatTitle, AppCompatTextView nameHint
        , AppCompatButton save, AppCompatTextView time, AppCompatTextView timeHint
        , Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adjustHint = adjustHint;
        this.coolAsset = coolAsset;
        this.coolLower = coolLower;
        this.coolRaise = coolRaise;
        this.coolSummary = coolSummary;
        this.coolTemp = coolTemp;
        this.coolTitle = coolTitle;
        this.deleteScheduleItem = deleteScheduleItem;
        this.deleteSettingTv = deleteSettingTv;
        this.editName = editName;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.heatAsset = heatAsset;
        this.heatLower = heatLower;
        this.heatRaise = heatRaise;
        this.heatSummary = heatSummary;
        this.heatTemp = heatTemp;
        this.heatTitle = heatTitle;
        this.nameHint = nameHint;
        this.save = save;
        this.time = time;
        this.timeHint = timeHint;
        this.toolbar = toolbar;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * The subclass decides how a new Thermostat reaches the views.
     */
    public abstract void setStat(@Nullable Thermostat stat);

    @Nullable
    public Thermostat getStat() {
        return mStat;
    }

    @NonNull
    public static ActivityAddComfortSettingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates under the caller's parent; attachToRoot chooses whether the view is also added
        // to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAddComfortSettingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The given component is passed through unchanged to inflateInternal together with the
        // activity_add_comfort_setting layout id.
        return ViewDataBinding.<ActivityAddComfortSettingBinding>inflateInternal(inflater, R.layout.activity_add_comfort_setting, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityAddComfortSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAddComfortSettingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the root view gets no parent layout
        // params.
        return ViewDataBinding.<ActivityAddComfortSettingBinding>inflateInternal(inflater, R.layout.activity_add_comfort_setting, null, false, bindingComponent);
    }

    public static ActivityAddComfortSettingBinding bind(@NonNull View view) {
        // Binds a view that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAddComfortSettingBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // The view must come from the activity_add_comfort_setting layout; the result is cast to
        // this type.
        return (ActivityAddComfortSettingBinding)bind(bindingComponent, view, R.layout.activity_add_comfort_setting);
    }
}
