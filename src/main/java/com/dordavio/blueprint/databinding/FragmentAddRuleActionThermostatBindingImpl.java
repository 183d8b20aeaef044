/*
 * Binds the thermostat rule action screen's views and gives a fixed font file to each of its text
 * views and mode buttons. The public constructor has mapBindings walk the inflated layout into a
 * 34-slot array, and the private constructor hands those slots to the superclass as typed views.
 * invalidateAll then marks the binding dirty, so requestRebind later runs executeBindings, which
 * applies the fonts. The mDirtyFlags field is shared by invalidateAll, hasPendingBindings and
 * executeBindings, and each of them touches it only while holding the lock on this binding.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentAddRuleActionThermostatBindingImpl extends FragmentAddRuleActionThermostatBinding  {

    /**
     * Stays null because the layout includes no other binding layouts, and mapBindings accepts it
     * that way.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of untagged views to fixed slots in the bindings array, filling slots 15 to 33.
     * mapBindings fills slots 0 to 14 from the views' binding tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Holds slot 0, the layout's root LinearLayout, which the superclass constructor takes no
     * parameter for.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 15);
        // The toolbar and divider ids come from a different R class than the other ids. If the
        // layout's views do not carry those same id values, mapBindings leaves slots 16 and 17
        // null.
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 16);
        sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 17);
        sViewsWithIds.put(R.id.thermostat_temperature_controls_layout, 18);
        sViewsWithIds.put(R.id.cool_control_group, 19);
        sViewsWithIds.put(R.id.cool_state, 20);
        sViewsWithIds.put(R.id.cool_mode_icon, 21);
        sViewsWithIds.put(R.id.lower_cool_set_point, 22);
        sViewsWithIds.put(R.id.increase_cool_set_point, 23);
        sViewsWithIds.put(R.id.heat_control_group, 24);
        sViewsWithIds.put(R.id.heat_mode_icon, 25);
        sViewsWithIds.put(R.id.lower_heat_set_point, 26);
        sViewsWithIds.put(R.id.increase_heat_set_point, 27);
        sViewsWithIds.put(R.id.thermostat_fan_controls_layout, 28);
        sViewsWithIds.put(R.id.override_divider, 29);
        sViewsWithIds.put(R.id.mode_override_layout_group, 30);
        sViewsWithIds.put(R.id.override_content, 31);
        sViewsWithIds.put(R.id.override_text_group, 32);
        sViewsWithIds.put(R.id.toggle_override, 33);
    }
    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    /**
     * Size 34 covers slot indexes 0 through 33, and 33 (toggle_override) is the highest. A view
     * mapped to a higher slot would need this size raised.
     */
    public FragmentAddRuleActionThermostatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    /**
     * The casts must follow the superclass constructor's parameter order, not slot order, so
     * bindings[15] goes first and bindings[7] third. The 0 is the count of observed local fields,
     * which is why onFieldChange has nothing to handle.
     */
    private FragmentAddRuleActionThermostatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[19]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.view.View) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[24]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[26]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.TextView) bindings[5]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[31]
            , (android.view.View) bindings[29]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.TextView) bindings[14]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[1]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[3]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[10]
            , (android.widget.LinearLayout) bindings[28]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[11]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[2]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[4]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[13]
            , (com.dordavio.blueprint.widgetsnew.widget.SwitchCompat) bindings[33]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[16]
            );
        // Clears the binding tags that let mapBindings place each bound view, since they are no
        // longer needed once the view sits in its slot.
        this.coolDegreeSymbol.setTag(null);
        this.fanModeMessage.setTag(null);
        this.heatDegreeSymbol.setTag(null);
        this.hvacCoolSettingText.setTag(null);
        this.hvacHeatSettingText.setTag(null);
        // Assigned after super because the superclass keeps only the child views, not the root at
        // slot 0.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.modeSetpointMessage.setTag(null);
        this.summary.setTag(null);
        this.thermostatAutoButton.setTag(null);
        this.thermostatCoolButton.setTag(null);
        this.thermostatFanAutoButton.setTag(null);
        this.thermostatFanOffButton.setTag(null);
        this.thermostatHeatButton.setTag(null);
        this.thermostatOffButton.setTag(null);
        this.title.setTag(null);
        // Links the root view to this binding so a later bind on the same view can find it.
        setRootTag(root);
        // Sets bit 0x2 so the first executeBindings pass applies the fonts.
        invalidateAll();
    }

    /**
     * Overwrites the flags with exactly 0x2, dropping any other bits. requestRebind schedules
     * executeBindings and does not run it before returning.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any flag bit is set. After executeBindings clears the flags, this
     * returns false until invalidateAll runs again.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 16 and forwards it to setTypeface. Any other id returns false so
     * the caller knows this layout has no such variable. A non-null value that is not a
     * TypefaceAdapter makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the adapter for getTypeface. executeBindings never reads it, so changing it
     * leaves the applied fonts unchanged.
     */
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    /**
     * No local fields are observed, so no change is ever reported as needing a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears the flags under the lock. A concurrent invalidateAll therefore either
     * lands before the copy and is handled in this pass, or lands after it and schedules another
     * pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x2 comes only from invalidateAll, so fonts are applied on the first pass and after
        // each later invalidateAll. A pass that sees flags of 0 does nothing.
        if ((dirtyFlags & 0x2L) != 0) {
                    // The two degree symbols and the two HVAC setting texts get the medium font
                    // file. The messages, summary, title and all six mode buttons get the regular
                    // one.
                    TypefaceAdapter.setFont(this.coolDegreeSymbol, "graphik_medium.ttf");
                    TypefaceAdapter.setFont(this.fanModeMessage, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.heatDegreeSymbol, "graphik_medium.ttf");
                    TypefaceAdapter.setFont(this.hvacCoolSettingText, "graphik_medium.ttf");
                    TypefaceAdapter.setFont(this.hvacHeatSettingText, "graphik_medium.ttf");
                    TypefaceAdapter.setFont(this.modeSetpointMessage, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.summary, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.thermostatAutoButton, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.thermostatCoolButton, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.thermostatFanAutoButton, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.thermostatFanOffButton, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.thermostatHeatButton, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.thermostatOffButton, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.title, "graphik_regular.ttf");
        }
    }
}
