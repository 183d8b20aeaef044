/*
 * Binds the light rule action layout by the same scheme as the door-lock binding. The constructor
 * maps 34 slots, passes 32 of them to the parent's public fields, keeps the root and one untitled
 * text view privately, and clears the binding tags. A single dirty bit drives executeBindings,
 * which sets one font on eleven labels and buttons. The typeface variable is stored but not read
 * during binding.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentAddRuleActionLightsBindingImpl extends FragmentAddRuleActionLightsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.app_bar, 12);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 13);
        sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 14);
        sViewsWithIds.put(R.id.on_off_controls_layout, 15);
        sViewsWithIds.put(R.id.blink_button_options_layout, 16);
        sViewsWithIds.put(R.id.duration_group, 17);
        sViewsWithIds.put(R.id.duration_interval, 18);
        sViewsWithIds.put(R.id.blink_options_divider, 19);
        sViewsWithIds.put(R.id.speed_group, 20);
        sViewsWithIds.put(R.id.speed_interval, 21);
        sViewsWithIds.put(R.id.light_color_control_layout, 22);
        sViewsWithIds.put(R.id.color_white_switch, 23);
        sViewsWithIds.put(R.id.color_swatch_frame, 24);
        sViewsWithIds.put(R.id.color_swatch, 25);
        sViewsWithIds.put(R.id.picker, 26);
        sViewsWithIds.put(R.id.brightness_layout, 27);
        sViewsWithIds.put(R.id.brightness_title_percentage_frame, 28);
        sViewsWithIds.put(R.id.brightness_selection_checkmark, 29);
        sViewsWithIds.put(R.id.brightness_seekbar_layout, 30);
        sViewsWithIds.put(R.id.brightness_bar, 31);
        sViewsWithIds.put(R.id.apply_to_which_lights_layout, 32);
        sViewsWithIds.put(R.id.add_action_lights_recycler, 33);
    }
    // views
    @NonNull
    private final android.widget.TextView boundTextView11;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentAddRuleActionLightsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 slots, indices 0 to 33; this must match the highest slot in sViewsWithIds plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private FragmentAddRuleActionLightsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order, not slot number, decides the field. For example, turnOffButton is passed
        // before turnOnButton yet sits in slot 2, while turnOnButton sits in slot 1.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[33]
            , (com.google.android.material.appbar.AppBarLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[32]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[3]
            , (android.widget.LinearLayout) bindings[16]
            , (android.view.View) bindings[19]
            , (android.widget.SeekBar) bindings[31]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[30]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[29]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[28]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[6]
            , (android.view.View) bindings[25]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.view.View) bindings[14]
            , (android.widget.FrameLayout) bindings[17]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[18]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (com.dordavio.blueprint.widget.seekbar.LinearColorPickerSeekBar) bindings[26]
            , (android.widget.FrameLayout) bindings[20]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[21]
            , (android.widget.TextView) bindings[5]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[13]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[2]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[1]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[7]
            );
        // Only views taken from tagged slots have their tags cleared. Views found through
        // sViewsWithIds are left as they are.
        this.blinkButton.setTag(null);
        this.brightnessPercentage.setTag(null);
        this.brightnessTitle.setTag(null);
        this.colorLightButton.setTag(null);
        this.durationLabel.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 11 has no public field, so it is kept here only so executeBindings can set its
        // font.
        this.boundTextView11 = (android.widget.TextView) bindings[11];
        this.boundTextView11.setTag(null);
        this.percentSymbol.setTag(null);
        this.speedLabel.setTag(null);
        this.turnOffButton.setTag(null);
        this.turnOnButton.setTag(null);
        this.whiteLightButton.setTag(null);
        setRootTag(root);
        // Schedules the first pass so the fonts are applied without any variable being set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with just bit 0x2, the only bit
                // executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flags, and again after any
            // later invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 16 is accepted; any other id returns false and changes nothing.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Stores the adapter for getTypeface; it requests no rebind.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no field change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy and reset happen together under the lock, so a concurrent invalidateAll is kept
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Eleven views get the font. The seek bars, spinners, swatch and layouts are not touched
        // here.
        if ((dirtyFlags & 0x2L) != 0) {
                    TypefaceAdapter.setFont(this.blinkButton, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.brightnessPercentage, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.brightnessTitle, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.colorLightButton, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.durationLabel, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.boundTextView11, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.percentSymbol, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.speedLabel, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.turnOffButton, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.turnOnButton, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.whiteLightButton, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
