/*
 * Binds the hvac control card layout: it maps the inflated view tree into 77 slots, hands most of
 * them to the base binding's fields, and applies fonts and text opacity to its text views. Three
 * included layouts are kept as child bindings, and each of their invalidation, lifecycle owner,
 * pending state and execution follows this parent. A long of dirty bits, guarded by synchronizing
 * on this binding, links change callbacks to executeBindings. invalidateAll or an include change
 * sets bits and requests a rebind, and executeBindings takes and clears those bits before acting.
 * Only the typeface variable is accepted, and it is stored but not read in this class.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

/**
 * Concrete binding for the card: it owns the dirty-flag state and the four text views that receive
 * styling but have no field in the base class, while the base class holds the other view fields
 * and the three include bindings passed to its constructor.
 */
public class FragmentHvacControlCardviewBindingImpl extends FragmentHvacControlCardviewBinding {

    /**
     * Describes the three layouts included under the view at slot 1, and the slots (28, 29, 30)
     * their child bindings occupy; mapBindings uses it to create those child bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id that carries no binding work to its slot in the bindings array, so
     * mapBindings can place those views by id; the slots used run from 31 through 76.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Text views at slots 11, 23, 24 and 25 get fonts and opacity in executeBindings but have no
     * base class field, so they are held here and filled in by the constructor.
     */
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView23;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView24;
    @NonNull
    private final android.widget.TextView mboundView25;
    // dirty flag
    private  long mDirtyFlags = -1L;

    static {
        // 77 is the slot count for the whole layout: slots 0 to 27 are bound views, 28 to 30 the
        // includes and 31 to 76 the id-only views below, and it must match the count passed to
        // mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(77);
        // Index 1 is the container that holds the includes; the layout names, slot numbers and
        // layout resources are parallel arrays and must stay in the same order.
        sIncludes.setIncludes(1, 
            new String[]{"hvac_control_cardview_failed", "hvac_control_disabled_by_subscription", "hvac_control_disabled_by_dr_event"},
            new int[]{28, 29, 30},
            new int[]{R.layout.hvac_control_cardview_failed, R.layout.hvac_control_disabled_by_subscription, R.layout.hvac_control_disabled_by_dr_event});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.hvac_reveal, 31);
        sViewsWithIds.put(R.id.hvacControlParent, 32);
        sViewsWithIds.put(R.id.heat_cool_state, 33);
        sViewsWithIds.put(R.id.hvac_mode_icon, 34);
        sViewsWithIds.put(R.id.eco_icon, 35);
        sViewsWithIds.put(R.id.fan_state, 36);
        sViewsWithIds.put(R.id.fan_mode_icon, 37);
        sViewsWithIds.put(R.id.fan_barrier, 38);
        sViewsWithIds.put(R.id.peak_demand, 39);
        sViewsWithIds.put(R.id.hvac_peak_demand_icon, 40);
        sViewsWithIds.put(R.id.barrier, 41);
        sViewsWithIds.put(R.id.last_updated_parent, 42);
        sViewsWithIds.put(R.id.failedState_iv_failedIcon, 43);
        sViewsWithIds.put(R.id.hold_image, 44);
        sViewsWithIds.put(R.id.increase_set_point, 45);
        sViewsWithIds.put(R.id.lower_set_point, 46);
        sViewsWithIds.put(R.id.topContainerGuidleLine, 47);
        sViewsWithIds.put(R.id.house_temp_savings, 48);
        sViewsWithIds.put(R.id.ambient_temp_parent, 49);
        sViewsWithIds.put(R.id.humidity_parent, 50);
        sViewsWithIds.put(R.id.cost_this_month, 51);
        sViewsWithIds.put(R.id.blur, 52);
        sViewsWithIds.put(R.id.weather_unavailable_parent, 53);
        sViewsWithIds.put(R.id.weather_icon, 54);
        sViewsWithIds.put(R.id.update_set_point_parent, 55);
        sViewsWithIds.put(R.id.cancel_setpoint_change, 56);
        sViewsWithIds.put(R.id.confirm_setpoint_hint, 57);
        sViewsWithIds.put(R.id.setpoint_confirmation_parent, 58);
        sViewsWithIds.put(R.id.transparent_divider, 59);
        sViewsWithIds.put(R.id.weatherAreaGraph, 60);
        sViewsWithIds.put(R.id.rssi, 61);
        sViewsWithIds.put(R.id.battery, 62);
        sViewsWithIds.put(R.id.hold_parent, 63);
        sViewsWithIds.put(R.id.bottomContainerGuidleLine, 64);
        sViewsWithIds.put(R.id.hvac_control_settings_parent, 65);
        sViewsWithIds.put(R.id.hvac_mode_control_parent, 66);
        sViewsWithIds.put(R.id.mode_grid, 67);
        sViewsWithIds.put(R.id.mode_heat, 68);
        sViewsWithIds.put(R.id.mode_cool, 69);
        sViewsWithIds.put(R.id.mode_auto, 70);
        sViewsWithIds.put(R.id.mode_off, 71);
        sViewsWithIds.put(R.id.aux_mode_parent, 72);
        sViewsWithIds.put(R.id.aux_mode_switch, 73);
        sViewsWithIds.put(R.id.hvac_fan_control_parent, 74);
        sViewsWithIds.put(R.id.fan_auto, 75);
        sViewsWithIds.put(R.id.fan_on, 76);
    }
    /**
     * Builds the slot array from the inflated root by walking the tree with the include and id
     * tables, then delegates to the private constructor that casts each slot to its view type.
     */
    public FragmentHvacControlCardviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 77, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the 77-entry slot array; each slot index used here must agree with the tables in
     * the static block, or a cast fails or the wrong view gets bound.
     */
    private FragmentHvacControlCardviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields, the three include bindings, whose ids 0, 1 and
        // 2 are dispatched in onFieldChange; the casts that follow match the base constructor's
        // parameter order by position, so reordering either side mismatches views.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[72]
            , (com.dordavio.blueprint.widgetsnew.widget.SwitchCompat) bindings[73]
            , (androidx.constraintlayout.widget.Barrier) bindings[41]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[62]
            , (com.github.mmin18.widget.RealtimeBlurView) bindings[52]
            , (android.view.View) bindings[64]
            , (androidx.appcompat.widget.AppCompatButton) bindings[26]
            , (android.widget.ImageButton) bindings[56]
            , (androidx.appcompat.widget.AppCompatButton) bindings[14]
            , (HvacControlDisabledByDrEventBinding) bindings[30]
            , (HvacControlDisabledBySubscriptionBinding) bindings[29]
            , (HvacControlCardviewFailedBinding) bindings[28]
            , (androidx.appcompat.widget.AppCompatButton) bindings[17]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageButton) bindings[75]
            , (androidx.constraintlayout.widget.Barrier) bindings[38]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageButton) bindings[76]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[44]
            , (android.widget.LinearLayout) bindings[63]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[50]
            , (android.widget.LinearLayout) bindings[0]
            , (com.dordavio.blueprint.widgetsnew.widget.reveal.RevealPercentRelativeLayout) bindings[32]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[65]
            , (android.widget.LinearLayout) bindings[74]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[66]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.TextView) bindings[4]
            , (com.dordavio.blueprint.widgetsnew.widget.reveal.RevealConstraintLayout) bindings[31]
            , (android.widget.ImageButton) bindings[45]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.ImageButton) bindings[46]
            , (android.widget.ImageButton) bindings[70]
            , (android.widget.ImageButton) bindings[69]
            , (android.widget.GridLayout) bindings[67]
            , (android.widget.ImageButton) bindings[68]
            , (android.widget.ImageButton) bindings[71]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[39]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[61]
            , (androidx.appcompat.widget.AppCompatButton) bindings[27]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RelativeLayout) bindings[58]
            , (com.dordavio.blueprint.widgetsnew.widget.reveal.RevealConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[47]
            , (android.view.View) bindings[59]
            , (android.widget.RelativeLayout) bindings[55]
            , (com.dordavio.blueprint.widgetsnew.widget.graph.WeatherAreaGraph) bindings[60]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.RelativeLayout) bindings[53]
            );
        // Resets to null the tag of every view that receives bindings, after mapBindings has
        // already placed it in its slot.
        this.adjustHvacModeSummary.setTag(null);
        this.adjustHvacModeTitle.setTag(null);
        this.cancel.setTag(null);
        this.changeMode.setTag(null);
        this.confirmSetpointChange.setTag(null);
        this.confirmSetpointHintSummary.setTag(null);
        this.confirmSetpointHintTitle.setTag(null);
        this.costSavingsText.setTag(null);
        this.holdState.setTag(null);
        this.householdTemp.setTag(null);
        this.humidity.setTag(null);
        this.hvacControlCardview.setTag(null);
        this.hvacFanStateText.setTag(null);
        this.hvacModeText.setTag(null);
        this.hvacPeakDemandText.setTag(null);
        this.lastUpdated.setTag(null);
        // The four private text views are pulled straight from their slots, and their tags are
        // cleared like the others.
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (androidx.appcompat.widget.AppCompatTextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.TextView) bindings[25];
        this.mboundView25.setTag(null);
        this.name.setTag(null);
        this.newSetpoint.setTag(null);
        this.retrievingWeatherForecast.setTag(null);
        this.save.setTag(null);
        this.setPoint.setTag(null);
        this.setTo.setTag(null);
        this.states.setTag(null);
        this.weatherDataUnavailable.setTag(null);
        // Records this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind, so fonts are applied on the first
        // executeBindings even if no variable is ever set.
        invalidateAll();
    }

    /**
     * Sets only bit 0x10, the bit that gates the font and opacity block in executeBindings,
     * replacing rather than OR-ing any bits already set; the include bits 0x1 to 0x4 are not
     * needed here because each include is invalidated directly.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        // Each include is invalidated so that its own pending work runs when executeBindingsOn
        // reaches it.
        clFailedStateContainer.invalidateAll();
        clDisabledStateContainer.invalidateAll();
        clDisabledEcobeeDrContainer.invalidateAll();
        // Schedules executeBindings through the base class instead of running it inline.
        requestRebind();
    }

    /**
     * Returns true when this binding has any dirty bit or any of the three includes has pending
     * work; its own flags are read under the lock, the includes' state outside it.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (clFailedStateContainer.hasPendingBindings()) {
            return true;
        }
        if (clDisabledStateContainer.hasPendingBindings()) {
            return true;
        }
        if (clDisabledEcobeeDrContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is the typeface variable id
        if (16 == variableId) {
            // Only variable id 16 is accepted; an object of another type under that id throws
            // ClassCastException at this cast, while null passes and clears the stored typeface.
            setTypeface((TypefaceAdapter) variable);
        }
        else {
            // Any other id returns false and leaves the binding unchanged.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is passed on to every include as well, so bindings inside them run under the
        // same lifecycle as the parent.
        super.setLifecycleOwner(lifecycleOwner);
        clFailedStateContainer.setLifecycleOwner(lifecycleOwner);
        clDisabledStateContainer.setLifecycleOwner(lifecycleOwner);
        clDisabledEcobeeDrContainer.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Stores the adapter in the base class field only; it sets no dirty bit and requests no
     * rebind, and executeBindings calls TypefaceAdapter's static methods rather than this
     * instance.
     */
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    /**
     * localFieldId is the include's index among the three observed fields (0 failed, 1 DR event, 2
     * subscription), which differs from their slot order 28 to 30 and from their argument order in
     * the constructor; a true result lets the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeClFailedStateContainer((HvacControlCardviewFailedBinding) object, fieldId);
            case 1 :
                return onChangeClDisabledEcobeeDrContainer((HvacControlDisabledByDrEventBinding) object, fieldId);
            case 2 :
                return onChangeClDisabledStateContainer((HvacControlDisabledBySubscriptionBinding) object, fieldId);
        }
        // Any other local id is ignored and causes no rebind.
        return false;
    }
    /**
     * Only fieldId 0, the whole-object change id, marks bit 0x1; a change to a single property of
     * the include returns false and sets nothing.
     */
    private boolean onChangeClFailedStateContainer(HvacControlCardviewFailedBinding ClFailedStateContainer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for the DR-event include, which owns bit 0x2.
     */
    private boolean onChangeClDisabledEcobeeDrContainer(HvacControlDisabledByDrEventBinding ClDisabledEcobeeDrContainer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * The subscription include owns bit 0x4; together with 0x1, 0x2 and the 0x10 from
     * invalidateAll these are the bits this class sets.
     */
    private boolean onChangeClDisabledStateContainer(HvacControlDisabledBySubscriptionBinding ClDisabledStateContainer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one binding pass. Example: after invalidateAll the flags are 0x10, so the style block
     * runs; if only the failed include changes afterwards, the flags are 0x1, the style block is
     * skipped and only the includes are executed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the same lock means a change arriving during the
        // pass sets a fresh bit for the next pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bits 0x1, 0x2 and 0x4 on their own never enter this block; only invalidateAll sets 0x10.
        if ((dirtyFlags & 0x10L) != 0) {

            // Each view gets a font file name and, for most, an opacity ranging from 0.38 to 1.0;
            // views given only a font, such as the titles and buttons, get no setOpacity call
            // here.
            TypefaceAdapter.setFont(this.adjustHvacModeSummary, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.adjustHvacModeSummary, 1.0F);
            TypefaceAdapter.setFont(this.adjustHvacModeTitle, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.cancel, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.changeMode, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.confirmSetpointChange, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.confirmSetpointHintSummary, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.confirmSetpointHintSummary, 0.54F);
            TypefaceAdapter.setFont(this.confirmSetpointHintTitle, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.confirmSetpointHintTitle, 0.87F);
            TypefaceAdapter.setFont(this.costSavingsText, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.costSavingsText, 0.87F);
            TypefaceAdapter.setFont(this.holdState, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.householdTemp, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.householdTemp, 0.54F);
            TypefaceAdapter.setFont(this.humidity, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.humidity, 0.54F);
            TypefaceAdapter.setFont(this.hvacFanStateText, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.hvacFanStateText, 0.54F);
            TypefaceAdapter.setFont(this.hvacModeText, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.hvacModeText, 0.54F);
            TypefaceAdapter.setFont(this.hvacPeakDemandText, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.hvacPeakDemandText, 0.54F);
            // lastUpdated is the only view given the italic face, and it shares the lowest
            // opacity, 0.38, with mboundView23 and mboundView25.
            TypefaceAdapter.setFont(this.lastUpdated, "graphik_regular_italic.ttf");
            TypefaceAdapter.setOpacity(this.lastUpdated, 0.38F);
            TypefaceAdapter.setFont(this.mboundView11, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mboundView11, 0.54F);
            TypefaceAdapter.setFont(this.mboundView23, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mboundView23, 0.38F);
            TypefaceAdapter.setFont(this.mboundView24, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mboundView24, 1.0F);
            TypefaceAdapter.setFont(this.mboundView25, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mboundView25, 0.38F);
            TypefaceAdapter.setFont(this.name, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.name, 0.87F);
            TypefaceAdapter.setFont(this.newSetpoint, "graphik_medium.ttf");
            TypefaceAdapter.setOpacity(this.newSetpoint, 0.87F);
            TypefaceAdapter.setFont(this.retrievingWeatherForecast, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.retrievingWeatherForecast, 0.54F);
            TypefaceAdapter.setFont(this.save, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.setPoint, "graphik_medium.ttf");
            TypefaceAdapter.setOpacity(this.setPoint, 0.87F);
            TypefaceAdapter.setFont(this.setTo, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.setTo, 0.54F);
            TypefaceAdapter.setFont(this.weatherDataUnavailable, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.weatherDataUnavailable, 0.54F);
        }
        // The includes are executed on every pass regardless of which bits were set, in the same
        // order in which they are invalidated.
        executeBindingsOn(clFailedStateContainer);
        executeBindingsOn(clDisabledStateContainer);
        executeBindingsOn(clDisabledEcobeeDrContainer);
    }
}
