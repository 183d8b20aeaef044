/*
 * Declares the typed view handles for the light rule action screen and the static entry points
 * that build them. inflate creates the view tree from fragment_add_rule_action_lights, and bind
 * attaches to a tree already inflated from it. Each returns a subclass whose constructor fills
 * every public field once. The only bindable variable is the typeface adapter, held in mTypeface
 * and set through the abstract setTypeface. Overloads without a component argument pass
 * DataBindingUtil's default component to the deprecated overloads that take one.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;

/**
 * Abstract so the subclass decides how variables reach the views. Callers reach views through the
 * public final fields, which are annotated non-null and fixed after construction.
 */
public abstract class FragmentAddRuleActionLightsBinding extends ViewDataBinding {
    /**
     * Every view field is final and assigned once by the constructor. Which view lands here
     * depends only on the argument position the subclass uses.
     */
    @NonNull
    public final RecyclerView addActionLightsRecycler;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final android.widget.LinearLayout applyToWhichLightsLayout;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton blinkButton;
    @NonNull
    public final android.widget.LinearLayout blinkButtonOptionsLayout;
    @NonNull
    public final android.view.View blinkOptionsDivider;
    @NonNull
    public final android.widget.SeekBar brightnessBar;
    @NonNull
    public final android.widget.LinearLayout brightnessLayout;
    @NonNull
    public final android.widget.TextView brightnessPercentage;
    @NonNull
    public final android.widget.LinearLayout brightnessSeekbarLayout;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton brightnessSelectionCheckmark;
    @NonNull
    public final android.widget.TextView brightnessTitle;
    @NonNull
    public final android.widget.RelativeLayout brightnessTitlePercentageFrame;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton colorLightButton;
    @NonNull
    public final android.view.View colorSwatch;
    @NonNull
    public final android.widget.FrameLayout colorSwatchFrame;
    @NonNull
    public final android.widget.RelativeLayout colorWhiteSwitch;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.FrameLayout durationGroup;
    @NonNull
    public final androidx.appcompat.widget.AppCompatSpinner durationInterval;
    @NonNull
    public final android.widget.TextView durationLabel;
    @NonNull
    public final android.widget.LinearLayout lightColorControlLayout;
    @NonNull
    public final android.widget.LinearLayout onOffControlsLayout;
    @NonNull
    public final android.widget.TextView percentSymbol;
    @NonNull
    public final com.dordavio.blueprint.widget.seekbar.LinearColorPickerSeekBar picker;
    @NonNull
    public final android.widget.FrameLayout speedGroup;
    @NonNull
    public final androidx.appcompat.widget.AppCompatSpinner speedInterval;
    @NonNull
    public final android.widget.TextView speedLabel;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton turnOffButton;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton turnOnButton;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton whiteLightButton;
    @Bindable
    protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

    /**
     * Parameters follow the field order exactly. Six are CheckableAppCompatButton, six are
     * LinearLayout and five are TextView, so swapping two arguments of the same type still
     * compiles and silently wires the wrong view to a field.
     */
    protected FragmentAddRuleActionLightsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView addActionLightsRecycler
        , com.google.android.material.appbar.AppBarLayout appBar
        , android.widget.LinearLayout applyToWhichLightsLayout
        , com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton blinkButton
        , android.widget.LinearLayout blinkButtonOptionsLayout
        , android.view.View blinkOptionsDivider
        , android.widget.SeekBar brightnessBar
        , android.widget.LinearLayout brightnessLayout
        , android.widget.TextView brightnessPercentage
        , android.widget.LinearLayout brightnessSeekbarLayout
        , com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton brightnessSelectionCheckmark
        , android.widget.TextView brightnessTitle
        , android.widget.RelativeLayout brightnessTitlePercentageFrame
        , com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton colorLightButton
        , android.view.View colorSwatch
        , android.widget.FrameLayout colorSwatchFrame
        , android.widget.RelativeLayout colorWhiteSwitch
        , android.view.View divider
        , android.widget.FrameLayout durationGroup
        , androidx.appcompat.widget.AppCompatSpinner durationInterval
        , android.widget.TextView durationLabel
        , android.widget.LinearLayout lightColorControlLayout
        , android.widget.LinearLayout onOffControlsLayout
        , android.widget.TextView percentSymbol
        , com.dordavio.blueprint.widget.seekbar.LinearColorPickerSeekBar picker
        , android.widget.FrameLayout speedGroup
        , androidx.appcompat.widget.AppCompatSpinner speedInterval
        , android.widget.TextView speedLabel
        , com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar
        , com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton turnOffButton
        , com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton turnOnButton
        , com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton whiteLightButton
    ) {
        // The local field count goes straight to the parent; the subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.addActionLightsRecycler = addActionLightsRecycler;
        this.appBar = appBar;
        this.applyToWhichLightsLayout = applyToWhichLightsLayout;
        this.blinkButton = blinkButton;
        this.blinkButtonOptionsLayout = blinkButtonOptionsLayout;
        this.blinkOptionsDivider = blinkOptionsDivider;
        this.brightnessBar = brightnessBar;
        this.brightnessLayout = brightnessLayout;
        this.brightnessPercentage = brightnessPercentage;
        this.brightnessSeekbarLayout = brightnessSeekbarLayout;
        this.brightnessSelectionCheckmark = brightnessSelectionCheckmark;
        this.brightnessTitle = brightnessTitle;
        this.brightnessTitlePercentageFrame = brightnessTitlePercentageFrame;
        this.colorLightButton = colorLightButton;
        this.colorSwatch = colorSwatch;
        this.colorSwatchFrame = colorSwatchFrame;
        this.colorWhiteSwitch = colorWhiteSwitch;
        this.divider = divider;
        this.durationGroup = durationGroup;
        this.durationInterval = durationInterval;
        this.durationLabel = durationLabel;
        this.lightColorControlLayout = lightColorControlLayout;
        this.onOffControlsLayout = onOffControlsLayout;
        this.percentSymbol = percentSymbol;
        this.picker = picker;
        this.speedGroup = speedGroup;
        this.speedInterval = speedInterval;
        this.speedLabel = speedLabel;
        this.toolbar = toolbar;
        this.turnOffButton = turnOffButton;
        this.turnOnButton = turnOnButton;
        this.whiteLightButton = whiteLightButton;
    }
    /**
     * Implementations store the adapter; the annotation allows null.
     */
    public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter TypefaceAdapter);
    @Nullable
    public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    /**
     * Fills in DataBindingUtil's default component, then defers to the four-argument overload.
     */
    @NonNull
    public static FragmentAddRuleActionLightsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddRuleActionLightsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout under root and attaches it only when attachToRoot is
        // true. The cast expects the binding built for this layout.
        return (FragmentAddRuleActionLightsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_add_rule_action_lights, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentAddRuleActionLightsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Parentless variant; it defers to the two-argument overload with the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddRuleActionLightsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the tree is returned detached. LayoutInflater
        // then has no parent from which to build layout params for the root view.
        return (FragmentAddRuleActionLightsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_add_rule_action_lights, null, false, component);
    }
    @NonNull
    public static FragmentAddRuleActionLightsBinding bind(@NonNull android.view.View view) {
        // For a view tree already inflated from fragment_add_rule_action_lights; uses the default
        // component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddRuleActionLightsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // ViewDataBinding.bind looks up the binding for the given layout id. The cast expects that
        // binding to be this type, so the view must come from that layout.
        return (FragmentAddRuleActionLightsBinding)bind(component, view, R.layout.fragment_add_rule_action_lights);
    }
}
